/*
 * Takes the answer of the other-config request and copies its img_cut into the global OtherConfig
 * when the answer reports success. Failures and non-JSON bodies are only logged.
 */
package com.fenralia.app.appfactory.utils;

import android.util.Log;

import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.news.OtherConfigReceiver;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig;

/** Applies the other config loaded at every start; on failure the values stay as they were. */
public class OtherConfigCallBack implements LoadNetworkBack<OtherConfigReceiver> {
    @Override
    public void Success(OtherConfigReceiver result) {
        // A null result or a false state leaves img_cut unchanged.
        if (result != null && result.state) {
            OtherConfig.img_cut = result.img_cut;
        }
    }

    @Override
    public void Failure(Object obj) {
        Log.w("OtherConfig", "other config not loaded: " + obj);
    }

    @Override
    public void otherData(String result) {
        Log.w("OtherConfig", "other config not JSON: " + result);
    }
}

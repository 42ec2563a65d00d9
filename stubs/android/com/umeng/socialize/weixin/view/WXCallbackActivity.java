/*
 * Stand-in for the Umeng share SDK's WXCallbackActivity (not served; sharing is not rebuilt): the
 * WeChat entry base. It creates the IWXAPI for the app's WeChat app id, hands the starting intent
 * to it with itself as the handler, and records each request and response that WeChat delivers.
 * Finishing is left to the subclass.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.ralrevo.app.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    /** Everything WeChat delivered, requests and responses, in order. */
    public static final List<Object> received = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), false).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        received.add(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        received.add(resp);
    }
}

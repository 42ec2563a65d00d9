package com.torvarex.ugc;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Plug-in point of the optional short-video recording (UGC) module, found through ARouter. */
public interface IUGCSDKProvider extends IProvider {
    void initUGC(Context context, String licenceUrl, String key);
}

package com.torvarex.live;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Plug-in point of the optional real-time live module, found through ARouter. */
public interface ILiveIProvider extends IProvider {
    void initSdk(Context context);
}

package com.torvarex.circle;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Plug-in point of the optional circle (community) module, found through ARouter. */
public interface ICircleProvider extends IProvider {
    void initSdk(Context context);
}

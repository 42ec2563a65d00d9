package com.torvarex.jgpush;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Plug-in point of the optional Umeng push module, found through ARouter. */
public interface IUmPushSdk extends IProvider {
    void initPush(Context context);
}

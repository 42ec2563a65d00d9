package com.torvarex.youzan;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Plug-in point of the optional YouZan shop module, found through ARouter. */
public interface IYouZanProvider extends IProvider {
    void init(Application application, String clientId);
}

package com.torvarex.sydst;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Plug-in point of the optional statistics-platform module, found through ARouter. */
public interface ISydstProvider extends IProvider {
    void setUserId(String userId);
}

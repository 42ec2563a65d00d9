package com.fenralia.app.reslib.util;

/** The app's Retrofit service behind DataInvokeUtil.getLanmeLorApi(); each area adds its calls. */
public interface LanmeLorApi {
}

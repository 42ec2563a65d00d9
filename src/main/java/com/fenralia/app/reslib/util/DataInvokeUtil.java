package com.fenralia.app.reslib.util;

public class DataInvokeUtil {
    // owner: app-start helper (issue 3) for the network core (one OkHttp client with
    // SignInterceptor, Retrofit); LanmeLorApi beside it; each area adds its own calls
}

package com.fenralia.app.user.net;

import android.content.Context;

import com.fenralia.app.reslib.util.DataInvokeUtil;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

/** The user centre's services: the app's signing client with the user SDK's own timeouts (seconds). */
public class AppfacUserSDK {
    public static int ReadTimeOut = 30;
    public static int ConnectTimeOut = 30;
    private static Retrofit retrofit;

    /** Builds the user services with the timeouts set so far; debug is the SDK's log switch. */
    public static void init(Context context, boolean debug) {
        retrofit = DataInvokeUtil.getRetrofit().newBuilder()
                .client(DataInvokeUtil.getClient().newBuilder()
                        .readTimeout(ReadTimeOut, TimeUnit.SECONDS)
                        .connectTimeout(ConnectTimeOut, TimeUnit.SECONDS)
                        .build())
                .build();
    }

    public static <T> T create(Class<T> service) {
        if (retrofit == null) {
            init(null, false);
        }
        return retrofit.create(service);
    }
}

package com.fenralia.app.reslib.util;

import android.content.Context;

import com.alveto.appfactnet.basic.AppfacNetSDK;
import com.alveto.appfactnet.interceptor.SignInterceptor;
import com.fenralia.app.assembly.app.AppDoSomething;
import com.fenralia.app.reslib.R;

import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.OtherConfigReceiver;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's network core: one OkHttp client that signs every request (SignInterceptor), and the
 * Retrofit services on it, rooted at the base_url setting. Every area's services come from here.
 */
public class DataInvokeUtil {
    private static OkHttpClient client;
    private static Retrofit retrofit;
    private static LanmeLorApi lanmeLorApi;

    /** The signing client behind every service (also for image and socket connections). */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            Context app = AppDoSomething.doSomething.getApp();
            // The signing settings are read once, before the first request.
            if (!AppfacNetSDK.isInitialized()) {
                AppfacNetSDK.init(app, false);
            }
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new SignInterceptor())
                    .build();
        }
        return client;
    }

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppDoSomething.doSomething.getApp().getString(R.string.base_url))
                    .client(getClient())
                    // callbacks run on the main thread
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .addConverterFactory(new TextConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /** A Retrofit service of any area on the app's client. */
    public static <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    public static synchronized LanmeLorApi getLanmeLorApi() {
        if (lanmeLorApi == null) {
            lanmeLorApi = create(LanmeLorApi.class);
        }
        return lanmeLorApi;
    }

    /** Off: a start ad of no known ad_type comes from the back end, not from the SSP. */
    public static boolean OpenAfpAdv = false;

    /** The back end's start ads into the receiver. */
    public static void getStartAdInfo(LoadNetworkBack<BaseMessageReciver> back, BaseMessageReciver receiver) {
        invokeReceiver(getLanmeLorApi().getStartAdInfo(), back, receiver);
    }

    /** The other config, loaded on every start, into the receiver. */
    public static void getOtherConfig(LoadNetworkBack<OtherConfigReceiver> back, OtherConfigReceiver receiver) {
        invokeReceiver(getLanmeLorApi().getOtherConfig(), back, receiver);
    }

    /** A JSON answer fills the receiver (Success), other text goes to otherData, no answer to Failure. */
    private static <T extends BaseMessageReciver> void invokeReceiver(Call<String> call, LoadNetworkBack<T> back, T receiver) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> c, Response<String> response) {
                String body = response.body();
                if (!response.isSuccessful() || body == null) {
                    back.Failure("HTTP " + response.code());
                    return;
                }
                JSONObject json;
                try {
                    json = new JSONObject(body);
                } catch (org.json.JSONException e) {
                    back.otherData(body);
                    return;
                }
                receiver.parseJSONObject(json);
                back.Success(receiver);
            }

            @Override
            public void onFailure(Call<String> c, Throwable t) {
                back.Failure(t);
            }
        });
    }

    /** Answers read as org.json.JSONObject or as plain text; every other type goes to gson. */
    static class TextConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type == JSONObject.class) {
                return body -> {
                    try {
                        return new JSONObject(body.string());
                    } catch (org.json.JSONException e) {
                        throw new IOException(e);
                    }
                };
            }
            if (type == String.class) {
                return ResponseBody::string;
            }
            return null;
        }
    }
}

package com.fenralia.app.reslib.util;

import com.fenralia.app.assembly.app.AppDoSomething;
import com.fenralia.app.reslib.R;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/** The SSP ad service (at the ssp_base_url setting) that serves the splash ad of a position. */
public class AdApiUtils {
    /** This app's id on the SSP. */
    public static final String SSP_ID = "ralrevo_app";
    private static AdApi adApi;

    public interface AdApi {
        @GET("ssp/ad")
        Call<JSONObject> getImgAdData(@QueryMap Map<String, String> params);
    }

    public static synchronized AdApi getAdApi() {
        if (adApi == null) {
            String url = AppDoSomething.doSomething.getApp().getString(R.string.ssp_base_url);
            adApi = DataInvokeUtil.getRetrofit().newBuilder().baseUrl(url).build().create(AdApi.class);
        }
        return adApi;
    }

    /** The image ad request for a position of the app. */
    public static Map<String, String> parseSSPParam(String positionId, String sspId) {
        Map<String, String> params = new HashMap<>();
        params.put("position_id", positionId);
        params.put("ssp_id", sspId);
        return params;
    }

    /** Reads the answer as the given model; an error answer (no ad for the position) goes to onFailure. */
    public abstract static class SimpleAdCallBack<T> implements Callback<JSONObject> {
        private final Class<? extends T> clazz;

        public SimpleAdCallBack(Class<? extends T> clazz) {
            this.clazz = clazz;
        }

        public abstract void onResponse(T result);

        @Override
        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
            JSONObject body = response.body();
            T result = body == null ? null : new Gson().fromJson(body.toString(), clazz);
            if (result == null) {
                onFailure(call, new IOException("no ad: HTTP " + response.code()));
                return;
            }
            onResponse(result);
        }
    }
}

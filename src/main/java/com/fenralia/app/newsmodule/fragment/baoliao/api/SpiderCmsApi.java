package com.fenralia.app.newsmodule.fragment.baoliao.api;

import android.content.Context;

import com.fenralia.app.quanzi.model.BaseDataListBean;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.gardavia.socket.mod.MSG_Comment;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/** The content service's calls, on the app's client. */
public interface SpiderCmsApi {
    static SpiderCmsApi getSpiderCmsApi(Context context) {
        return DataInvokeUtil.create(SpiderCmsApi.class);
    }

    /** A page of a live room's comments: body {relaId, pageNumber, pageSize}. */
    @POST("spider-cms/comment/list")
    Call<BaseDataListBean<MSG_Comment>> getCommentList(@Body RequestBody body, @Header("tenantid") String tenantId);
}

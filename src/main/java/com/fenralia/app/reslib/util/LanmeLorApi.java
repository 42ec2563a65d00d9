/*
 * Declares the app's HTTP endpoints, each on one path relative to the base_url Retrofit that
 * DataInvokeUtil builds. Methods returning Observable<JSONObject> have their body parsed by the
 * JSONObject converter, so a non-2xx answer or a body that isn't a JSON object reaches the
 * subscriber's onError. The request runs on the subscribing thread, so callers pick threads with
 * subscribeOn, as the live tab does. The two Call<String> methods are read as raw text and feed
 * DataInvokeUtil's receivers. @FormUrlEncoded methods POST their fields as a form body; the others
 * send query parameters.
 */
package com.fenralia.app.reslib.util;

import retrofit2.http.*;

/** The app's Retrofit service behind DataInvokeUtil.getLanmeLorApi(). */
public interface LanmeLorApi {

    // live play: the live's detail
    @GET("api/micro/detail")
    io.reactivex.Observable<org.json.JSONObject> getMicroDetail(@Query("id") long id);

    // micro-live detail, likes, collections, reads
    @GET("api/article/detail")
    io.reactivex.Observable<org.json.JSONObject> getArticleDetail(@Query("id") String id, @Query("uid") String uid, @Query("catalogId") String catalogId);

    /**
     * The article id is a long here but a string in getArticleDetail; both become the same query
     * text, e.g. 42 gives articleId=42.
     */
    @GET("api/micro/sources")
    io.reactivex.Observable<org.json.JSONObject> getMicroSources(@Query("articleId") long articleId);

    @GET("api/micro/appointments")
    io.reactivex.Observable<org.json.JSONObject> getAppointmentList(@Query("uid") String uid);

    /**
     * cancel is sent exactly as given; nothing on this side checks or maps its value.
     */
    @FormUrlEncoded
    @POST("api/micro/appointment")
    io.reactivex.Observable<org.json.JSONObject> appointment(@Field("articleId") long articleId, @Field("uid") String uid, @Field("cancel") int cancel);

    @GET("api/micro/posts")
    io.reactivex.Observable<org.json.JSONObject> getLivePosts(@Query("articleId") long articleId, @Query("order") String order, @Query("page") int page);

    /**
     * Every map entry becomes one form field, so the caller builds the whole field set; Retrofit
     * throws when building the request if a key or value is null.
     */
    @FormUrlEncoded
    @POST("api/micro/post")
    io.reactivex.Observable<org.json.JSONObject> publishLivePost(@FieldMap java.util.Map<String, String> fields);

    @GET("api/micro/recommend")
    io.reactivex.Observable<org.json.JSONObject> getRecommend(@Query("articleId") String articleId, @Query("catalogId") int catalogId);

    @FormUrlEncoded
    @POST("api/like")
    io.reactivex.Observable<org.json.JSONObject> addLike(@Field("articleId") long articleId, @Field("uid") String uid, @Field("type") int type, @Field("cancel") int cancel);

    @GET("api/like/status")
    io.reactivex.Observable<org.json.JSONObject> getLikeStatus(@Query("articleId") long articleId, @Query("uid") String uid, @Query("type") int type);

    @FormUrlEncoded
    @POST("api/collection")
    io.reactivex.Observable<org.json.JSONObject> collection(@Field("articleId") long articleId, @Field("uid") String uid);

    @GET("api/collection/status")
    io.reactivex.Observable<org.json.JSONObject> getCollectionStatus(@Query("articleId") long articleId, @Query("uid") String uid);

    /**
     * Posts to the same path as readStatistics, but with only articleId; readStatistics also sends
     * type and status and takes the id as a string.
     */
    @FormUrlEncoded
    @POST("api/reads")
    io.reactivex.Observable<org.json.JSONObject> addReads(@Field("articleId") long articleId);

    @FormUrlEncoded
    @POST("api/live/redpack/open")
    io.reactivex.Observable<org.json.JSONObject> openRedPackage(@FieldMap java.util.Map<String, String> fields);

    // public accounts and share report
    @GET("api/spider/list")
    io.reactivex.Observable<org.json.JSONObject> getPublicNumber(@QueryMap java.util.Map<String, String> params);

    @FormUrlEncoded
    @POST("api/spider/attention")
    io.reactivex.Observable<org.json.JSONObject> spiderAttention(@FieldMap java.util.Map<String, String> fields);

    /**
     * Every map entry becomes one query parameter, so the caller's map is the whole query.
     */
    @GET("api/spider/status")
    io.reactivex.Observable<org.json.JSONObject> spiderStatus(@QueryMap java.util.Map<String, String> params);

    @GET("api/spider/detail")
    io.reactivex.Observable<org.json.JSONObject> spiderDetail(@QueryMap java.util.Map<String, String> params);

    @FormUrlEncoded
    @POST("api/report")
    io.reactivex.Observable<org.json.JSONObject> report(@FieldMap java.util.Map<String, String> fields);

    // comments
    @GET("api/comment/list")
    io.reactivex.Observable<org.json.JSONObject> getCommentList(@Query("article_id") long articleId, @Query("user_id") String userId, @Query("type") int type);

    /**
     * The comment endpoints use snake_case names such as comment_id and user_id, unlike the
     * camelCase article endpoints; each name must match exactly.
     */
    @GET("api/comment/replies")
    io.reactivex.Observable<org.json.JSONObject> getReplyList(@Query("comment_id") long commentId, @Query("user_id") String userId);

    @FormUrlEncoded
    @POST("api/comment/publish")
    io.reactivex.Observable<org.json.JSONObject> publishComment(@FieldMap java.util.Map<String, String> fields);

    @FormUrlEncoded
    @POST("api/comment/support")
    io.reactivex.Observable<org.json.JSONObject> supportComment(@Field("id") String id, @Field("comment_type") int commentType, @Field("user_id") String userId, @Field("support") int support);

    @FormUrlEncoded
    @POST("api/comment/delete")
    io.reactivex.Observable<org.json.JSONObject> deleteComment(@Field("id") String id, @Field("user_id") String userId);

    // red envelopes and member info
    @GET("api/redenvelope/list")
    io.reactivex.Observable<org.json.JSONObject> getMyRedEnvelopes(@Query("user_id") String userId);

    @FormUrlEncoded
    @POST("api/redenvelope/receive")
    io.reactivex.Observable<org.json.JSONObject> receiveRedEnvelope(@FieldMap java.util.Map<String, String> fields);

    @GET("api/member/info")
    io.reactivex.Observable<org.json.JSONObject> getMemberInfo(@Query("user_id") String userId);

    // splash: server config, start ads, other config, theme, base JS string
    @GET("api/config")
    io.reactivex.Observable<org.json.JSONObject> getServerConfig();

    /**
     * A raw Call so DataInvokeUtil.invokeReceiver can enqueue it and handle a non-JSON body
     * itself; the String converter hands the body over unparsed.
     */
    @GET("api/ad/start")
    retrofit2.Call<String> getStartAdInfo();

    @GET("api/config/other")
    retrofit2.Call<String> getOtherConfig();

    @GET("api/theme/show")
    io.reactivex.Observable<org.json.JSONObject> getThemeShow(@Query("date") String date, @Query("themeId") String themeId);

    @GET("api/basejs")
    io.reactivex.Observable<org.json.JSONObject> getBaseJsString();

    // short video
    @GET("api/video/list")
    io.reactivex.Observable<org.json.JSONObject> getArticleListById(@Query("navigateId") String navigateId, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("api/video/url")
    io.reactivex.Observable<org.json.JSONObject> getVideoUrl(@Query("id") long id);

    @FormUrlEncoded
    @POST("api/reads")
    io.reactivex.Observable<org.json.JSONObject> readStatistics(@Field("articleId") String articleId, @Field("type") int type, @Field("status") int status);

    // home: catalogs and their components
    @GET("api/catalog/list")
    io.reactivex.Observable<org.json.JSONObject> getCatalogList();

    /**
     * catalogId is a string here but an int in getRecommend, so callers convert to fit each.
     */
    @GET("api/catalog/components")
    io.reactivex.Observable<org.json.JSONObject> getComponentList(@Query("catalogId") String catalogId);
}

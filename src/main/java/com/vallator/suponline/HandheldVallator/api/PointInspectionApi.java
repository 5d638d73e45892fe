/*
 * Client for point-inspection work: it searches inspection plans, lists the devices in a plan,
 * reads a step's detail and info, confirms a check, and runs the per-device conversation. The
 * conversation methods override the PostFeedbackApi hooks, so screens written against that base
 * type can show a device's replies here as they show feedback replies in FeedbackApi. Each call
 * goes to the Retrofit-generated PointInspectionService, is wrapped by the inherited observe, and
 * is unwrapped from the Response envelope by PayLoad.
 */
package com.vallator.suponline.HandheldVallator.api;

import com.vallator.suponline.HandheldVallator.bean.ReplyBean;
import com.vallator.suponline.HandheldVallator.bean.pointinspection.PointInsProjectBean;
import com.vallator.suponline.HandheldVallator.bean.pointinspection.PointInsWorkDetailBean;
import com.vallator.suponline.HandheldVallator.bean.pointinspection.PointInspectionInfoBean;
import com.vallator.suponline.HandheldVallator.bean.pointinspection.PointInspectionItemBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import per.guojun.basemodule.network.PayLoad;
import per.guojun.basemodule.network.Response;
import per.guojun.basemodule.network.RetrofitServiceManager;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public class PointInspectionApi extends PostFeedbackApi {
    private PointInspectionService mPointInspectionService = RetrofitServiceManager.getInstance().create(PointInspectionService.class);

    /**
     * The caller passes rows before page, matching the service signature. Both become query values
     * of the same names.
     */
    public Observable<List<PointInsProjectBean>> getSearchPointInspection(String token, String keyword, int rows, int page) {
        return observe(mPointInspectionService.getSearchPointInspection(token, keyword, rows, page)).map(new PayLoad<>());
    }

    /**
     * The planId argument is sent under the query name id.
     */
    public Observable<List<PointInspectionItemBean>> getPointInspectionDev(String token, String planId) {
        return observe(mPointInspectionService.getPointInspectionDev(token, planId)).map(new PayLoad<>());
    }

    /**
     * The id argument is sent as the step query value and planId as dev. Both are Strings, so
     * swapping them still compiles but queries the wrong step and device.
     */
    public Observable<PointInsWorkDetailBean> getPointInspectionDetail(String token, String id, String planId) {
        return observe(mPointInspectionService.getPointInspectionDetail(token, id, planId)).map(new PayLoad<>());
    }

    /**
     * Also sends planId under id, and returns the server's payload as a plain String.
     */
    public Observable<String> checkEnsure(String token, String planId) {
        return observe(mPointInspectionService.checkEnsure(token, planId)).map(new PayLoad<>());
    }

    /**
     * The realStep argument is sent as the type query value.
     */
    public Observable<List<PointInspectionInfoBean>> getInfo(String token, String id, String realStep) {
        return observe(mPointInspectionService.getInfo(token, id, realStep)).map(new PayLoad<>());
    }

    @Override
    public Observable<List<ReplyBean>> getReplyList(String token, String deviceNo) {
        // Unlike in FeedbackApi, replies here are keyed by device: deviceNo goes out as devid on
        // the conversation path.
        return observe(mPointInspectionService.getReplyList(token, deviceNo)).map(new PayLoad<>());
    }

    @Override
    public Observable<String> postReply(String deviceNo, String token, String content) {
        // deviceNo comes first and content is sent as the form field text, the same order as
        // FeedbackApi.postReply.
        return observe(mPointInspectionService.postReply(deviceNo, token, content)).map(new PayLoad<>());
    }

    @Override
    public Observable<String> postImage(Map<String, RequestBody> map, List<MultipartBody.Part> parts) {
        return observe(mPointInspectionService.postImage(map, parts)).map(new PayLoad<>());
    }

    @Override
    public Observable<String> postVideo(Map<String, RequestBody> map, List<MultipartBody.Part> parts) {
        return observe(mPointInspectionService.postVideo(map, parts)).map(new PayLoad<>());
    }

    public interface PointInspectionService {
        @GET("/ums/api/pointinspection/list")
        Observable<Response<List<PointInsProjectBean>>> getSearchPointInspection(@Query("token") String token, @Query("keyword") String keyword, @Query("rows") int rows, @Query("page") int page);

        @GET("/ums/api/pointinspection/dev")
        Observable<Response<List<PointInspectionItemBean>>> getPointInspectionDev(@Query("token") String token, @Query("id") String id);

        @GET("/ums/api/pointinspection")
        Observable<Response<PointInsWorkDetailBean>> getPointInspectionDetail(@Query("token") String token, @Query("step") String step, @Query("dev") String planId);

        @GET("/ums/api/pointinspection/check")
        Observable<Response<String>> checkEnsure(@Query("token") String token, @Query("id") String planId);

        @GET("/ums/api/pointinspection/info")
        Observable<Response<List<PointInspectionInfoBean>>> getInfo(@Query("token") String token, @Query("id") String id, @Query("type") String realStep);

        @GET("/ums/api/conversation")
        Observable<Response<List<ReplyBean>>> getReplyList(@Query("token") String token, @Query("devid") String deviceNo);

        @FormUrlEncoded
        @POST("/ums/api/conversation")
        Observable<Response<String>> postReply(@Field("devid") String deviceNo, @Field("token") String token, @Field("text") String text);

        /**
         * As in FeedbackApi, image and video posts differ only by the fixed type value in the
         * path, here on the conversation endpoint.
         */
        @Multipart
        @POST("/ums/api/conversation?type=2")
        Observable<Response<String>> postImage(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> parts);

        @Multipart
        @POST("/ums/api/conversation?type=3")
        Observable<Response<String>> postVideo(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> parts);
    }
}

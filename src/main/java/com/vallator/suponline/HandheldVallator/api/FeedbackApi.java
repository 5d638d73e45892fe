/*
 * Talks to the feedback and reply endpoints: it lists a user's feedback, lists the replies on one
 * feedback item, and posts text, image or video replies. It fills in the four reply hooks of
 * PostFeedbackApi, so code holding that base type reaches these endpoints; getFeedbackList is
 * extra. Every call goes through the Retrofit-generated FeedbackService, the inherited observe,
 * and a PayLoad map that unwraps the Response envelope to its data.
 */
package com.vallator.suponline.HandheldVallator.api;

import com.vallator.suponline.HandheldVallator.bean.FeedbackBean;
import com.vallator.suponline.HandheldVallator.bean.ReplyBean;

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

public class FeedbackApi extends PostFeedbackApi {
    private FeedbackService mFeedbackService = RetrofitServiceManager.getInstance().create(FeedbackService.class);

    public Observable<List<FeedbackBean>> getFeedbackList(String token) {
        return observe(mFeedbackService.getFeedbackList(token)).map(new PayLoad<>());
    }

    @Override
    public Observable<List<ReplyBean>> getReplyList(String token, String feedbackNo) {
        // The feedbackNo argument goes out as the feedback_no query value, although the base
        // signature calls it deviceNo.
        return observe(mFeedbackService.getReplyList(token, feedbackNo)).map(new PayLoad<>());
    }

    @Override
    public Observable<String> postReply(String feedbackNo, String token, String content) {
        // Argument order is feedbackNo, token, content, unlike getReplyList where token comes
        // first. The content is sent as the form field text.
        return observe(mFeedbackService.postReply(feedbackNo, token, content)).map(new PayLoad<>());
    }

    @Override
    public Observable<String> postImage(Map<String, RequestBody> map, List<MultipartBody.Part> parts) {
        return observe(mFeedbackService.postImage(map, parts)).map(new PayLoad<>());
    }

    @Override
    public Observable<String> postVideo(Map<String, RequestBody> map, List<MultipartBody.Part> parts) {
        return observe(mFeedbackService.postVideo(map, parts)).map(new PayLoad<>());
    }

    public interface FeedbackService {
        @GET("/ums/api/feedback")
        Observable<Response<List<FeedbackBean>>> getFeedbackList(@Query("token") String token);

        @GET("/ums/api/reply")
        Observable<Response<List<ReplyBean>>> getReplyList(@Query("token") String token, @Query("feedback_no") String feedbackNo);

        @FormUrlEncoded
        @POST("/ums/api/reply")
        Observable<Response<String>> postReply(@Field("feedback_no") String feedbackNo, @Field("token") String token, @Field("text") String text);

        /**
         * Image and video replies share the path and differ only in the type query value fixed in
         * each annotation. Retrofit keeps that value next to the multipart body.
         */
        @Multipart
        @POST("/ums/api/reply?type=2")
        Observable<Response<String>> postImage(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> parts);

        @Multipart
        @POST("/ums/api/reply?type=3")
        Observable<Response<String>> postVideo(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> parts);
    }
}

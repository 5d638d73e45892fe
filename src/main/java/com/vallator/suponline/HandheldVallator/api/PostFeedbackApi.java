/*
 * Base type for reply screens. It declares four reply operations and returns null from each one.
 * FeedbackApi and PointInspectionApi override all four, so a caller holding this type gets the
 * subclass's endpoint, while an instance of this class itself yields null instead of an
 * Observable.
 */
package com.vallator.suponline.HandheldVallator.api;

import com.vallator.suponline.HandheldVallator.bean.ReplyBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import per.guojun.basemodule.network.ObjectLoader;

public class PostFeedbackApi extends ObjectLoader {
    public Observable<List<ReplyBean>> getReplyList(String token, String deviceNo) {
        return null;
    }

    public Observable<String> postReply(String deviceNo, String token, String content) {
        return null;
    }

    public Observable<String> postImage(Map<String, RequestBody> map, List<MultipartBody.Part> parts) {
        return null;
    }

    public Observable<String> postVideo(Map<String, RequestBody> map, List<MultipartBody.Part> parts) {
        return null;
    }
}

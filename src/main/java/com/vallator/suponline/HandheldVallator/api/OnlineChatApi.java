/*
 * Uploads chat media to the websocket endpoint over plain HTTP and reads chat history one page at
 * a time. The three upload methods send the same kind of multipart body and differ only in the
 * type value built into each path. Each method wraps its Retrofit call with the inherited observe
 * and maps the Response to its payload with PayLoad.
 */
package com.vallator.suponline.HandheldVallator.api;

import com.vallator.suponline.HandheldVallator.bean.OnlineChatHistoryBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import per.guojun.basemodule.network.ObjectLoader;
import per.guojun.basemodule.network.PayLoad;
import per.guojun.basemodule.network.Response;
import per.guojun.basemodule.network.RetrofitServiceManager;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public class OnlineChatApi extends ObjectLoader {
    private OnlineChatService mOnlineChatService = RetrofitServiceManager.getInstance().create(OnlineChatService.class);

    public Observable<String> postImage(Map<String, RequestBody> map, List<MultipartBody.Part> parts) {
        return observe(mOnlineChatService.postImage(map, parts)).map(new PayLoad<>());
    }

    public Observable<String> postVideo(Map<String, RequestBody> map, List<MultipartBody.Part> parts) {
        return observe(mOnlineChatService.postVideo(map, parts)).map(new PayLoad<>());
    }

    public Observable<String> postFile(Map<String, RequestBody> map, List<MultipartBody.Part> parts) {
        return observe(mOnlineChatService.postFile(map, parts)).map(new PayLoad<>());
    }

    /**
     * Sends page and rows as query values of the same names. Nothing here checks that they are
     * positive, so the server sets the paging rules.
     */
    public Observable<List<OnlineChatHistoryBean>> getChatHistory(String token, int page, int rows) {
        return observe(mOnlineChatService.getChatHistory(token, page, rows)).map(new PayLoad<>());
    }

    public interface OnlineChatService {
        /**
         * The type values 2, 6 and 10 are all that tell image, video and file uploads apart. A new
         * upload kind needs its own method with its own value.
         */
        @Multipart
        @POST("/ums/api/websocket?type=2")
        Observable<Response<String>> postImage(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> parts);

        @Multipart
        @POST("/ums/api/websocket?type=6")
        Observable<Response<String>> postVideo(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> parts);

        @Multipart
        @POST("/ums/api/websocket?type=10")
        Observable<Response<String>> postFile(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> parts);

        @GET("/ums/api/websocket")
        Observable<Response<List<OnlineChatHistoryBean>>> getChatHistory(@Query("token") String token, @Query("page") int page, @Query("rows") int rows);
    }
}

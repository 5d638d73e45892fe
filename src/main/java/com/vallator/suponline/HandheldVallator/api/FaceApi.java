/*
 * Uploads face data as multipart requests, one method per HTTP verb on the same path. Each method
 * hands its arguments to the Retrofit-generated FaceService, passes the call through the inherited
 * observe, and maps each Response<String> to its String payload with PayLoad.
 */
package com.vallator.suponline.HandheldVallator.api;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import per.guojun.basemodule.network.ObjectLoader;
import per.guojun.basemodule.network.PayLoad;
import per.guojun.basemodule.network.Response;
import per.guojun.basemodule.network.RetrofitServiceManager;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public class FaceApi extends ObjectLoader {
    /**
     * Built by RetrofitServiceManager when the FaceApi is constructed. The paths below begin with
     * a slash, so Retrofit resolves them against the host of the manager's base URL and drops any
     * path that base URL has.
     */
    private FaceService mFaceService = RetrofitServiceManager.getInstance().create(FaceService.class);

    /**
     * Sends the same map and parts as postFace, but with PUT. Each map entry becomes a named part,
     * and each MultipartBody.Part is added as given.
     */
    public Observable<String> putFace(Map<String, RequestBody> map, List<MultipartBody.Part> parts) {
        return observe(mFaceService.putFace(map, parts)).map(new PayLoad<>());
    }

    public Observable<String> postFace(Map<String, RequestBody> map, List<MultipartBody.Part> parts) {
        return observe(mFaceService.postFace(map, parts)).map(new PayLoad<>());
    }

    public interface FaceService {
        @Multipart
        @POST("/ums/api/face")
        Observable<Response<String>> postFace(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> parts);

        @Multipart
        @PUT("/ums/api/face")
        Observable<Response<String>> putFace(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> parts);
    }
}

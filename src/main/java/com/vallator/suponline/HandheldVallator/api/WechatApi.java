/*
 * Sends a WeChat code to the server. getWechat reads the matching user info, and postWechat sends
 * the code with a phone number and token. Both go through the Retrofit-generated WechatApiService,
 * the inherited observe, and a PayLoad map that unwraps the Response.
 */
package com.vallator.suponline.HandheldVallator.api;

import com.vallator.suponline.HandheldVallator.wxapi.WXUserInfoBean;

import io.reactivex.Observable;

import per.guojun.basemodule.network.ObjectLoader;
import per.guojun.basemodule.network.PayLoad;
import per.guojun.basemodule.network.Response;
import per.guojun.basemodule.network.RetrofitServiceManager;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class WechatApi  extends ObjectLoader {
    /**
     * Unlike the other API classes here, this service field is public. Other code can call its
     * methods directly and receive the raw Response without observe or PayLoad.
     */
    public WechatApiService mWechatApiService = RetrofitServiceManager.getInstance().create(WechatApiService.class);

    public Observable<WXUserInfoBean> getWechat(String code, String app_version, String login_type) {
        return observe(mWechatApiService.getWechat(code, app_version, login_type)).map(new PayLoad<>());
    }

    public Observable<String> postWechat(String code, String phone, String token) {
        return observe(mWechatApiService.postWechat(code, phone, token)).map(new PayLoad<>());
    }

    public interface WechatApiService {
        /**
         * The login_type argument is sent as the type query value.
         */
        @GET("/ums/api/wechat")
        Observable<Response<WXUserInfoBean>> getWechat(@Query("code") String code, @Query("app_version") String app_version,  @Query("type") String login_type);

        @FormUrlEncoded
        @POST("/ums/api/wechat")
        Observable<Response<String>> postWechat(@Field("code") String code, @Field("phone") String phone, @Field("token") String token);
    }
}

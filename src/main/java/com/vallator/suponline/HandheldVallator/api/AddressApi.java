/*
 * Wraps CRUD calls for address records around one Retrofit service. The constructor builds the
 * service from the shared RetrofitServiceManager and keeps it in a field. Each public method
 * forwards its arguments unchanged and passes the call through the inherited observe. Where the
 * endpoint returns a Response envelope, the result is mapped through PayLoad so the caller gets
 * only the inner value. Every call sends the caller's cookie string as the Cookie header.
 */
package com.vallator.suponline.HandheldVallator.api;

import com.google.gson.JsonObject;
import com.vallator.suponline.HandheldVallator.bean.fixed.AddressBean;
import com.vallator.suponline.HandheldVallator.bean.fixed.AddressResultBean;

import io.reactivex.Observable;

import java.util.List;

import per.guojun.basemodule.network.ObjectLoader;
import per.guojun.basemodule.network.PayLoad;
import per.guojun.basemodule.network.Response;
import per.guojun.basemodule.network.RetrofitServiceManager;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public class AddressApi extends ObjectLoader {
    private AddressApi.AddressService mAddressService;

    public AddressApi() {
        mAddressService = RetrofitServiceManager.getInstance().create(AddressApi.AddressService.class);
    }

    /**
     * Every endpoint except the default one shares a single path, and the HTTP verb picks the
     * operation. Retrofit leaves out the Cookie header when the cookie is null.
     */
    public interface AddressService {
        @POST("/ums/api/webmall/receive")
        Observable<JsonObject> postNewAddress(@Header("Cookie") String cookie, @Body AddressBean address);

        @PUT("/ums/api/webmall/receive")
        Observable<JsonObject> updateAddress(@Header("Cookie") String cookie, @Body AddressBean address);

        @DELETE("/ums/api/webmall/receive")
        Observable<Response<String>> deleteAddress(@Header("Cookie") String cookie, @Query("id") String id);

        @GET("/ums/api/webmall/receive")
        Observable<Response<List<AddressResultBean>>> getAddressList(@Header("Cookie") String cookie);

        @GET("/ums/api/webmall/receive/default")
        Observable<Response<String>> postDefaultAddress(@Header("Cookie") String cookie, @Query("id") String id);

    }

    /**
     * Returns the raw JSON object rather than a PayLoad-unwrapped value, so the caller must read
     * any status inside it.
     */
    public Observable<JsonObject> postNewAddress(String cookie, AddressBean address) {
        return observe(mAddressService.postNewAddress(cookie, address));
    }

    public Observable<JsonObject> updateAddress(String cookie, AddressBean address) {
        return observe(mAddressService.updateAddress(cookie, address));
    }

    public Observable<String> deleteAddress(String cookie, String id) {
        return observe(mAddressService.deleteAddress(cookie, id))
                .map(new PayLoad<>());
    }


    public Observable<List<AddressResultBean>> getAddressList(String cookie) {
        return observe(mAddressService.getAddressList(cookie))
                .map(new PayLoad<>());
    }

    /**
     * The name says post, but the request is a GET that carries the address id as a query
     * parameter.
     */
    public Observable<String> postDefaultAddress(String cookie, String id) {
        return observe(mAddressService.postDefaultAddress(cookie, id))
                .map(new PayLoad<>());
    }

}

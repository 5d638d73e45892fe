/*
 * Provides HTTP calls for appeal records: listing, creating after a multipart file upload,
 * reading, deleting, and the invoice, payment and batch lookups tied to them. One Retrofit service
 * is created in the constructor from the shared manager and reused by every call. Each public
 * method passes its call through the inherited observe. Calls typed as Response<T> are then mapped
 * through PayLoad to T, while the JsonObject calls hand back the whole reply. Tokens travel as
 * query parameters, which Retrofit drops when null.
 */
package com.vallator.suponline.HandheldVallator.api;

import com.google.gson.JsonObject;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixedOrderResultDetailBean;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixingOrderFileDetail;
import com.vallator.suponline.HandheldVallator.bean.fixed.InvoicePostBean;
import com.vallator.suponline.HandheldVallator.bean.fixed.PaymentBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import per.guojun.basemodule.network.ObjectLoader;
import per.guojun.basemodule.network.PayLoad;
import per.guojun.basemodule.network.Response;
import per.guojun.basemodule.network.RetrofitServiceManager;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class AllFixingOrderApi extends ObjectLoader {
    private AllFixingOrderService mAllFixingOrderService;

    public AllFixingOrderApi() {
        mAllFixingOrderService = RetrofitServiceManager.getInstance().create(AllFixingOrderService.class);
    }

    public interface AllFixingOrderService {
        /**
         * This path and the other two without a leading slash resolve against the base URL's path,
         * while the slash-prefixed ones resolve from the host root. The two forms reach the same
         * place only if the base URL has no path.
         */
        @GET("ums/api/appeal/list")
        Observable<JsonObject> getAllFixingOrderList(@Query("token") String token, @Query("type") String type);

        /**
         * The target URL is supplied per call. Because the parts are unnamed, each
         * MultipartBody.Part must be built with its own form-data name.
         */
        @POST
        @Multipart
        Observable<Response<List<String>>> postFile(@Url String url, @Part List<MultipartBody.Part> file);

        /**
         * The body is sent exactly as given, so the caller sets its content type when building the
         * RequestBody.
         */
        @POST("ums/api/appeal")
        Observable<Response<String>> postFixingOrder(@Query("token") String token, @Body RequestBody detail);

        @GET("ums/api/appeal")
        Observable<Response<List<FixedOrderResultDetailBean>>> getFixingOrderDetail(@Query("token") String token, @Query("appeal_no") String appeal_no);

        @DELETE("ums/api/appeal")
        Observable<JsonObject> deleteFixingOrderDetail(@Query("token") String token, @Query("appeal_no") String appeal_no);

        @GET("/ums/api/article")
        Observable<JsonObject> getCardInfoDetail(@Query("token") String token, @Query("batch_no") String batchNo);

        @POST("/ums/api/invoice")
        Observable<Response<String>> postInvoice(@Body InvoicePostBean invoice, @Query("token") String token);

        @GET("/ums/api/invoice")
        Observable<Response<InvoicePostBean>> getInvoice(@Query("token") String token);

        @GET("/ums/api/appeal/payment")
        Observable<Response<PaymentBean>> getPayment(@Query("appeal_no") String appeal_no, @Query("token") String token);

        /**
         * The name says get, but this is a POST with both values in the query string. PayLoad
         * unwraps the reply to a String.
         */
        @POST("/ums/api/appeal/payment")
        Observable<Response<String>> getPaymentUrl(@Query("appeal_no") String appeal_no, @Query("token") String token);

        @GET("/ums/api/appeal/detail")
        Observable<Response<FixingOrderFileDetail>> getOrderAllInfo(@Query("appeal_no") String orderId, @Query("token") String token);

    }

    public Observable<JsonObject> getAllFixingOrderList(String token, String type) {
        return observe(mAllFixingOrderService.getAllFixingOrderList(token, type));
    }

    public Observable<List<String>> postFile(String url, List<MultipartBody.Part> part) {
        return observe(mAllFixingOrderService.postFile(url, part))
                .map(new PayLoad<>());
    }

    public Observable<String> postFixingOrder(String token, RequestBody detail) {
        return observe(mAllFixingOrderService.postFixingOrder(token, detail))
                .map(new PayLoad<>());
    }

    public Observable<List<FixedOrderResultDetailBean>> getFixingOrderDetail(String token, String appeal_no) {
        return observe(mAllFixingOrderService.getFixingOrderDetail(token, appeal_no))
                .map(new PayLoad<>());
    }

    public Observable<JsonObject> deleteFixingOrderDetail(String token, String appeal_no) {
        return observe(mAllFixingOrderService.deleteFixingOrderDetail(token, appeal_no));
    }

    /**
     * The argument named appeal_no is sent as the batch_no query parameter, and the reply comes
     * back as raw JSON.
     */
    public Observable<JsonObject> getCardInfoDetail(String token, String appeal_no) {
        return observe(mAllFixingOrderService.getCardInfoDetail(token, appeal_no));
    }

    /**
     * The token comes last here, as it does in the payment and getOrderAllInfo calls, while the
     * list, detail and delete calls take it first. Swapping two String arguments still compiles
     * but sends the wrong values.
     */
    public Observable<String> postInvoice(InvoicePostBean invoice, String token) {
        return observe(mAllFixingOrderService.postInvoice(invoice, token)).map(new PayLoad<>());
    }

    public Observable<InvoicePostBean> getInvoice(String token) {
        return observe(mAllFixingOrderService.getInvoice(token)).map(new PayLoad<>());
    }

    public Observable<PaymentBean> getPayment(String appeal_no, String token) {
        return observe(mAllFixingOrderService.getPayment(appeal_no, token)).map(new PayLoad<>());
    }

    public Observable<String> getPaymentUrl(String appeal_no, String token) {
        return observe(mAllFixingOrderService.getPaymentUrl(appeal_no, token)).map(new PayLoad<>());
    }

    public Observable<FixingOrderFileDetail> getOrderAllInfo(String appeal_no, String token) {
        return observe(mAllFixingOrderService.getOrderAllInfo(appeal_no, token)).map(new PayLoad<>());
    }

}

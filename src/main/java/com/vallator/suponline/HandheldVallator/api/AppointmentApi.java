/*
 * Exposes the appointment calls: create, page, read, delete, upload attachments, read records and
 * service info, rate, and handle payment. The constructor makes one Retrofit service from the
 * shared manager. Every public method forwards its arguments unchanged, routes the call through
 * the inherited observe, and maps each Response through PayLoad to its inner value. Creation is a
 * form-encoded post, while both uploads are multipart posts whose extra fields come in as a map of
 * RequestBody parts. Ratings and the payment agreement travel as query parameters.
 */
package com.vallator.suponline.HandheldVallator.api;

import com.vallator.suponline.HandheldVallator.bean.appointment.AppointmentBean;
import com.vallator.suponline.HandheldVallator.bean.appointment.AppointmentDetailBean;
import com.vallator.suponline.HandheldVallator.bean.appointment.AppointmentRecordBean;
import com.vallator.suponline.HandheldVallator.bean.appointment.AppointmentServiceBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import per.guojun.basemodule.network.ObjectLoader;
import per.guojun.basemodule.network.PayLoad;
import per.guojun.basemodule.network.Response;
import per.guojun.basemodule.network.RetrofitServiceManager;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public class AppointmentApi extends ObjectLoader {
    private AppointmentService mAppointmentService;

    public AppointmentApi() {
        mAppointmentService = RetrofitServiceManager.getInstance().create(AppointmentService.class);
    }

    public interface AppointmentService {
        /**
         * Each argument becomes a form field. Retrofit skips null values and writes one enclosure
         * field per list element, so an empty list sends no enclosure field at all.
         */
        @FormUrlEncoded
        @POST("/ums/api/appointment")
        Observable<Response<String>> postAppointment(@Field("token") String token,
                                                     @Field("type") int type,
                                                     @Field("time") long time,
                                                     @Field("appointment_number") String appointment_number,
                                                     @Field("appointment_person") String appointment_person,
                                                     @Field("appointment_company") String appointment_company,
                                                     @Field("company_address") String company_address,
                                                     @Field("total_description") String total_description,
                                                     @Field("enclosure") List<String> enclosure);

        /**
         * row and page are primitives, so they are always sent, even when 0.
         */
        @GET("/ums/api/appointment/list")
        Observable<Response<List<AppointmentBean>>> getAppointmentList(@Query("token") String token,
                @Query("row") int row,
                @Query("page") int page);

        @GET("/ums/api/appointment")
        Observable<Response<AppointmentDetailBean>> getAppointmentDetail(@Query("token") String token, @Query("id") String id);

        /**
         * Detail and delete share this path and the token and id queries; only the HTTP verb
         * differs.
         */
        @DELETE("/ums/api/appointment")
        Observable<Response<String>> deleteAppointment(@Query("token") String token, @Query("id") String id);

        /**
         * Each map entry becomes a part named by its key, and Retrofit rejects a null map key or
         * value. The unnamed file parts must be MultipartBody.Part instances that carry their own
         * names.
         */
        @Multipart
        @POST("ums/api/appointment/file")
        Observable<Response<List<String>>> postFile(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);


        @GET("/ums/api/appointment/record")
        Observable<Response<List<AppointmentRecordBean>>> getAppointmentRecordList(@Query("token") String token, @Query("id") String id);

        @GET("/ums/api/appointment/service")
        Observable<Response<AppointmentServiceBean>> getAppointmentServiceBean(@Query("token") String token, @Query("id") String id);

        /**
         * A POST whose three ratings, remarks and id all go in the query string instead of a body.
         */
        @POST("/ums/api/appointment/evaluate")
        Observable<Response<String>> postAppointmentPayment(@Query("token") String token,
                                                            @Query("attitude") int attitude,
                                                            @Query("quality") int quality,
                                                            @Query("speciality") int speciality,
                                                            @Query("remarks") String remarks,
                                                            @Query("id") String id);

        /**
         * agree is sent as the text true or false.
         */
        @GET("/ums/api/appointment/payment")
        Observable<Response<String>> getAppointmentPaymentUserAgree(@Query("token") String token,
                                                                    @Query("id") String id,
                                                                    @Query("agree") boolean agree);

        /**
         * Shares the payment path with the GET above but sends multipart data, built the same way
         * as for postFile.
         */
        @Multipart
        @POST("ums/api/appointment/payment")
        Observable<Response<String>> postPaymentFile(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);
    }

    /**
     * The nine arguments pass straight through in this order, so two adjacent String arguments
     * swapped by mistake still compile but land in the wrong form fields.
     */
    public Observable<String> postAppointment(String token, int type, long time, String appointment_number, String appointment_person, String appointment_company, String company_address, String total_description, List<String> enclosure) {
        return observe(mAppointmentService.postAppointment(token, type, time, appointment_number, appointment_person, appointment_company, company_address, total_description, enclosure))
                .map(new PayLoad<>());
    }

    /**
     * The signature puts row before page, and PayLoad turns the Response into the list.
     */
    public Observable<List<AppointmentBean>> getAppointmentList(String token, int row, int page) {
        return observe(mAppointmentService.getAppointmentList(token, row, page))
                .map(new PayLoad<>());
    }

    public Observable<AppointmentDetailBean> getAppointmentDetail(String token, String id) {
        return observe(mAppointmentService.getAppointmentDetail(token, id))
                .map(new PayLoad<>());
    }

    public Observable<String> deleteAppointment(String token, String id) {
        return observe(mAppointmentService.deleteAppointment(token, id)).map(new PayLoad<>());
    }

    public Observable<List<String>> postFile(Map<String, RequestBody> params, List<MultipartBody.Part> files) {
        return observe(mAppointmentService.postFile(params, files))
                .map(new PayLoad<>());
    }

    public Observable<List<AppointmentRecordBean>> getAppointmentRecordList(String token, String id) {
        return observe(mAppointmentService.getAppointmentRecordList(token, id))
                .map(new PayLoad<>());
    }

    public Observable<AppointmentServiceBean> getAppointmentServiceBean(String token, String id) {
        return observe(mAppointmentService.getAppointmentServiceBean(token, id))
                .map(new PayLoad<>());
    }

    /**
     * The name says payment, but this calls the evaluate endpoint with the three integer ratings
     * and the remarks.
     */
    public Observable<String> postAppointmentPayment(String token, int attitude, int quality, int speciality, String remarks, String id) {
        return observe(mAppointmentService.postAppointmentPayment(token, attitude, quality, speciality, remarks, id))
                .map(new PayLoad<>());
    }

    /**
     * Sends the agree flag for this id as a GET and returns the string that PayLoad unwraps.
     */
    public Observable<String> getAppointmentPaymentUserAgree(String token, String id, boolean agree) {
        return observe(mAppointmentService.getAppointmentPaymentUserAgree(token, id, agree))
                .map(new PayLoad<>());
    }

    public Observable<String> postPaymentFile(Map<String, RequestBody> params, List<MultipartBody.Part> files) {
        return observe(mAppointmentService.postPaymentFile(params, files))
                .map(new PayLoad<>());
    }

}

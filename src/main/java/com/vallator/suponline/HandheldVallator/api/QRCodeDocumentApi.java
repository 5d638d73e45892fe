/*
 * Fetches the document linked to a scanned QR code. getQRCodeDocument passes the token and code to
 * the Retrofit-generated QRCodeDocumentService, wraps the call with the inherited observe, and
 * unwraps the single QRDocumentBean from its Response with PayLoad.
 */
package com.vallator.suponline.HandheldVallator.api;

import com.vallator.suponline.HandheldVallator.bean.QRDocumentBean;

import io.reactivex.Observable;

import per.guojun.basemodule.network.ObjectLoader;
import per.guojun.basemodule.network.PayLoad;
import per.guojun.basemodule.network.Response;
import per.guojun.basemodule.network.RetrofitServiceManager;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class QRCodeDocumentApi extends ObjectLoader {
    private QRCodeDocumentService mQRCodeDocumentService = RetrofitServiceManager.getInstance().create(QRCodeDocumentService.class);

    public Observable<QRDocumentBean> getQRCodeDocument(String token, String qrcard) {
        return observe(mQRCodeDocumentService.getQRCodeDocument(token, qrcard)).map(new PayLoad<>());
    }

    public interface QRCodeDocumentService {
        /**
         * The qrcard value is sent as batch_no, next to the type value fixed in the path.
         */
        @GET("/ums/api/document?type=3")
        Observable<Response<QRDocumentBean>> getQRCodeDocument(@Query("token") String token, @Query("batch_no") String qrcard);
    }
}

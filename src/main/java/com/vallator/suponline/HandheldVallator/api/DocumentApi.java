/*
 * Lists documents, pages through the documents under a given fatherid, and searches by keyword and
 * type, each returning a list of DocumentBean. The service is created in the constructor from the
 * shared manager. Every public method routes its call through the inherited observe and maps the
 * Response through PayLoad to the list.
 */
package com.vallator.suponline.HandheldVallator.api;

import com.vallator.suponline.HandheldVallator.bean.DocumentBean;

import io.reactivex.Observable;

import java.util.List;

import per.guojun.basemodule.network.ObjectLoader;
import per.guojun.basemodule.network.PayLoad;
import per.guojun.basemodule.network.Response;
import per.guojun.basemodule.network.RetrofitServiceManager;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class DocumentApi extends ObjectLoader {
    private DocumentService mDocumentService;

    public interface DocumentService {
        @GET("/ums/api/document/list")
        Observable<Response<List<DocumentBean>>> getDocumentList(@Query("token") String token);

        /**
         * Shares its path with getSearchDocument; only the set of queries differs, with fatherid
         * here against keyword and type there.
         */
        @GET("/ums/api/document")
        Observable<Response<List<DocumentBean>>> getDocumentDetail(@Query("token") String token,
                                                                   @Query("fatherid") String fatherid,
                                                                   @Query("rows") int rows,
                                                                   @Query("page") int page);

        @GET("/ums/api/document")
        Observable<Response<List<DocumentBean>>> getSearchDocument(@Query("token") String token,
                                                                   @Query("keyword") String keyword,
                                                                   @Query("type") String type,
                                                                   @Query("rows") int rows,
                                                                   @Query("page") int page);
    }

    public DocumentApi() {
        mDocumentService = RetrofitServiceManager.getInstance().create(DocumentService.class);
    }

    /**
     * Only the token is sent, with no paging parameters, and PayLoad unwraps the reply into the
     * list.
     */
    public Observable<List<DocumentBean>> getDocumentList(String token) {
        return observe(mDocumentService.getDocumentList(token))
                .map(new PayLoad<>());
    }

    /**
     * rows and page are primitives, so both are always sent; rows comes first in the signature.
     */
    public Observable<List<DocumentBean>> getDocumentDetail(String token, String fatherid, int rows, int page) {
        return observe(mDocumentService.getDocumentDetail(token, fatherid, rows, page))
                .map(new PayLoad<>());
    }

    /**
     * Retrofit leaves out keyword or type when null, while rows and page are always sent.
     */
    public Observable<List<DocumentBean>> getSearchDocument(String token, String keyword, String type, int rows, int page) {
        return observe(mDocumentService.getSearchDocument(token, keyword, type, rows, page))
                .map(new PayLoad<>());
    }
}

/*
 * Reads case listings, a single case, a case-system string and a dictionary of system types. The
 * constructor makes one Retrofit service from the shared manager. Every public method runs its
 * call through the inherited observe and maps the Response through PayLoad to the inner value.
 */
package com.vallator.suponline.HandheldVallator.api;

import com.vallator.suponline.HandheldVallator.bean.SystemBean;
import com.vallator.suponline.HandheldVallator.bean.classiccase.ClassicCaseBean;
import com.vallator.suponline.HandheldVallator.bean.classiccase.ClassicCaseListBean;

import io.reactivex.Observable;

import java.util.List;

import per.guojun.basemodule.network.ObjectLoader;
import per.guojun.basemodule.network.PayLoad;
import per.guojun.basemodule.network.Response;
import per.guojun.basemodule.network.RetrofitServiceManager;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class ClassicCaseApi  extends ObjectLoader {
    private ClassicCaseService mClassicCaseService;

    public ClassicCaseApi() {
        mClassicCaseService = RetrofitServiceManager.getInstance().create(ClassicCaseService.class);
    }

    public interface ClassicCaseService {
        /**
         * searchKey is sent as keyword. Retrofit drops a null type or keyword, while page and row
         * are primitives and are always sent.
         */
        @GET("/ums/api/caselist")
        Observable<Response<List<ClassicCaseListBean>>> getClassicCaseList(@Query("token") String token, @Query("type") String type, @Query("keyword") String searchKey, @Query("page") int page, @Query("row") int row);

        @GET("/ums/api/case")
        Observable<Response<ClassicCaseBean>> getClassicCaseBean(@Query("id") String id);

        /**
         * Same path as getClassicCaseBean; the only difference is that this one sends token
         * instead of id.
         */
        @GET("/ums/api/case")
        Observable<Response<String>> getClassicCaseSystemList(@Query("token") String token);

        /**
         * The fixed code query written into the path is kept, and the token query is appended
         * after it.
         */
        @GET("/ums/api/dictionary?code=system_type")
        Observable<Response<List<SystemBean>>> getSystemType(@Query("token") String token);
    }

    /**
     * Arguments pass through in order, with page before row.
     */
    public Observable<List<ClassicCaseListBean>> getClassicCaseList(String token,String type,String searchKey, int page, int row) {
        return observe(mClassicCaseService.getClassicCaseList(token,type,searchKey, page, row))
                .map(new PayLoad<>());
    }

    public Observable<ClassicCaseBean> getClassicCaseBean(String id) {
        return observe(mClassicCaseService.getClassicCaseBean(id))
                .map(new PayLoad<>());
    }

    public Observable<String> getClassicCaseSystemList(String token) {
        return observe(mClassicCaseService.getClassicCaseSystemList(token))
                .map(new PayLoad<>());
    }

    public Observable<List<SystemBean>> getSystemType(String token) {
        return observe(mClassicCaseService.getSystemType(token))
                .map(new PayLoad<>());
    }
}

/*
 * Looks up express information by an express id and returns the ExpressBean that PayLoad unwraps
 * from the Response, after passing the call through the inherited observe.
 */
package com.vallator.suponline.HandheldVallator.api;

import com.vallator.suponline.HandheldVallator.bean.ExpressBean;

import io.reactivex.Observable;

import per.guojun.basemodule.network.ObjectLoader;
import per.guojun.basemodule.network.PayLoad;
import per.guojun.basemodule.network.Response;
import per.guojun.basemodule.network.RetrofitServiceManager;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class ExpressApi extends ObjectLoader {

    private ExpressApiService mExpressApiService;

    public ExpressApi() {
        mExpressApiService = RetrofitServiceManager.getInstance().create(ExpressApiService.class);
    }

    public interface ExpressApiService {
        /**
         * Retrofit drops the query if expressId is null, which leaves a request with no id.
         */
        @GET("/ums/api/express")
        Observable<Response<ExpressBean>> getExpressInfo(@Query("expressid") String expressId);
    }

    public Observable<ExpressBean> getExpressInfo(String expressId) {
        return observe(mExpressApiService.getExpressInfo(expressId)).map(new PayLoad<>());
    }
}

/*
 * Runs two company lookups. One is a name search through the app's own API, unwrapped by PayLoad.
 * The other is a data request to an external host, returned as raw JSON. Both calls pass through
 * the inherited observe.
 */
package com.vallator.suponline.HandheldVallator.api;

import com.google.gson.JsonObject;
import com.vallator.suponline.HandheldVallator.bean.fixed.CompanyNameBean;

import io.reactivex.Observable;

import java.util.List;

import per.guojun.basemodule.network.ObjectLoader;
import per.guojun.basemodule.network.PayLoad;
import per.guojun.basemodule.network.Response;
import per.guojun.basemodule.network.RetrofitServiceManager;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class BaseInfoApi extends ObjectLoader {
    private BaseInfoService mBaseInfoService;

    public BaseInfoApi() {
        mBaseInfoService = RetrofitServiceManager.getInstance().create(BaseInfoService.class);
    }

    public interface BaseInfoService {
        @GET("/ums/api/qichacha")
        Observable<Response<List<CompanyNameBean>>> getCompanyNameList(@Query("name") String name);

        /**
         * An absolute URL here overrides the Retrofit base URL, so this request goes to a
         * different host.
         */
        @GET("https://www.qichacha.com/tax_view")
        Observable<JsonObject> getCompanyData(@Query("keyno") String keyno, @Query("ajaxflag") int ajaxflag);
    }

    public Observable<List<CompanyNameBean>> getCompanyNameList(String name) {
        return observe(mBaseInfoService.getCompanyNameList(name)).map(new PayLoad<>());
    }

    public Observable<JsonObject> getCompanyData(String keyNo) {
        // ajaxflag is fixed at 1, so callers supply only the key.
        return observe(mBaseInfoService.getCompanyData(keyNo, 1));
    }

}

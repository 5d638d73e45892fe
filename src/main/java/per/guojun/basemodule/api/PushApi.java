/*
 * Sends a push token request body by POST to /ums/api/usertoken and exposes only the payload
 * string. Each PushApi builds its Retrofit proxy from the shared RetrofitServiceManager.
 * postPushToken wraps the call with ObjectLoader.observe and then maps the Response<String> to a
 * String through PayLoad.
 */
package per.guojun.basemodule.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import per.guojun.basemodule.network.ObjectLoader;
import per.guojun.basemodule.network.PayLoad;
import per.guojun.basemodule.network.Response;
import per.guojun.basemodule.network.RetrofitServiceManager;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class PushApi extends ObjectLoader{

    private PushService mPushService;

    public PushApi() {
        mPushService = RetrofitServiceManager.getInstance().create(PushService.class);
    }

    public Observable<String> postPushToken(RequestBody requestBody) {
        return observe(mPushService.postPushToken(requestBody)).map(new PayLoad<String>());
    }

    /**
     * 服务器接口
     */
    public interface PushService {
        @POST("/ums/api/usertoken")
        Observable<Response<String>> postPushToken(@Body RequestBody requestBody);
    }

}

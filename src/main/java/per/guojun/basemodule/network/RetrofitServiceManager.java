/*
 * Builds one Retrofit instance shared by all API classes, created on the first getInstance call
 * through the holder class idiom. Its OkHttp client adds a platform header, logs full traffic
 * through L, and attaches and reads cookies. Responses are offered to NullOnEmptyConverterFactory
 * before Gson. create returns a service proxy bound to that instance.
 */
package per.guojun.basemodule.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import per.guojun.basemodule.R;
import per.guojun.basemodule.application.BaseApplication;
import per.guojun.basemodule.utils.L;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServiceManager {

    /**
     * 超时时间-连接
     */
    private static final int DEFAULT_TIME_OUT = 10;//超时时间
    /**
     * 超时时间-读取、写入
     */
    private static final int DEFAULT_READ_TIME_OUT = 30;

    /**
     * Static, but written only by the constructor, which SingletonHolder runs once; create depends
     * on it being set.
     */
    private static Retrofit mRetrofit;

    private RetrofitServiceManager() {
        // BaseApplication.onCreate must have run first, otherwise getApplication returns null and
        // the singleton fails to initialize.
        String baseUrl = BaseApplication.getApplication().getString(R.string.basemodule_base_url);
        //日志拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new
                HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        L.i(message);
                    }
                });
        // BODY level writes request and response headers and bodies to the log.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true);//设置出现错误进行重新连接。
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);//设置超时
        builder.writeTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        // Interceptors run in the order they are added, so the logged request already carries the
        // platform header but not the cookies added after it.
        builder.addInterceptor(new HttpCommonInterceptor.Builder().addHeaderParams("platform", "android")
                .build());
        //添加日志拦截器
        builder.addInterceptor(interceptor);
        //添加cookies拦截器，给请求头添加cookies
        builder.addInterceptor(new AddCookiesInterceptor());
        //添加cookies拦截器，从返回头中获取cookies
        builder.addInterceptor(new ReceivedCookiesInterceptor());
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//让retrofit能返回rxjava的observable
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl).build();
    }

    private static class SingletonHolder {
        private static final RetrofitServiceManager RETROFIT_SERVICE_MANAGER = new RetrofitServiceManager();
    }

    /**
     * 获取RetrofitServiceManager
     */
    public static RetrofitServiceManager getInstance() {
        return SingletonHolder.RETROFIT_SERVICE_MANAGER;
    }

    /**
     * 获取对应的Service
     *
     * @param service Service 的 class
     */
    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }
}

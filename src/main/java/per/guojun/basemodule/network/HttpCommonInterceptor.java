/*
 * Adds a fixed set of headers to every request. The Builder fills the map, and build hands out the
 * same instance it filled.
 */
package per.guojun.basemodule.network;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求加上公共请求头
 */
public class HttpCommonInterceptor implements Interceptor {

    private final Map<String, String> mHeaderParamsMap = new HashMap<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : mHeaderParamsMap.entrySet()) {
            // header() replaces any header of the same name that the request already has, so these
            // values win over per-call ones.
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }

    public static class Builder {
        private final HttpCommonInterceptor mHttpCommonInterceptor = new HttpCommonInterceptor();

        public Builder addHeaderParams(String key, String value) {
            mHttpCommonInterceptor.mHeaderParamsMap.put(key, value);
            return this;
        }

        public HttpCommonInterceptor build() {
            // Each build call returns the one shared instance, so a later addHeaderParams still
            // changes an interceptor that is already in use.
            return mHttpCommonInterceptor;
        }
    }
}

/*
 * Saves the cookies from each response's Set-Cookie headers to preferences, where
 * AddCookiesInterceptor reads them.
 */
package per.guojun.basemodule.network;

import android.content.Context;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;
import per.guojun.basemodule.application.BaseApplication;

/**
 * 从返回头 Set-Cookie 中取出 cookies（name=value 部分）保存，替换之前保存的
 */
public class ReceivedCookiesInterceptor implements Interceptor {

    static final String SP_NAME = "cookie_data";
    static final String KEY_COOKIES = "cookies";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<String> headers = response.headers("Set-Cookie");
        // A response without Set-Cookie keeps the old set. A response with any replaces the whole
        // set rather than merging into it.
        if (!headers.isEmpty()) {
            HashSet<String> cookies = new HashSet<>();
            for (String header : headers) {
                // Keeps only the part before the first semicolon. For example, "sid=abc; Path=/;
                // HttpOnly" becomes "sid=abc".
                cookies.add(header.split(";")[0].trim());
            }
            // apply writes in the background, and a new HashSet is stored each time.
            BaseApplication.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                    .edit().putStringSet(KEY_COOKIES, cookies).apply();
        }
        return response;
    }
}

/*
 * Adds the cookies that ReceivedCookiesInterceptor saved in preferences to each outgoing request.
 * The set is read fresh on every call.
 */
package per.guojun.basemodule.network;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import per.guojun.basemodule.application.BaseApplication;

/**
 * 把 ReceivedCookiesInterceptor 保存的 cookies 放进请求头 Cookie，接在请求已带的 Cookie 之后
 */
public class AddCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Set<String> cookies = BaseApplication.getApplication()
                .getSharedPreferences(ReceivedCookiesInterceptor.SP_NAME, Context.MODE_PRIVATE)
                .getStringSet(ReceivedCookiesInterceptor.KEY_COOKIES, new HashSet<String>());
        // With nothing stored, the request goes on untouched.
        if (cookies.isEmpty()) {
            return chain.proceed(request);
        }
        // The set has no fixed order, so the cookie order in the header may differ between calls.
        String cookie = TextUtils.join("; ", cookies);
        String old = request.header("Cookie");
        if (old != null) {
            // A trailing semicolon and spaces are stripped before joining. For example, an old
            // header "a=1; " and stored {b=2} give "a=1; b=2".
            cookie = old.replaceAll(";\\s*$", "") + "; " + cookie;
        }
        return chain.proceed(request.newBuilder().header("Cookie", cookie).build());
    }
}

// Stand-in for the CacheWebView library (not served here): requests pass through uncached (the
// WebView loads them itself); clearCache empties the cache folder.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;

public class WebViewCacheInterceptorInst {

    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor.Builder mBuilder;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        mBuilder = builder;
    }

    public void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    /**
     * Always null in this stub, so the WebView fetches every request itself; the library serves
     * cacheable requests from its cache.
     */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return null;
    }

    public WebResourceResponse interceptRequest(String url) {
        return null;
    }

    public void clearCache() {
        if (mBuilder != null) delete(mBuilder.mCacheFile, false);
    }

    private static void delete(File file, boolean self) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) delete(f, true);
        }
        if (self) file.delete();
    }
}

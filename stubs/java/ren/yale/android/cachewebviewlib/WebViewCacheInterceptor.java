// Stand-in for the CacheWebView library (not served here): holds the settings of the web cache.
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

public class WebViewCacheInterceptor {

    public static class Builder {

        File mCacheFile;
        CacheType mCacheType;
        boolean mDebug;

        public Builder(Context context) {
        }

        public Builder setCachePath(File file) {
            mCacheFile = file;
            return this;
        }

        public Builder setCacheType(CacheType cacheType) {
            mCacheType = cacheType;
            return this;
        }

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }
    }
}

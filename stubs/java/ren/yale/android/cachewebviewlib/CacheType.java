// Stand-in for the CacheWebView library (not served here): the cache modes the app names.
package ren.yale.android.cachewebviewlib;

public enum CacheType {
    FORCE
}

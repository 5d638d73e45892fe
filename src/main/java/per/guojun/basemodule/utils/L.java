/*
 * Thin wrappers over android.util.Log. The one-argument forms use the fixed module tag, and i(tag,
 * msg) lets the caller choose the tag.
 */
package per.guojun.basemodule.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class L {

    private static final String TAG = "basemodule";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

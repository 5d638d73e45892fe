/*
 * Logs info messages under this module's fixed tag through android.util.Log.
 */
package per.guojun.mulitipushmodule.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class L {

    private static final String TAG = "mulitipushmodule";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}

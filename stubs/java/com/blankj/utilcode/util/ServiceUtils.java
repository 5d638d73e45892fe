// Stand-in for the Blankj utilcode library (served only for AndroidX builds): asks the
// ActivityManager.
package com.blankj.utilcode.util;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtils {

    public static boolean isServiceRunning(Class<?> cls) {
        ActivityManager am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(info.service.getClassName())) return true;
        }
        return false;
    }
}

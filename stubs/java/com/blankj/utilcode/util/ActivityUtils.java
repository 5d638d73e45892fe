// Stand-in for the Blankj utilcode library (served only for AndroidX builds): asks the activities
// kept by Utils.
package com.blankj.utilcode.util;

import android.app.Activity;

public class ActivityUtils {

    public static boolean isActivityExistsInStack(Class<? extends Activity> clz) {
        for (Activity activity : Utils.ACTIVITIES) {
            if (activity.getClass().equals(clz)) return true;
        }
        return false;
    }
}

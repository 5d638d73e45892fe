/*
 * Checks a runtime permission and requests it if it is missing, through a single lazily created
 * instance. The integer constants are the request codes passed to requestPermissions, and the
 * activity receives the user's decision later through its permission-result callback with the same
 * code.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class RequestPermissionUtil {
    public final static int REQUEST_READ_PHONE_STATE = 1;
    public final static int REQUEST_CAMERA = 2;
    public static final int REQUEST_EXTERNAL_STORAGE = 3;
    public static final int REQUEST_FLASHLIGHT = 4;

    private static RequestPermissionUtil requestPermissionUtil = null;

    private RequestPermissionUtil(){

    }

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public synchronized static RequestPermissionUtil getRequestPermissionUtilInstance(){
        if(null == requestPermissionUtil){
            requestPermissionUtil = new RequestPermissionUtil();
        }
        return requestPermissionUtil;
    }

    @SuppressLint("WrongConstant")
    public boolean checkOrRequestPermission(Activity activity, String permissionStr, int request_permission) {
        // Starting at 0, which equals PERMISSION_GRANTED, makes devices below Android M return
        // true without checking, because those versions grant permissions at install time.
        int permissionState = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionState = activity.checkSelfPermission(permissionStr);
        }

        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Returns false right after the request is made; the user's answer arrives asynchronously,
        // not through this return value.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{permissionStr},
                    request_permission);
        }
        return false;
    }
}

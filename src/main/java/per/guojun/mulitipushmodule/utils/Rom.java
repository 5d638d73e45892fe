/*
 * Detects a vendor system by reading a system property through reflection on the hidden
 * SystemProperties class.
 */
package per.guojun.mulitipushmodule.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断手机厂商系统
 */
public class Rom {

    /**
     * 华为 EMUI：系统属性 ro.build.version.emui 不为空
     */
    public static boolean isEmui() {
        // A null or empty value, including the null returned when reflection fails, counts as not
        // that system.
        return !TextUtils.isEmpty(getProp("ro.build.version.emui"));
    }

    private static String getProp(String name) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class);
            // The target is null because get is a static method.
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }
}

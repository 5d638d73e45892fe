// Stand-in for the Alipay SDK (not served here): keeps the environment the app picks.
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum {
        SANDBOX
    }

    private static EnvEnum sEnv;

    public static void setEnv(EnvEnum env) {
        sEnv = env;
    }
}

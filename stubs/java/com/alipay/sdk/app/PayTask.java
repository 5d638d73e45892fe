// Stand-in for the Alipay SDK (not served here): no payment is made, so payV2 answers "6001" (user
// cancelled) unless a test has put its own answer in sResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * For tests only: when set, payV2 returns a copy of it.
     */
    public static Map<String, String> sResult;

    public PayTask(Activity activity) {
    }

    public String getVersion() {
        return "stand-in";
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        if (sResult != null) return new HashMap<>(sResult);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "");
        result.put("result", "");
        return result;
    }
}

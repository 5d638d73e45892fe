// Stand-in for the Xiaomi push SDK (not served here): there is no push service here, so the
// registration does nothing and never gives a token.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appID, String appKey) {
    }
}

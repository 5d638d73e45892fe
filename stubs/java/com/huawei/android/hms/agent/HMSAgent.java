// Stand-in for the Huawei HMS agent (not served here): there is no HMS service here, so every call
// answers at once with the not-connected code and no token is ever given.
package com.huawei.android.hms.agent;

import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetPushStateHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.android.hms.agent.push.handler.QueryAgreementHandler;

public class HMSAgent {

    /**
     * 未连接
     */
    public static final int NO_CONNECT = -1;

    public static void init(Application app) {
    }

    public static void connect(ConnectHandler handler) {
        // This calls back at once, on the caller's thread, with NO_CONNECT; the real agent answers
        // only after its attempt to reach HMS ends.
        handler.onConnect(NO_CONNECT);
    }

    public static class Push {

        public static void getToken(GetTokenHandler handler) {
            handler.onResult(NO_CONNECT);
        }

        public static void deleteToken(String token, DeleteTokenHandler handler) {
            handler.onResult(NO_CONNECT);
        }

        public static void getPushState(GetPushStateHandler handler) {
            handler.onResult(NO_CONNECT);
        }

        public static void enableReceiveNormalMsg(boolean enable, EnableReceiveNormalMsgHandler handler) {
            handler.onResult(NO_CONNECT);
        }

        public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
            handler.onResult(NO_CONNECT);
        }

        public static void queryAgreement(QueryAgreementHandler handler) {
            handler.onResult(NO_CONNECT);
        }
    }
}

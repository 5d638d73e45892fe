// Stand-in for the Huawei HMS agent (not served here): answers a connect with its result code.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}

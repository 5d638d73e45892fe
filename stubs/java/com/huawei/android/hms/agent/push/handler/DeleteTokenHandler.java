// Stand-in for the Huawei HMS agent (not served here): answers a push call with its result code.
package com.huawei.android.hms.agent.push.handler;

public interface DeleteTokenHandler {
    void onResult(int rtnCode);
}

/*
 * A single process-wide object that picks the push channel by ROM: on EMUI it uses the HMS agent,
 * and otherwise it uses MiPush. initPushService sets up the SDK. startConnect, on EMUI only,
 * connects HMS and creates the HuaweiPushRevicerResult that requests a token; that callback later
 * stores the token here through setPUSH_TOKEN. Call initPushService before startConnect, following
 * HMSAgent's init-then-connect order.
 */
package per.guojun.mulitipushmodule;

import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import per.guojun.basemodule.application.BaseApplication;
import per.guojun.mulitipushmodule.emui.HuaweiPushRevicer;
import per.guojun.mulitipushmodule.emui.HuaweiPushRevicerResult;
import per.guojun.mulitipushmodule.utils.Rom;

public class PushManager {

    /**
     * This stays empty until a token arrives. On the MiPush path, nothing shown here sets it.
     */
    public String PUSH_TOKEN = "";

    private PushManager() {
    }

    /**
     * A lazy singleton: the holder class loads, and so builds PUSH_MANAGER, on the first call, and
     * JVM class initialization makes this thread-safe.
     */
    public static PushManager getInstance() {
        return PushManagerHolder.PUSH_MANAGER;
    }

    private static class PushManagerHolder {
        private static final PushManager PUSH_MANAGER = new PushManager();
    }

    public boolean initPushService() {
        if (Rom.isEmui()) {
            HMSAgent.init(BaseApplication.getApplication());
        } else {
            MiPushClient.registerPush(BaseApplication.getApplication(), "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");

            // 设置小米推送的日志输出
            LoggerInterface newLogger = new LoggerInterface() {

                @Override
                public void setTag(String tag) {
                    // ignore
                }

                @Override
                public void log(String content, Throwable t) {
                    Log.d(HuaweiPushRevicer.TAG, content, t);
                }

                @Override
                public void log(String content) {
                    Log.d(HuaweiPushRevicer.TAG, content);
                }
            };
            // Sends MiPush SDK log output to logcat under the Huawei receiver's tag.
            Logger.setLogger(BaseApplication.getApplication(), newLogger);
        }

        // Returns true on both branches.
        return true;
    }

    public boolean startConnect() {
        //相当于HMS启动
        if (Rom.isEmui()) {
            HMSAgent.connect(new ConnectHandler() {

                @Override
                public void onConnect(int rst) {
                    Log.i("HMSConnect", "HMS connect end:" + rst);
                }
            });
            // Constructing this object registers it in the receiver's static callback list and
            // starts token retrieval. That list keeps it alive after this local goes out of scope.
            HuaweiPushRevicerResult pushRevicerResult = new HuaweiPushRevicerResult();
        }
        return true;
    }

    public String getPUSH_TOKEN() {
        return PUSH_TOKEN;
    }

    public void setPUSH_TOKEN(String PUSH_TOKEN) {
        this.PUSH_TOKEN = PUSH_TOKEN;
    }

    public void destroyConnect(){
    }

}

/*
 * Receives Huawei push events and turns token and connection-state updates into Intents passed to
 * every registered IPushCallback. The callback list is static and guarded by CALLBACK_LOCK, so
 * registering from any thread and delivering from the receiver share one list. onToken sends a
 * token intent followed by a log intent, while onPushState sends one log intent. onEvent cancels
 * the notification that was opened or clicked, and onPushMsg reports every pass-through message as
 * unhandled.
 */
package per.guojun.mulitipushmodule.emui;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

import java.util.ArrayList;
import java.util.List;

import per.guojun.mulitipushmodule.utils.L;

/**
 * 华为推送消息接收器，通过注册的回调分发token和连接状态。
 */
public class HuaweiPushRevicer extends PushReceiver {
    /**
     * Log打印统一Tag
     */
    public static final String TAG = "HuaweiPushRevicer";

    /**
     * 更新Token的标签
     */
    public static final String ACTION_TOKEN = "action.updateToken";

    /**
     * 更新UI的标签
     */
    public static final String ACTION_UPDATEUI = "action.updateUI";

    private boolean isRunning;

    private ActivityManager mActivityManager;

    private String mParam;

    private String mType;

    /**
     * All receiver instances share this list. A callback added twice is called twice, and
     * unRegisterPushCallback removes only its first occurrence.
     */
    private static List<IPushCallback> pushCallbacks = new ArrayList<IPushCallback>();

    private static final Object CALLBACK_LOCK = new Object();


    public static void registerPushCallback(IPushCallback pushCallback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.add(pushCallback);
        }
    }

    public static void unRegisterPushCallback(IPushCallback pushCallback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.remove(pushCallback);
        }
    }

    /**
     * 返回token时执行此回调方法
     *
     * @param context 上下文
     * @param token   token信息
     * @param extras  附加参数，参数名："belongId"，取值：token归属
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // If belongId is absent, this is null, and the log text below shows "null".
        String belongId = extras.getString("belongId");

        // 发送Token广播
        Intent intent = new Intent();
        intent.setAction(ACTION_TOKEN);
        // The token is stored under the action string itself as the key, which is how
        // HuaweiPushRevicerResult reads it back.
        intent.putExtra(ACTION_TOKEN, token);
        // The token intent goes first, so callbacks store the token before they see the log
        // intent.
        callBack(intent, context);

        // 发送日志
        Intent intentIU = new Intent();
        intentIU.setAction(ACTION_UPDATEUI);
        intentIU.putExtra("log", "belongId is:" + belongId + " Token is:" + token);
        callBack(intentIU, context);
    }


    /**
     * 当push连接状态变化时，此回调方法被执行
     *
     * @param context   上下文
     * @param connected True for connected, false for disconnected.
     */
    @Override
    public void onPushState(Context context, boolean connected) {
        // 发送日志
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);
        intent.putExtra("log", "The Push connection status is:" + connected);
        callBack(intent, context);
    }

    /**
     * Callbacks run on the caller's thread while it holds CALLBACK_LOCK. Registering or
     * unregistering from another thread waits until the loop finishes. Null entries are skipped.
     */
    private static void callBack(Intent msg, Context context) {
        synchronized (CALLBACK_LOCK) {
            for (IPushCallback pushCallback : pushCallbacks) {
                if (pushCallback != null) {
                    pushCallback.onReceive(msg, context);
                }
            }
        }
    }


    /**
     * 当通知消息被打开或通知栏上按钮被点击后，取消对应的通知
     *
     * @param context 上下文
     * @param event   事件类型
     * @param extras  通知消息的附加参数
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATEUI);

        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // The value defaults to 0 when pushNotifyId is absent, and in that case nothing is
            // cancelled.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        // The event is passed on to PushReceiver after the cancel, so its own event handling still
        // runs.
        super.onEvent(context, event, extras);
    }

    /**
     * 判断app是否在运行任务中
     */
    private boolean isAppRuning() {
        // Scans up to 100 running tasks and returns true as soon as either the top activity or the
        // base activity belongs to the app's package.
        for (ActivityManager.RunningTaskInfo task : mActivityManager.getRunningTasks(100)) {
            if (task.topActivity.getPackageName().equals("com.vallator.suponline.HandheldVallator")
                    || task.baseActivity.getPackageName().equals("com.vallator.suponline.HandheldVallator")) {
                L.i(task.topActivity.getPackageName() + "info.baseActivity.getPackageName()="
                        + task.baseActivity.getPackageName());
                return true;
            }
        }
        return false;
    }

    /**
     * 当push服务器向App推送消息时，执行此回调方法
     *
     * @param context     App的上下文信息
     * @param msg         推送消息
     * @param bundle      附加参数
     * @return 返回false表示未处理过此消息
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // Returning false reports the message as unhandled; the payload is not read.
        return false;
    }

    /**
     * Implemented by listeners such as HuaweiPushRevicerResult. onReceive gets an intent whose
     * action is either ACTION_TOKEN or ACTION_UPDATEUI.
     */
    public interface IPushCallback {
        void onReceive(Intent msg, Context context);
    }

}

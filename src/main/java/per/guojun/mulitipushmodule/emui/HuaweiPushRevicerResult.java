/*
 * Listens to HuaweiPushRevicer and makes HMSAgent push calls. The constructor registers this
 * object as a callback before requesting a token, so the token that later reaches
 * HuaweiPushRevicer.onToken comes through to onReceive. onReceive saves the token both here and in
 * the PushManager singleton. The constructor then enables both notification messages and
 * pass-through messages. The HMS calls are asynchronous, and each handler only logs its result
 * code.
 */
package per.guojun.mulitipushmodule.emui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetPushStateHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.android.hms.agent.push.handler.QueryAgreementHandler;

import per.guojun.basemodule.utils.L;
import per.guojun.mulitipushmodule.PushManager;

/**
 * 华为推送回调处理，负责获取token并开启消息接收
 */
public class HuaweiPushRevicerResult implements HuaweiPushRevicer.IPushCallback {

    /**
     * Holds the last token received, and deleteToken sends this value. It stays empty until
     * onReceive stores a token.
     */
    private String token = "";

    public HuaweiPushRevicerResult() {
        // Registration must come first, because a token returned after getToken is delivered only
        // to callbacks already in the list.
        registerBroadcast();//注册推送回调
        getToken();//获取token
        setReceiveNotifyMsg(true);
        setReceiveNormalMsg(true);
    }

    @Override
    public void onReceive(Intent msg, Context context) {
        // A null message or null extras is ignored. Only ACTION_TOKEN intents change state;
        // ACTION_UPDATEUI log intents are accepted and do nothing.
        if (msg == null) {
            return;
        }
        String action = msg.getAction();
        Bundle extras = msg.getExtras();
        if (extras == null) {
            return;
        }
        if (HuaweiPushRevicer.ACTION_TOKEN.equals(action)) {
            // The token is read under the ACTION_TOKEN key, matching the extra that
            // HuaweiPushRevicer.onToken puts.
            token = extras.getString(HuaweiPushRevicer.ACTION_TOKEN);// 转换成新的token
            PushManager.getInstance().setPUSH_TOKEN(token);
            L.i(token);
        } else if (HuaweiPushRevicer.ACTION_UPDATEUI.equals(action)) {
        }
    }

    /**
     * 获取token
     */
    private void getToken() {
        L.i("get token: begin");
        // This handler gets only a result code. The token itself arrives later through
        // HuaweiPushRevicer.onToken and then onReceive.
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                L.i("get token: end" + " code=" + rtnCode);
            }
        });
    }

    /**
     * 删除token
     */
    private void deleteToken() {
        L.i("deleteToken:begin");
        // Sends the token stored in the field, so if it runs before any onReceive, it passes the
        // empty string.
        HMSAgent.Push.deleteToken(token, new DeleteTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                L.i("deleteToken:end" + " code=" + rtnCode);
            }
        });

    }

    /**
     * 获取push通道状态
     */
    private void getPushStatus() {
        L.i("getPushState:begin");
        HMSAgent.Push.getPushState(new GetPushStateHandler() {
            @Override
            public void onResult(int rtnCode) {
                L.i("getPushState:end" + " code=" + rtnCode);
            }
        });
    }

    /**
     * 开启/关闭接受普通消息
     */
    private void setReceiveNormalMsg(boolean isReceiveNormalMsg) {
        L.i("enableReceiveNormalMsg:begin");
        // Passing true enables pass-through messages and false disables them; the constructor
        // passes true.
        HMSAgent.Push.enableReceiveNormalMsg(isReceiveNormalMsg, new EnableReceiveNormalMsgHandler() {
            @Override
            public void onResult(int rtnCode) {
                L.i("enableReceiveNormalMsg:end" + " code=" + rtnCode);
            }
        });
    }

    /**
     * 开启/关闭-接收通知栏消息
     */
    private void setReceiveNotifyMsg(boolean isReceiveNotifyMsg) {
        L.i("enableReceiveNotifyMsg:begin");
        // Passing true enables notification-bar messages and false disables them; the constructor
        // passes true before it enables normal messages.
        HMSAgent.Push.enableReceiveNotifyMsg(isReceiveNotifyMsg, new EnableReceiveNotifyMsgHandler() {
            @Override
            public void onResult(int rtnCode) {
                L.i("enableReceiveNotifyMsg:end" + " code=" + rtnCode);
            }
        });

    }

    /**
     * 查询用户是否同意TermsUI
     */
    private void showAgreement() {
        L.i("queryAgreement:begin");
        HMSAgent.Push.queryAgreement(new QueryAgreementHandler() {
            @Override
            public void onResult(int rtnCode) {
                L.i("queryAgreement:end" + " code=" + rtnCode);
            }
        });

    }

    /**
     * 注册推送回调
     */
    private void registerBroadcast() {
        HuaweiPushRevicer.registerPushCallback(this);
    }

}

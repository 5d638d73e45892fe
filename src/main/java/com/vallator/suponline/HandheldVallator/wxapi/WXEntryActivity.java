/*
 * Receives the result of a WeChat authorization handed back by the WeChat app. onCreate and
 * onNewIntent both pass the intent to the SDK, which calls back onReq or onResp, and an intent it
 * cannot handle closes the page at once. A successful auth response stores the code in the login
 * preferences and restarts MainActivity in a fresh task. Any other response shows a refusal toast
 * and returns to LoginActivity. Every path ends in finish().
 */
package com.vallator.suponline.HandheldVallator.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.ui.activity.LoginActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.MainActivity;

import darks.log.Logger;

/**
 * 微信回调页：接收登录页发起的微信授权结果
 * 授权成功时把授权码交给MainActivity的微信登录（新用户绑定手机，老用户直接进入首页），
 * 拒绝或取消时提示并回到登录页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static Logger log = Logger.getLogger(WXEntryActivity.class);

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // When handleIntent returns false there is no callback to wait for, so the blank page is
        // closed.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest callback.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        log.info("wechat resp, type=" + resp.getType() + ", errCode=" + resp.errCode);
        // Only an auth response with ERR_OK passes; a cancel, a denial or a response of another
        // type takes the else branch.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            //授权码按微信登录的凭证保存，由MainActivity向服务器登录
            getSharedPreferences(getString(R.string.login_message), MODE_PRIVATE).edit()
                    .putBoolean(getString(R.string.wechat_login), true)
                    .putString(getString(R.string.wechat_refresh_token), ((SendAuth.Resp) resp).code)
                    .commit();
            // NEW_TASK with CLEAR_TASK drops every activity of the old task, so back cannot return
            // to the login screen.
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.wechat_login_refused), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
    }
}

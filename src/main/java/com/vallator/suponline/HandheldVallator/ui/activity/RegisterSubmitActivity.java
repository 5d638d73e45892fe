/*
 * Confirmation screen after registration. It sets up an action bar titled with the
 * register-success string, with LoginActivity as its up target, creates and registers an IWXAPI
 * instance under a fixed app id, and lets the user leave to MainActivity.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import darks.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

public class RegisterSubmitActivity extends BaseRxActivity {
    private static Logger log = Logger.getLogger(RegisterSubmitActivity.class);
    private IWXAPI api;
    private String from = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        setContentView(R.layout.activity_register_submit);

        from = getIntent().getStringExtra("from_wechat");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        JSONObject actionBarJson = new JSONObject();
        try {
            actionBarJson.put("isParent", true);
            actionBarJson.put("parentId", R.string.up_return);
            actionBarJson.put("titleId", R.string.register_succ);
            actionBarJson.put("moreReturn", false);
            actionBarJson.put("toClass", LoginActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar actionBar = new XActionBar(this);
        actionBar.createActionBar(actionBarJson); //调用创建标题栏函数

    }

    /**
     * Starts MainActivity and finishes this screen, so going back from MainActivity does not
     * return here.
     */
    public void returnLogin(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and only on API 19 or later, the same teardown step the other
        // screens use.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(getApplication());
        }

    }
}

/*
 * Confirmation screen shown after a password reset succeeds. It sets up the same kind of action
 * bar as the reset screen, with LoginActivity as the target class and a success title. toLogin
 * opens the login screen, and onDestroy applies the input-method leak workaround on KitKat and
 * later.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

public class FindPasswordSuccessActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(FindPasswordSuccessActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);

        setContentView(R.layout.activity_find_password_succ);

        // Same keys as the reset screen's action bar configuration, with only the title resource
        // changed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent", true);
            jsonObject.put("parentId", R.string.up_return);
            jsonObject.put("titleId", R.string.find_password_succ);
            jsonObject.put("moreReturn", false);
            jsonObject.put("toClass", LoginActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        XActionBar xActionBar = new XActionBar(this);
        xActionBar.createActionBar(jsonObject);
    }

    /**
     * Click handler that starts LoginActivity with a plain intent. No flags are set and finish()
     * is not called here.
     */
    public void toLogin(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 优化输入法内存泄露
            Reflector.fixFocusedViewLeak(FindPasswordSuccessActivity.this.getApplication());
        }
    }
}

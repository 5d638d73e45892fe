/*
 * Shows the confirmation screen after the machine code is changed, with an action bar titled by
 * machine_bind_succ and a handler that opens LoginActivity.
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

public class ModifyMachineCodeSuccessActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(ModifyMachineCodeSuccessActivity.class);

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        setContentView(R.layout.activity_modify_machine_code_succ);

        JSONObject jsonObject = new JSONObject();
        try {
            // isParent is false, so no parentId or toClass is supplied, unlike the screen that
            // opens this one.
            jsonObject.put("isParent", false);
            jsonObject.put("titleId", R.string.machine_bind_succ);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar actionBar = new XActionBar(this);
        actionBar.createActionBar(jsonObject);
    }

    /**
     * Public View-taking click handler that starts LoginActivity with a plain intent and no flags.
     */
    public void returnToLogin (View view) {
        Intent intent = new Intent(ModifyMachineCodeSuccessActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();

        if (Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }
}

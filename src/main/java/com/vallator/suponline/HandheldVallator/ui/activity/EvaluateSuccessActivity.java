/*
 * Confirms that an order evaluation went through and sends the user back to
 * DisplayMessageRxActivity. The Back key and eToDetails both start that activity and finish this
 * one, so the confirmation screen does not remain on the stack.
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

public class EvaluateSuccessActivity extends BaseRxActivity {
    private static Logger log = Logger.getLogger(EvaluateSuccessActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState="+savedInstanceState);
        this.setContentView(R.layout.activity_evaluate_succ);

        // A non-parent action bar holding only a title, unlike the other screens, which also give
        // a parent and a toClass.
        JSONObject jo = new JSONObject();
        try {
            jo.put("isParent", false);
            jo.put("titleId", R.string.evaluate_succ);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(jo);
    }

    //监听返回按键
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, DisplayMessageRxActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Has the public (View) signature that a layout's android:onClick attribute requires, and does
     * the same thing as the Back key.
     */
    public void eToDetails(View view) {
        Intent intent = new Intent(this, DisplayMessageRxActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        int sdkInt = Build.VERSION.SDK_INT;
        if(sdkInt >= 19){
            Reflector.fixFocusedViewLeak(this.getApplication());
        }
    }
}

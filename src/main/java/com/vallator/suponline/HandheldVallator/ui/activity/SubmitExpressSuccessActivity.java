/*
 * Shows the activity_submit_express_succ layout under a title-only action bar; isParent is false,
 * so no up target is configured. Its one action opens FixedDetailsActivity.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

public class SubmitExpressSuccessActivity extends BaseRxActivity {
    private static Logger log = Logger.getLogger(SubmitExpressSuccessActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        setContentView(R.layout.activity_submit_express_succ);

        JSONObject actionBarJson = new JSONObject();
        try {
            actionBarJson.put("isParent", false);
            actionBarJson.put("titleId", R.string.submit_express_succ_title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar actionBar = new XActionBar(this);
        actionBar.createActionBar(actionBarJson); //调用创建标题栏函数

    }

    /**
     * This screen is not finished, so it stays under FixedDetailsActivity on the back stack and
     * back returns to it.
     */
    public void toDetails(View v) {
        startActivity(new Intent(SubmitExpressSuccessActivity.this, FixedDetailsActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same API-19 guard and teardown call as the other screens, run after super.onDestroy.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(getApplication());
        }

    }
}

/*
 * Shows the activity_feedback_succ layout under a title-only action bar. Each time the screen
 * becomes visible, it clears DataManager's feed list. Both the back key and ToHomePage set
 * DataManager's checked id to 0 and start DisplayMessageRxActivity.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

public class SubmitSuccessActivity extends BaseRxActivity {
    private static Logger log = Logger.getLogger(SubmitSuccessActivity.class);
    private DataManager dataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        setContentView(R.layout.activity_feedback_succ);

        JSONObject actionBarJson = new JSONObject();
        try {
            actionBarJson.put("isParent", false);
            actionBarJson.put("titleId", R.string.feedback_succ_title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar actionBar = new XActionBar(this);
        actionBar.createActionBar(actionBarJson); //调用创建标题栏函数
        dataManager = (DataManager) getApplication();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not only the first, so the list is emptied again whenever the
        // screen returns to view.
        dataManager.clearFeedList();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key does not finish this activity; a
        // DisplayMessageRxActivity is started on top of it instead.
        dataManager.setCheckedId(0);//设置控制主界面跳转到第一个
        startActivity(new Intent(this, DisplayMessageRxActivity.class));
    }

    public void ToHomePage(View v) {
        dataManager.setCheckedId(0);//设置控制主界面跳转到第一个
        startActivity(new Intent(this, DisplayMessageRxActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }
}

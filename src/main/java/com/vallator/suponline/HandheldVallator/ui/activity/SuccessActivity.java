/*
 * Shows a confirmation screen after a submission, with an action bar built from a small JSON
 * config. The text shown comes from the "description" Intent extra, or the feedback success title
 * string when that extra is absent. Each time the screen starts it clears the feed list held in
 * the application-wide DataManager. Leaving by the back key or the home button resets the checked
 * id to 0, opens DisplayMessageRxActivity and finishes this screen, so it does not stay on the
 * back stack.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

/**
 * 提交成功页面
 */

public class SuccessActivity extends BaseRxActivity {
    private static Logger log = Logger.getLogger(SuccessActivity.class);
    private DataManager dataManager;
    private TextView successDescription;
    /**
     * Text for success_description; it holds the default string until a non-null extra replaces
     * it.
     */
    private String description;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        setContentView(R.layout.activity_success);
        description = getString(R.string.feedback_succ_title);
        try {
            // The value read from the Intent, when present, replaces the default title string set on
            // the line above.
            String extra = getIntent().getStringExtra("description");
            description = extra != null ? extra : description;
            title = getIntent().getStringExtra("title");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // isParent false with only a titleId, so the action bar gets a title and no parent entry;
        // titleId is a resource id stored as an int.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent", false);
            jsonObject.put("titleId", R.string.feedback_succ_title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(jsonObject);
        // The Application object is cast to DataManager, so the app's application class must be
        // DataManager or this throws ClassCastException.
        dataManager = (DataManager) getApplication();
        successDescription = findViewById(R.id.success_description);
        successDescription.setText(description);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the feed list is emptied
        // again each time.
        dataManager.clearFeedList();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called; instead the checked id is reset and the message
        // screen is opened, the same path as ToHomePage.
        dataManager.setCheckedId(0);
        startActivity(new Intent(SuccessActivity.this,DisplayMessageRxActivity.class));
        finish();
    }

    /**
     * 点返回首页按钮
     * @param view 按钮
     */
    public void ToHomePage(View view) {
        dataManager.setCheckedId(0);
        //跳到消息页面
        startActivity(new Intent(SuccessActivity.this,DisplayMessageRxActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // API 19 is KITKAT; the Reflector call runs only on that level and above.
        if (Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }

}

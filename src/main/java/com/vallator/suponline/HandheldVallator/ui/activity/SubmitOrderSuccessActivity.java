/*
 * Shows an order-success layout under a title-only action bar, with two exits handled by goTo. One
 * exit opens FixedListActivity; the other sets DataManager's checked id to 0 and opens
 * DisplayMessageRxActivity. Both exits finish this screen first, so going back from the next
 * screen skips it.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.fixed.FixedListActivity;

import darks.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

public class SubmitOrderSuccessActivity extends BaseRxActivity {
    private static Logger log = Logger.getLogger(SubmitOrderSuccessActivity.class);
    /**
     * Obtained by casting the application context, so the checked id written in goTo outlives this
     * activity.
     */
    DataManager mDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        setContentView(R.layout.activity_submit_order_succ);
        JSONObject actionBarJson = new JSONObject();
        try {
            actionBarJson.put("isParent", false);
            actionBarJson.put("titleId", R.string.submit_label);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar actionBar = new XActionBar(this);
        actionBar.createActionBar(actionBarJson); //调用创建标题栏函数
        mDataManager = (DataManager) getApplicationContext();
    }

    public void goTo(View v) {
        // Dispatches on the clicked view's id; any other id does nothing.
        switch (v.getId()) {
            case R.id.look_order:
                // finish only marks this activity to close, so the startActivity call that follows
                // still runs from it.
                finish();
                startActivity(new Intent(this, FixedListActivity.class));
                break;
            case R.id.return_home:
                mDataManager.setCheckedId(0);//设置控制主界面跳转到第一个
                finish();
                startActivity(new Intent(this, DisplayMessageRxActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }
}

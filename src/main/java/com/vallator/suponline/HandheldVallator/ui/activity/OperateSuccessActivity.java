/*
 * Confirmation page shown after a change succeeds, for example the referee update. Its action bar
 * has the up_null label and a single target, DisplayMessageRxActivity. The OK button resets the
 * checked id in DataManager to 0 and then opens DisplayMessageRxActivity.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.os.Build;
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

public class OperateSuccessActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(OperateSuccessActivity.class);
    DataManager mDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        setContentView(R.layout.activity_operate_succ);

        JSONObject param = new JSONObject();
        try {
            param.put("isParent", true);
            param.put("parentId", R.string.up_null);
            param.put("titleId", R.string.operate_succ_label);
            param.put("moreReturn", false);
            param.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar bar = new XActionBar(this);
        bar.createActionBar(param);

        // The application context is cast to DataManager. This works only while the app's
        // Application class is DataManager.
        mDataManager = (DataManager)getApplicationContext();
    }

    public void modifyOk(View v)
    {
        // The checked id is reset before the display page starts, so that page reads 0. This
        // activity is not finished here.
        mDataManager.setCheckedId(0);
        Intent intent=new Intent(OperateSuccessActivity.this,DisplayMessageRxActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            Reflector.fixFocusedViewLeak(getApplication());
    }
}

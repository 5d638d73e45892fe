/*
 * Shows the user protocol layout under an action bar that XActionBar builds from a JSON
 * description, with SystemSettingActivity as toClass; the screen has no other logic.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.os.Build;
import android.os.Bundle;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

public class UserProtocolActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(UserProtocolActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log.warn("savedInstanceState=" + savedInstanceState);

        setContentView(R.layout.activity_user_protocol);

        // A JSONException while filling the options is only printed, and createActionBar still
        // receives the partly filled object.
        JSONObject jo = new JSONObject();
        try {
            jo.put("isParent", true);
            jo.put("parentId", R.string.up_return);
            jo.put("titleId", R.string.user_proto);
            jo.put("moreReturn",false);
            jo.put("toClass",SystemSettingActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(jo);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The Reflector leak helper is called on the application only on API 19 and above, after
        // super.onDestroy.
        if(Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }
}

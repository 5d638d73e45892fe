/*
 * Hosts SupplementMessageFragment in a container under an action bar built from JSON options.
 * onCreate builds the bar first and then adds the fragment only when the container holds none, so
 * a recreated screen keeps the fragment it already had.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.fragment.SupplementMessageFragment;

import darks.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

/**
 * 此类用于用户注册后，对注册信息进行补充的界面
 */
public class UserRegisterExtendActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(UserRegisterExtendActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        log.warn("savedInstanceState=" + savedInstanceState);

        setContentView(R.layout.activity_user_register_extend);

        JSONObject jo = new JSONObject();
        try {
            jo.put("isParent", true);
            jo.put("parentId", R.string.up_return);
            jo.put("titleId", R.string.message_supplement);
            jo.put("moreReturn", false);
            jo.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(jo);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager restores the fragment it held, so this lookup finds
        // it and the null check stops a second copy from being added on top.
        Fragment fragment = fm.findFragmentById(R.id.user_register_extend_container);
        if (fragment == null) {
            fragment = new SupplementMessageFragment();
            // commit schedules the add instead of running it at once, so the fragment is attached
            // after onCreate returns.
            fm.beginTransaction().add(R.id.user_register_extend_container, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The Reflector leak helper runs only on API 19 and above, after super.onDestroy.
        if(Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }
}

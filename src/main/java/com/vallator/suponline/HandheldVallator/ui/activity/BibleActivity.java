/*
 * Shows the static activity_bible layout with no further setup. On API 19 and above it runs
 * Reflector.fixFocusedViewLeak after destruction, the same cleanup AllFixOrderActivity performs.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.os.Build;
import android.os.Bundle;

import com.vallator.suponline.HandheldVallator.R;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

public class BibleActivity extends BaseRxActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bible);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //增加对输入法的LEAK
        if (Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }

}

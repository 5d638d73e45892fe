/*
 * Shows the confirmation screen after an invoice upload, with an action bar that has the feedback
 * success title and no parent entry. The home button only finishes this screen, returning to
 * whatever screen is below it, and onDestroy calls the Reflector helper on KitKat and above.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

public class UploadInvoiceSuccessActivity extends BaseRxActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_invoice_success);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent",false);
            jsonObject.put("titleId",R.string.feedback_succ_title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(jsonObject);
    }

    /**
     * Unlike SuccessActivity, this does not reset DataManager or start another screen.
     */
    public void ToHomePage(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }
}

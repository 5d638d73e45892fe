/*
 * Displays the upload-success layout and defines no other behaviour here.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.os.Bundle;

import com.vallator.suponline.HandheldVallator.R;

import per.guojun.basemodule.BaseRxActivity;

public class UploadSuccessActivity extends BaseRxActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_success);
    }

}

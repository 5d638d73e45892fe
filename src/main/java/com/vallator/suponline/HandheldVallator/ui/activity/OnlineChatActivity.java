/*
 * Shows the online chat layout and keeps a reference to its frame container. Nothing is added to
 * that container here.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.vallator.suponline.HandheldVallator.R;

public class OnlineChatActivity extends AppCompatActivity {

    FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_chat);
        mFrameLayout = (FrameLayout)findViewById(R.id.online_chat_fl);
    }
}

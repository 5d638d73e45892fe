/*
 * Entry point for push message taps. It reads the "type" and "param" extras and hands them to
 * GotoPushPage, unless the page that matches the type is already in front, and then closes.
 * Whether the app is running is checked before super.onCreate, by scanning the running tasks for
 * the app package. If it is running, the class of the front task's top activity decides whether to
 * route. onNewIntent repeats this routing for intents delivered to an existing instance, without
 * the running check. A missing or empty extra just closes the activity.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;

import com.vallator.suponline.HandheldVallator.R;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.mulitipushmodule.GotoPushPage;
import per.guojun.mulitipushmodule.utils.L;

public class PushMessageDispatchActivity extends BaseRxActivity{

    String mType;
    String mParam;

    private ActivityManager mActivityManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The manager must be set before isAppRuning, which reads it. Both happen before
        // super.onCreate.
        mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        boolean appIsRunning = isAppRuning();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_message_dispatch);

        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        mParam = intent.getStringExtra("param");

        L.i(mType + "____" + mParam);
        // Both extras must be non-null and non-empty, otherwise nothing is routed.
        if (mParam != null && !"".equals(mParam) && mType != null && !"".equals(mType)) {
            if (appIsRunning) {
                // getRunningTasks(1) returns the front task. Its top activity's class name selects
                // the case below.
                String className = mActivityManager.getRunningTasks(1).get(0).topActivity.getClassName();
                // If the page that matches the message type is in front (appeal, reply or url),
                // nothing is opened; this activity closes either way.
                switch (className) {
                    //「诊断申请单详情页面」在前台时，诊断申请单消息不在此跳转
                    case "com.vallator.suponline.HandheldVallator.FixedDetails":
                        if (!"appeal".equals(mType)) {
                            GotoPushPage.gotoPushPage(this, mType, mParam);
                            finish();
                        }
                        break;
                    case "com.vallator.suponline.HandheldVallator.ui.activity.FeedbackRxActivity":
                        //反馈页面
                        if (!"reply".equals(mType)) {
                            GotoPushPage.gotoPushPage(this, mType, mParam);
                            finish();
                        }
                        break;
                    case "com.vallator.suponline.HandheldVallator.loadweb.WebActivity":
                        //网页页面
                        if (!"url".equals(mType)) {
                            GotoPushPage.gotoPushPage(this, mType, mParam);
                            finish();
                        }
                        break;
                    default:
                        GotoPushPage.gotoPushPage(this, mType, mParam);
                        finish();
                }
                finish();
            } else {
                // When the app was not running, the message is always routed, whatever its type.
                GotoPushPage.gotoPushPage(this, mType, mParam);
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        mType = intent.getStringExtra("type");
        mParam = intent.getStringExtra("param");

        // The new intent's extras replace the old ones. The same three pages suppress their own
        // message types as in onCreate.
        mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (mParam != null && !"".equals(mParam) && mType != null && !"".equals(mType)) {
            String className = mActivityManager.getRunningTasks(1).get(0).topActivity.getClassName();

            switch (className) {

                case "com.vallator.suponline.HandheldVallator.FixedDetails"://诊断申请单详情页面
                    if (!"appeal".equals(mType)) {
                        GotoPushPage.gotoPushPage(this, mType, mParam);
                        finish();
                    }
                    break;
                case "com.vallator.suponline.HandheldVallator.ui.activity.FeedbackRxActivity"://反馈页面
                    if (!"reply".equals(mType)) {
                        GotoPushPage.gotoPushPage(this, mType, mParam);
                        finish();
                    }
                    break;
                case "com.vallator.suponline.HandheldVallator.loadweb.WebActivity"://网页页面
                    if (!"url".equals(mType)) {
                        GotoPushPage.gotoPushPage(this, mType, mParam);
                        finish();
                    }
                    break;
                default:
                    GotoPushPage.gotoPushPage(this, mType, mParam);
                    finish();
            }
            finish();
        } else {
            finish();
        }

    }

    /**
     * Returns true when any of up to 100 running tasks has the app package as its top or base
     * activity. It logs the first match and stops scanning there.
     */
    private boolean isAppRuning() {

        boolean appRuning = false;
        for (ActivityManager.RunningTaskInfo runningTaskInfo : mActivityManager.getRunningTasks(100)) {
            if (runningTaskInfo.topActivity.getPackageName().equals("com.vallator.suponline.HandheldVallator") || runningTaskInfo.baseActivity.getPackageName().equals("com.vallator.suponline.HandheldVallator")) {
                appRuning = true;
                L.i(runningTaskInfo.topActivity.getPackageName() + "info.baseActivity.getPackageName()=" + runningTaskInfo.baseActivity.getPackageName());
                break;
            }
        }

        return appRuning;
    }


}

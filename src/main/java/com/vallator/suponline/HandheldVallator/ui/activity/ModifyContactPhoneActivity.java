/*
 * Lets the user replace the contact phone number. The entered number is checked locally, then
 * either a verification code is requested for it or the number and code are sent as a PUT to
 * user/phone. Both buttons go through phoneClick, which stores the number in newPhone and in
 * DataManager before branching. Each AsyncTask reads newPhone in onPreExecute and hands its
 * response back to dealVerify or dealPut on the UI thread. A successful code request starts a
 * one-second Runnable countdown whose remaining seconds are kept on the DataManager application
 * object, and onDestroy stops that countdown and cancels any running task.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.Rules;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

/**
 * 修改联系手机号
 * 输入新手机号，获取短信验证码，提交后保存新手机号
 */
public class ModifyContactPhoneActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(ModifyContactPhoneActivity.class);
    private DataManager dataManager;
    private EditText inputPhone, inputVerify;
    private TextView phoneError, verifyError, getVerify;
    private ImageView waitVerify;
    private AnimationDrawable aniDraw;
    /**
     * Kept so onDestroy can cancel a request that is still running; each field is replaced on
     * every new execute.
     */
    private AsyncTask verifyTask, phoneTask;
    /**
     * Main-thread handler that drives the countdown Runnable; the same instance is needed to post
     * it and to remove it.
     */
    private Handler handler = new Handler();
    /**
     * Set by phoneClick and read by both tasks in onPreExecute, which runs on the UI thread during
     * execute(), so each request carries the number entered at the moment of the click.
     */
    private String newPhone = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        setContentView(R.layout.activity_modify_contact_phone);

        JSONObject titleData = new JSONObject();
        try {
            titleData.put("isParent", true);
            titleData.put("parentId", R.string.up_return);
            titleData.put("titleId", R.string.modify_contact_phone);
            titleData.put("moreReturn", false);
            titleData.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(titleData);

        init();
    }

    private void init() {
        dataManager = (DataManager) getApplication();
        inputPhone = (EditText) findViewById(R.id.input_new_phone);
        inputVerify = (EditText) findViewById(R.id.phone_input_verify);
        phoneError = (TextView) findViewById(R.id.new_phone_error);
        verifyError = (TextView) findViewById(R.id.phone_verify_error);
        getVerify = (TextView) findViewById(R.id.phone_get_verify_code);
        waitVerify = (ImageView) findViewById(R.id.phone_wait_verify);
        TextView currentPhone = (TextView) findViewById(R.id.current_phone);
        currentPhone.setText(dataManager.getPhoneNum());
    }

    /**
     * 输入时隐藏错误提示
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Any edit hides the matching error label, so an error shown by phoneClick stays visible
        // only until the user types in that field.
        inputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneError.setVisibility(View.GONE);
            }
        });
        inputVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                verifyError.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick keeps the countdown from touching views and DataManager after
        // the screen is gone.
        handler.removeCallbacks(runnable);
        Loading.hideLoading();
        // Only a task that is still RUNNING is cancelled; cancel(true) interrupts the worker and
        // keeps its result from reaching dealVerify or dealPut.
        if (verifyTask != null && !verifyTask.isCancelled() && verifyTask.getStatus() == AsyncTask.Status.RUNNING) {
            verifyTask.cancel(true);
            verifyTask = null;
        }
        if (phoneTask != null && !phoneTask.isCancelled() && phoneTask.getStatus() == AsyncTask.Status.RUNNING) {
            phoneTask.cancel(true);
            phoneTask = null;
        }
        // The focused-view leak workaround is called only on API level 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }

    /**
     * 获取验证码和提交按钮的点击响应
     * @param v 被点击的控件
     */
    public void phoneClick(View v) {
        // The number is trimmed first, so spaces around an 11-digit number do not fail the length
        // check; the check runs before the switch, so the submit button also rejects an invalid
        // number.
        newPhone = inputPhone.getText().toString().trim();
        // 新手机号须为11位且符合手机号规则
        if (newPhone.length() != 11 || !new Rules(newPhone).telRule()) {
            phoneError.setVisibility(View.VISIBLE);
            return;
        }
        // Stored on the application object before either request, whichever button was pressed.
        dataManager.setNewPhoneNum(newPhone);
        switch (v.getId()) {
            case R.id.phone_get_verify_code:
                // The text button is swapped for a looping loading animation until dealVerify
                // restores it.
                getVerify.setVisibility(View.GONE);
                waitVerify.setVisibility(View.VISIBLE);
                waitVerify.setBackgroundResource(R.drawable.img_loading);
                aniDraw = (AnimationDrawable) waitVerify.getBackground();
                aniDraw.start();
                verifyTask = new verifyTask().execute();
                break;
            case R.id.modify_phone_submit:
                // A blank code shows the error label and sends nothing.
                if (inputVerify.getText().toString().trim().equals("")) {
                    verifyError.setVisibility(View.VISIBLE);
                } else {
                    Loading.showLoading(this);
                    Loading.setText(R.string.submitting);
                    // The trimmed code is passed as the execute argument and read in
                    // doInBackground as str[0].
                    phoneTask = new phonePutTask().execute(inputVerify.getText().toString().trim());
                }
                break;
        }
    }

    /**
     * 验证码请求结果：成功则开始60秒倒计时，否则恢复获取按钮
     */
    private void dealVerify(String response) {
        // A null result from stringToJsonObject is handled below as a communication failure; a
        // parsed object counts as success only when its Error field is the string "0".
        JSONObject json = new AnalysisJson().stringToJsonObject(response);
        // The animation is stopped and the button shown again in both outcomes.
        aniDraw.stop();
        waitVerify.setVisibility(View.GONE);
        getVerify.setVisibility(View.VISIBLE);
        if (json != null && json.optString("Error").equals("0")) {
            log.info("verification-http succ");
            // The text is cleared and clicks are disabled so no second code can be requested
            // during the countdown; the runnable fills in the remaining seconds.
            getVerify.setText("");
            getVerify.setClickable(false);
            dataManager.setSecond(60);
            // post runs the first tick at once: with 60 seconds stored it shows "60s" and stores
            // 59.
            handler.post(runnable);
        } else {
            log.info("verification-http failure, response=" + response);
            getVerify.setText(getResources().getString(R.string.get_verify_code));
            getVerify.setClickable(true);
            // Reset to 60 so a later successful request starts a full countdown.
            dataManager.setSecond(60);
            if (json != null) {
                // The server's Error value is parsed as an integer and turned into readable text
                // by ErrorCode.
                Toast.makeText(getApplicationContext(), getString(R.string.get_verification_failure)
                        + new ErrorCode(this).errorResult(Integer.valueOf(json.optString("Error"))), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), response + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The next tick is scheduled before the check, so the final branch has to remove it
            // again. Starting from 60, the label runs from 60s down to 1s over sixty ticks; on the
            // sixty-first tick the count is 0, so the button text and clickability come back and
            // the count is reset to 60.
            handler.postDelayed(runnable, 1000);
            if (dataManager.getSecond() > 0) {
                String str = dataManager.getSecond() + "s";
                getVerify.setText(str);
                dataManager.setSecond(dataManager.getSecond() - 1);
            } else {
                getVerify.setText(getResources().getString(R.string.get_verify_code));
                getVerify.setClickable(true);
                dataManager.setSecond(60);
                handler.removeCallbacks(runnable);
            }
        }
    };

    /**
     * 修改结果：成功则保存新手机号并跳转成功页面
     */
    private void dealPut(String response) {
        // The loading dialog opened by phoneClick is hidden first, whatever the outcome.
        Loading.hideLoading();
        JSONObject json = new AnalysisJson().stringToJsonObject(response);
        if (json != null) {
            if (json.optString("Error").equals("0")) {
                log.info("user/phone put succ");
                // On success the new number replaces the current one in memory and under the
                // login_phone preference, which FaceLoginActivity reads when no login name is
                // stored.
                dataManager.setPhoneNum(newPhone);
                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.login_message), MODE_PRIVATE).edit();
                editor.putString(getString(R.string.login_phone), newPhone);
                // commit writes synchronously, so the preference is saved before the success
                // screen starts.
                editor.commit();
                startActivity(new Intent(this, OperateSuccessActivity.class));
            } else {
                log.info("user/phone put failure, response=" + response);
                Toast.makeText(getApplicationContext(), getString(R.string.modify_contact_phone_failure)
                        + new ErrorCode(this).errorResult(Integer.valueOf(json.optString("Error"))), Toast.LENGTH_LONG).show();
            }
        } else {
            log.warn("user/phone put failure, AnalysisJson error, response=" + response);
            Toast.makeText(getApplicationContext(), response + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 向新手机号发送验证码
     */
    private class verifyTask extends AsyncTask<Void, Void, String> {
        HashMap<String, String> hashMap = new HashMap<>();

        @Override
        protected void onPreExecute() {
            hashMap.put("phone", newPhone);
            // The code field is sent empty for this request; only the phone number tells the
            // server where to send the code.
            hashMap.put("verification_code", "");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Checked before the request so a task cancelled between execute and start does not
            // call the server.
            if (isCancelled()) {
                return null;
            }
            return new HttpHelper().doGet("verification", hashMap);
        }

        @Override
        protected void onPostExecute(String s) {
            if (isCancelled()) {
                log.info("verifyTask cancel");
            } else {
                dealVerify(s);
            }
        }
    }

    /**
     * PUT user/phone：token、新手机号、验证码
     */
    private class phonePutTask extends AsyncTask<String, Void, String> {
        HashMap<String, String> hashMap = new HashMap<>();

        @Override
        protected void onPreExecute() {
            // The token and number are captured on the UI thread; the code is added later in
            // doInBackground from the execute argument.
            hashMap.put("token", dataManager.getToken());
            hashMap.put("phone", newPhone);
        }

        @Override
        protected String doInBackground(String... str) {
            if (isCancelled()) {
                return null;
            }
            hashMap.put("verification_code", str[0]);
            return new HttpHelper().doPut("user/phone", hashMap);
        }

        @Override
        protected void onPostExecute(String s) {
            if (isCancelled()) {
                Loading.hideLoading();
                log.info("phoneTask cancel");
            } else {
                dealPut(s);
            }
        }
    }
}

/*
 * Runs the password change screen: it takes the old password, a new one and a confirmation. The
 * new and confirmation fields are checked locally before httpTask sends a PUT to "user/password"
 * with the stored token. On success the new password is saved to DataManager and
 * SharedPreferences, and OperateSuccessActivity opens. The Loading overlay is shown before the
 * request and hidden when the reply is handled, when a running task is cancelled in onStop, and in
 * onDestroy.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

/**
 * 修改密码操作
 */
public class ModifyPasswordActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(ModifyPasswordActivity.class);

    private EditText firstPwd;

    private EditText secondPwd;

    private TextView newPasswordError;

    private TextView textHint;

    private CheckBox checkBox;

    private DataManager dataManager;

    private int modifyPassParentId;

    private AsyncTask passwordTask;

    /**
     * The old password sent as "password". Its error label is hidden on edit.
     */
    private EditText initialPassword;
    private TextView initialPasswordError;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        setContentView(R.layout.activity_modify_password);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent", true);
            jsonObject.put("parentId", R.string.up_return);
            jsonObject.put("titleId", R.string.modify_password_label);
            jsonObject.put("moreReturn", false);
            jsonObject.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar actionBar = new XActionBar(this);
        actionBar.createActionBar(jsonObject);

        init();
    }

    private void init () {
        checkBox = (CheckBox) findViewById(R.id.see_password);
        firstPwd = (EditText) findViewById(R.id.new_password);
        secondPwd = (EditText) findViewById(R.id.onesmore_password);
        newPasswordError = (TextView) findViewById(R.id.new_password_error);
        textHint = (TextView) findViewById(R.id.error_hint);
        dataManager = (DataManager) getApplication();
        modifyPassParentId = dataManager.getModifyPassParentId();

        initialPassword = (EditText) findViewById(R.id.initail_password);
        initialPasswordError = (TextView) findViewById(R.id.initail_password_error);
    }

    @Override
    protected void onResume () {
        super.onResume();
        // Checking the box switches all three fields between plain and masked input types, so the
        // old, new and confirmation fields always match.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged (CompoundButton compoundButton, boolean isChecked) {
                //如果勾中选择框，显示密码明文字符串，否则以点的形式显示密码
                if (isChecked) {
                    log.debug("display password checked");
                    firstPwd.setInputType(144);
                    secondPwd.setInputType(144);
                    initialPassword.setInputType(144);
                } else {
                    firstPwd.setInputType(129);
                    secondPwd.setInputType(129);
                    initialPassword.setInputType(129);
                }
            }
        });

        initialPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged (CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged (Editable editable) {
                initialPasswordError.setVisibility(View.GONE);
            }
        });

        // Editing the new password hides both the mismatch hint and the empty-password error.
        firstPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged (CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged (Editable editable) {
                setTextDisplay();
                newPasswordError.setVisibility(View.GONE);
            }
        });

        // Editing the confirmation hides only the mismatch hint.
        secondPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged (CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged (Editable editable) {
                setTextDisplay();
            }
        });
    }

    @Override
    protected void onStop () {
        super.onStop();
        // Leaving the foreground cancels a running request and removes the overlay, so the change
        // must be resubmitted on return.
        if (passwordTask != null && !passwordTask.isCancelled() && passwordTask.getStatus() == AsyncTask.Status.RUNNING) {
            passwordTask.cancel(true);
            passwordTask = null;
            Loading.hideLoading();
        }
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Hidden again here so the overlay cannot outlive the activity.
        Loading.hideLoading();

        if (Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }

    private void setTextDisplay () {
        if (textHint.getVisibility() == View.VISIBLE) {
            textHint.setVisibility(View.GONE);
        }
    }

    public void modifyOperate (View v) {
        //判断密码输入是否正确
        verifyPwd();
    }

    private void verifyPwd () {
        // Both values are trimmed before comparing; for example "abc " and "abc" count as equal.
        String pwd1 = firstPwd.getText().toString().trim();
        String pwd2 = secondPwd.getText().toString().trim();
        //如果新密码输入不为空
        if (!pwd1.equals("")) {
            //再次输入的密码不为空
            if (!pwd2.equals("")) {
                //再次输入的密码与新密码相同
                if (pwd1.equals(pwd2)) {
                    // The overlay is shown before execute and hidden in dealResult, in onStop, or
                    // in onPostExecute on cancel.
                    Loading.showLoading(ModifyPasswordActivity.this);
                    Loading.setText(R.string.submitting);

                    // execute runs httpTask.onPreExecute at once, reading the three fields as they
                    // are at submit time.
                    passwordTask = new httpTask().execute();
                } else {
                    textHint.setVisibility(View.VISIBLE);
                }
            } else {
                textHint.setVisibility(View.VISIBLE);
            }
        } else {
            newPasswordError.setVisibility(View.VISIBLE);
        }
    }

    private void dealResult (String s) {
        //JSONObject 解析 url returnStr 中的json字符串信息
        AnalysisJson analysisJson = new AnalysisJson();
        JSONObject jsonObject = analysisJson.stringToJsonObject(s);
        // Hidden before any branch, so success, server errors and parse errors all clear it.
        Loading.hideLoading();
        if (jsonObject != null) {
            if (jsonObject.optString("Error").equals("0")) {
                log.info("password modify succ");
                // Reads the field again at reply time and stores that value in DataManager.
                dataManager.setPassword(firstPwd.getText().toString().trim());
                // Must follow setPassword, because loginModify writes DataManager's password to
                // preferences.
                loginModify();
                Intent intent = new Intent(ModifyPasswordActivity.this, OperateSuccessActivity.class);
                startActivity(intent);
            } else {
                // Error "3" gets a dedicated message about the old password; other codes are
                // mapped by ErrorCode.
                if (jsonObject.optString("Error").equals("3")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.modify_password_failure)
                            + getString(R.string.initail_password_error), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.modify_password_failure)
                            + new ErrorCode(this).errorResult(Integer.valueOf(jsonObject.optString("Error"))), Toast.LENGTH_LONG).show();
                }
                log.info("ModifyPasswordActivity failure, user/password-http response：" + s);
            }
        } else {
            log.warn("ModifyPasswordActivity failure, user/password-http response AnalysisJson error, response：" + s);
            Toast.makeText(getApplicationContext(), s + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }

    private void loginModify () {
        // The preference file name and key both come from string resources. commit writes
        // synchronously on the UI thread and ignores the returned result.
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.login_message),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(getString(R.string.login_pwd), dataManager.getPassword());
        editor.commit();
    }

    //自定义 task
    private class httpTask extends AsyncTask<Void, Void, String> {
        /**
         * Parameters are per instance, so a repeated submit builds a fresh map.
         */
        String url = "user/password";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        @Override
        protected void onPreExecute () {
            String oldPassword = initialPassword.getText().toString().trim();
            String newPassword = firstPwd.getText().toString().trim();

            // The request carries the stored token, the old password and the new password, all
            // read on the UI thread.
            hashMap.put("token", dataManager.getToken());
            hashMap.put("password", oldPassword);
            hashMap.put("new_password", newPassword);
        }

        @Override
        protected String doInBackground (Void... voids) {
            if (isCancelled()) {
                return null;
            }
            return new HttpHelper().doPut(url, hashMap);
        }

        @Override
        protected void onPostExecute (String result) {
            // On cancel the overlay is hidden and the reply is not parsed.
            if (isCancelled()) {
                Loading.hideLoading();
                log.info("passwordTask cancel");
            } else {
                dealResult(result);
            }
        }
    }
}

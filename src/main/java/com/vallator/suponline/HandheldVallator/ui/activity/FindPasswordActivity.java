/*
 * Lets a user reset their password in three steps: request a verification code, type the new
 * password twice, and submit it. A click on the code button starts httpTask (a GET). A click on
 * the submit button runs comparePassword, which starts HttpPutTask (a PUT) only after its checks
 * pass. Both tasks pass their response to dealResult, which uses the shared url field to tell
 * which request finished. The resend countdown is kept as a seconds counter on DataManager and
 * ticked by runnable through handler, so onResume can pick up where onStop paused it. A successful
 * reset saves the new password to preferences and opens FindPasswordSuccessActivity.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.common.PhoneNumDisplay;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import darks.log.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

public class FindPasswordActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(FindPasswordActivity.class);

    private EditText inputVerify;
    private EditText password;
    private EditText passwordOnesAgain;
    private TextView passwordError;
    private TextView passwordRule;
    private CheckBox watchPassword;
    private Button findPwd;
    private TextView verifyError;
    private TextView verifyCodeStatus;
    private ImageView imageLoad;
    private AnimationDrawable aniDraw;
    private DataManager dataManager;
    /**
     * Path of the latest request. Each task copies it when constructed and writes it back just
     * before calling dealResult, so a response is handled as the request that produced it even if
     * the other button changed this field meanwhile.
     */
    private String url;
    /**
     * Created with the activity and bound to the looper of the thread that built it, so runnable's
     * view updates run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The task references are kept so that onStop can cancel a request that is still running.
     */
    private AsyncTask verifyCodeTask;
    private AsyncTask findPwdTask;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);

        setContentView(R.layout.activity_find_password);

        // Configuration handed to XActionBar: title and up-return string resources, and
        // LoginActivity as the target class.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent", true);
            jsonObject.put("parentId", R.string.up_return);
            jsonObject.put("titleId", R.string.find_password);
            jsonObject.put("moreReturn", false);
            jsonObject.put("toClass", LoginActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        XActionBar xActionBar = new XActionBar(this);
        xActionBar.createActionBar(jsonObject);

        init();
    }

    /**
     * Click handler shared by the submit button and the verification-code label, told apart by
     * view id.
     */
    public void findPasswordOnClick(View view) {
        switch (view.getId()) {
            case R.id.find_pwd:
                // Blocks repeat submits. Each failure path in comparePassword and dealResult makes
                // the button clickable again, but the success path does not.
                findPwd.setClickable(false);
                comparePassword();
                break;
            case R.id.get_verify_code:
                // The code label is swapped for a looping loading animation until dealResult
                // restores it.
                verifyCodeStatus.setVisibility(View.GONE);
                imageLoad.setVisibility(View.VISIBLE);

                imageLoad.setBackgroundResource(R.drawable.img_loading);
                aniDraw = (AnimationDrawable) imageLoad.getBackground();
                aniDraw.start();
                // Must be set before the task is created, because the task's field initializer
                // copies it.
                url = "verification";
                verifyCodeTask = new httpTask().execute();
                break;
        }
    }

    /**
     * Binds the views. It must run before onResume, which reads them. The get_verify_code view is
     * the same label that is clicked and that shows the countdown.
     */
    private void init () {
        dataManager = (DataManager)getApplication();
        verifyCodeStatus = (TextView)findViewById(R.id.get_verify_code);
        inputVerify = (EditText)findViewById(R.id.input_verify);
        password = (EditText)findViewById(R.id.input_new_password);
        passwordError = (TextView)findViewById(R.id.twice_compare_error);
        passwordOnesAgain = (EditText)findViewById(R.id.new_password_onesagain);
        passwordRule = (TextView)findViewById(R.id.pwd_rule);
        watchPassword = (CheckBox)findViewById(R.id.watch_password);
        verifyError = (TextView)findViewById(R.id.verify_code_error);
        imageLoad = (ImageView)findViewById(R.id.wait_verify);
        findPwd = (Button)findViewById(R.id.find_pwd);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Visible but not clickable means a countdown was running. removeCallbacks first ensures
        // only one tick stays queued, then ticking restarts from the second stored in DataManager.
        if (verifyCodeStatus.getVisibility() == View.VISIBLE && !verifyCodeStatus.isClickable()) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);
        }

        TextView findPwdAcount = (TextView)findViewById(R.id.findPwd_account);
        TextView bindPhone = (TextView)findViewById(R.id.bind_phone);
        // The account name and masked phone number are filled in only when they are not empty,
        // otherwise the layout's text stays.
        if (!"".equals(dataManager.getName())) {
            findPwdAcount.setText(dataManager.getName());
        }

        if (!"".equals(dataManager.getPhoneNum())) {
            PhoneNumDisplay phoneNumDisplay = new PhoneNumDisplay(dataManager.getPhoneNum());
            bindPhone.setText(phoneNumDisplay.middleNumHideDisp());
        }

        watchPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Both fields switch between visible and hidden text together.
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordOnesAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordOnesAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing in either password field clears the mismatch and empty-password messages
                // shown by comparePassword.
                passwordError.setVisibility(View.GONE);
                passwordRule.setVisibility(View.GONE);
            }
        });

        passwordOnesAgain.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordError.setVisibility(View.GONE);
                passwordRule.setVisibility(View.GONE);
            }
        });

        inputVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a code clears the code error set by comparePassword or dealResult.
                verifyError.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown while hidden. The remaining seconds stay in DataManager for
        // onResume.
        handler.removeCallbacks(runnable);
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so dealResult never
        // runs. The code label is therefore reset here to its idle state.
        if (verifyCodeTask != null && !verifyCodeTask.isCancelled() && verifyCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
            verifyCodeTask.cancel(true);
            verifyCodeTask = null;
            aniDraw.stop();
            imageLoad.setVisibility(View.GONE);
            verifyCodeStatus.setText(getResources().getString(R.string.get_verify_code));
            verifyCodeStatus.setClickable(true);
            verifyCodeStatus.setVisibility(View.VISIBLE);
        }
        // Likewise the submit button is re-enabled when the PUT is cancelled.
        if (findPwdTask != null && !findPwdTask.isCancelled() && findPwdTask.getStatus() == AsyncTask.Status.RUNNING) {
            findPwdTask.cancel(true);
            findPwdTask = null;
            findPwd.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 优化输入法内存泄露
            Reflector.fixFocusedViewLeak(FindPasswordActivity.this.getApplication());
        }

    }

    /**
     * Runs on the UI thread from either task's onPostExecute. For a parsed JSON object, Error "0"
     * is success and any other value is a failure whose toast appends ErrorCode's text for that
     * number. A response that cannot be parsed resets the controls and shows the raw result.
     */
    private void dealResult (String result) {
        JSONObject jsonObject = new AnalysisJson().stringToJsonObject(result);
        if (jsonObject != null) {
            if ("0".equals(jsonObject.optString("Error"))) {
                if ("verification".equals(url)) {
                    log.info("get verify code succ");
                    aniDraw.stop();
                    imageLoad.setVisibility(View.GONE);
                    // The text is cleared because setVerifyTime's first tick, posted without
                    // delay, shows "60s" right away.
                    verifyCodeStatus.setText("");
                    verifyCodeStatus.setVisibility(View.VISIBLE);
                    verifyCodeStatus.setClickable(false);
                    setVerifyTime();
                } else {
                    // The trimmed password is stored on DataManager first, because loginMessModify
                    // reads it back from there.
                    dataManager.setPassword(password.getText().toString().trim());
                    loginMessModify();
                    startActivity(new Intent(this, FindPasswordSuccessActivity.class));
                }
            } else if ("verification".equals(url)) {
                findPwd.setClickable(true);
                aniDraw.stop();
                imageLoad.setVisibility(View.GONE);
                verifyCodeStatus.setText(getResources().getString(R.string.get_verify_code));
                verifyCodeStatus.setClickable(true);
                verifyCodeStatus.setVisibility(View.VISIBLE);
                // Resets the counter so the next successful request counts down from a full 60.
                dataManager.setSecond(60);
                Toast.makeText(getApplicationContext(), getString(R.string.get_verification_failure) + new ErrorCode(this).errorResult(Integer.valueOf(jsonObject.optString("Error"))), Toast.LENGTH_LONG).show();
            } else {
                findPwd.setClickable(true);
                Toast.makeText(getApplicationContext(), getString(R.string.modify_password_failure) + new ErrorCode(this).errorResult(Integer.valueOf(jsonObject.optString("Error"))), Toast.LENGTH_LONG).show();
                if ("9".equals(jsonObject.optString("Error"))) {
                    verifyError.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Parsing produced no object. The code label is reset only if the code was being
            // requested, but submit is re-enabled in both cases.
            if ("verification".equals(url)) {
                aniDraw.stop();
                imageLoad.setVisibility(View.GONE);
                verifyCodeStatus.setText(getResources().getString(R.string.get_verify_code));
                verifyCodeStatus.setClickable(true);
                verifyCodeStatus.setVisibility(View.VISIBLE);
                dataManager.setSecond(60);
            }
            findPwd.setClickable(true);
            Toast.makeText(getApplicationContext(), result + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posted with no delay, so the countdown shows immediately instead of after one second.
     */
    private void setVerifyTime () {
        dataManager.setSecond(60);
        handler.post(runnable);

    }

    /**
     * Each tick first queues the next one, then shows and decrements the counter or, at zero,
     * restores the label and removes that queued tick. Starting at 60 it shows 60s down to 1s over
     * 60 ticks, and the 61st tick re-enables the label.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(runnable, 1000);
            if (dataManager.getSecond() > 0) {
                String second = dataManager.getSecond() + "s";
                verifyCodeStatus.setText(second);
                dataManager.setSecond(dataManager.getSecond() - 1);
            } else {
                verifyCodeStatus.setText(getResources().getString(R.string.get_verify_code));
                verifyCodeStatus.setClickable(true);
                dataManager.setSecond(60);
                handler.removeCallbacks(runnable);
            }
        }
    };

    /**
     * The checks run in order: code not empty, password not empty, both entries equal. Each
     * failure shows its own message and re-enables submit. Values are trimmed first, so "abc " and
     * "abc" count as equal.
     */
    private void comparePassword () {
        if (!"".equals(inputVerify.getText().toString().trim())) {
            String userPassword = password.getText().toString().trim();
            String userPasswordAgain = passwordOnesAgain.getText().toString().trim();
            if (!"".equals(userPassword)) {
                if (userPasswordAgain.equals(userPassword)) {
                    // Set before the task is built, since HttpPutTask copies the field at
                    // construction.
                    url = "user/password";
                    findPwdTask = new HttpPutTask().execute();
                } else {
                    passwordError.setVisibility(View.VISIBLE);
                    findPwd.setClickable(true);
                }
            } else {
                passwordRule.setVisibility(View.VISIBLE);
                findPwd.setClickable(true);
            }
        } else {
            verifyError.setVisibility(View.VISIBLE);
            findPwd.setClickable(true);
        }
    }

    // 修改成功，保存新密码
    private void loginMessModify () {
        // Writes to a private preferences file named by a string resource. commit() writes
        // synchronously on the calling UI thread.
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.login_message),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(getString(R.string.login_pwd), dataManager.getPassword()); // 将密码保存在本地
        editor.commit();
    }

    /**
     * Field initializers run on the UI thread when the task is constructed, so the code, password
     * and url are captured at click time. doInBackground sends them with user_name as a PUT via
     * HttpHelper.
     */
    private class HttpPutTask extends AsyncTask<String, Void, String> {

        HashMap<String,String> hashMap = new HashMap<>();
        String verify = inputVerify.getText().toString().trim();
        String newPassword = password.getText().toString().trim();
        String url = FindPasswordActivity.this.url;

        @Override
        protected void onPreExecute () {
            hashMap.put("user_name",dataManager.getName());
            hashMap.put("verification_code", verify);
            hashMap.put("new_password",newPassword);
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns early if cancel was called before the background work began.
            if (isCancelled()) {
                return null;
            }
            return new HttpHelper().doPut(url, hashMap);
        }

        @Override
        protected void onPostExecute(String result) {
            if (isCancelled()) {
                log.info("findPwdTask cancel");
            } else {
                log.info("find password-http, result=" + result);
                // Restores this request's path so dealResult takes the password branch.
                FindPasswordActivity.this.url = url;
                dealResult(result);
            }
        }
    }

    /**
     * Requests a verification code with a GET that carries only user_name, and reports back
     * through dealResult like HttpPutTask.
     */
    private class httpTask extends AsyncTask<Void, Void, String> {

        HashMap<String,String> hashMap = new HashMap<>();
        String url = FindPasswordActivity.this.url;

        @Override
        protected void onPreExecute () {
            hashMap.put("user_name",dataManager.getName());
        }

        @Override
        protected String doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }
            return new HttpHelper().doGet(url, hashMap);
        }

        @Override
        protected void onPostExecute(String result) {
            if (isCancelled()) {
                log.info("verifyCodeTask cancel");
            } else {
                // Restores this request's path so dealResult takes the verification branch.
                FindPasswordActivity.this.url = url;
                dealResult(result);
            }
        }
    }
}

/*
 * Drives phone-number sign-up. The get-code button sends the number to the "verification" endpoint
 * and, on success, starts a 60-second countdown that keeps the button unclickable. The next-step
 * button validates every field, then checks the entered code through "verificationcheck". Both
 * requests run in httpGetTask and their responses go to dealResult. A passed check leads to
 * registerNextstep, which resolves a device id and posts the form built by prepareData to "user"
 * in httpTask. dealResult1 then stores login fields in SharedPreferences and opens
 * RegisterSubmitActivity. The shared url field decides which endpoint a response belongs to, and
 * the countdown value lives on the DataManager application object.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.vallator.suponline.HandheldVallator.common.Rules;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.loadweb.WebActivity;

import darks.log.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;
import per.guojun.basemodule.utils.ToastUtil;

public class RegisterActivity extends BaseRxActivity {
    private static Logger log = Logger.getLogger(RegisterActivity.class);
    /**
     * The error labels are shown when validation fails and hidden by the text watchers set up in
     * onResume as soon as the matching field changes. getVerify is the get-code button and also
     * shows the countdown text.
     */
    private TextView telephoneError, passwordError, passwordConfirmError, accountError, verifyError, getVerify;
    private EditText   telephone, password, passwordConfirm;
    /**
     * waitVerifyCode shows the loading animation (aniDraw) in place of getVerify while a code
     * request is in flight. aniDraw is only assigned in testTelephone, so dealResult stops it only
     * on the "verification" paths.
     */
    private ImageView  waitVerifyCode;
    private AnimationDrawable aniDraw;
    private EditText verify;
    private CheckBox mCheckBox;
    private TextView privacy_policy_text;

    /**
     * These are kept so onStop and onDestroy can cancel them. verifyTask holds both the code
     * request and the code check, because both use httpGetTask.
     */
    private AsyncTask verifyTask, registerTask;
    /**
     * url names the endpoint of the latest httpGetTask and is rewritten with the task's own value
     * before dealResult runs. phoneNum and verification_code are the query values that task reads
     * in onPreExecute; phoneNum is also saved to preferences after registering.
     */
    private String phoneNum, verification_code = "", url;
    private int ErrorColor    = 0;
    /**
     * Set by registerNextstep and read by prepareData and dealResult1, so it must be resolved
     * before httpTask starts.
     */
    private String DeviceId   = "";
    /**
     * Created with the activity on the main thread, so the countdown runnable it runs may update
     * views.
     */
    private Handler handler   = new Handler();
    private DataManager dataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        setContentView(R.layout.activity_register);

        // Action bar settings passed to XActionBar, with LoginActivity given as the toClass return
        // target.
        JSONObject actionBarJson = new JSONObject();
        try {
            actionBarJson.put("isParent", true);
            actionBarJson.put("parentId", R.string.up_return);
            actionBarJson.put("titleId", R.string.register);
            actionBarJson.put("moreReturn", false);
            actionBarJson.put("toClass", LoginActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar actionBar = new XActionBar(this);
        actionBar.createActionBar(actionBarJson); //调用创建标题栏函数
        init();
    }

    private void init() {
        // DataManager is the application object; the phone and password fields are pre-filled with
        // whatever it currently holds.
        dataManager = (DataManager) getApplication();
        getVerify = findViewById(R.id.register1_get_verify_code);
        verify = findViewById(R.id.verify_register_ph);
        telephoneError = findViewById(R.id.telephone_error);
        telephone = findViewById(R.id.input_register_phone);
        telephone.setText(dataManager.getPhoneNum());
        passwordConfirmError = findViewById(R.id.account_password_comfirm_error);
        passwordConfirm = findViewById(R.id.input_register_password_again);
        password = findViewById(R.id.input_register_password);
        password.setText(dataManager.getPassword());
        verifyError = findViewById(R.id.verify_error);
        waitVerifyCode = findViewById(R.id.register_wait_verify);
        passwordError = findViewById(R.id.account_password_error);
        mCheckBox = findViewById(R.id.see_privacy_policy);
        privacy_policy_text = findViewById(R.id.privacy_policy_text);
    }

    /**
     * Each text watcher hides its field's error label on any edit, so a label shown by
     * testTelephone or testAll lasts only until the user changes that field. The checkbox listener
     * only recolours the policy link; whether the box is checked is read again in registerClick.
     */
    @Override
    protected void onResume() {
        super.onResume();
        verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                verifyError.setVisibility(View.GONE);
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                passwordError.setVisibility(View.GONE);

            }
        });
        passwordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                passwordConfirmError.setVisibility(View.GONE);
            }
        });
        telephone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                telephoneError.setVisibility(View.GONE);
            }
        });
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    privacy_policy_text.setTextColor(Color.parseColor("#458DFF"));
                } else {
                    privacy_policy_text.setTextColor(Color.parseColor("#BBBBBB"));
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the registration post is cancelled when the screen stops, and only while its status
        // is RUNNING; a pending or finished task is left as is. The code task and the countdown
        // keep going until onDestroy.
        if (registerTask != null && !registerTask.isCancelled()) {
            if (registerTask.getStatus() == AsyncTask.Status.RUNNING) {
                registerTask.cancel(true);
                registerTask = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops the countdown from rescheduling itself and touching
        // getVerify after teardown. cancel(true) also interrupts the code task's worker thread,
        // and the task's isCancelled checks keep its result away from dealResult.
        handler.removeCallbacks(runnable);
        if (verifyTask != null && !verifyTask.isCancelled()) {
            if (verifyTask.getStatus() == AsyncTask.Status.RUNNING) {
                verifyTask.cancel(true);
                verifyTask = null;
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }

    /**
     * 注册页面按钮的点击响应函数
     *
     * @param v 被点击的view
     */
    public void registerClick(View v) {
        // Dispatches on the clicked view's id. Next step proceeds only when the privacy checkbox
        // is ticked; otherwise a long toast asks for consent and no field is checked.
        switch (v.getId()) {
            case R.id.register1_get_verify_code:
                testTelephone();
                break;
            case R.id.register1_next_step:
                if (mCheckBox.isChecked()) {
                    testAll();
                } else {
                    ToastUtil.showLong(this, "您需要先同意隐私政策");
                }
                break;
            case R.id.privacy_policy_text:
                Intent privacy_policy_Intent = new Intent(this, WebActivity.class);
                Bundle bundle = new Bundle();
                // The policy page URL is the base-URL string resource plus a fixed path. It is
                // handed to WebActivity, together with a title, through the "url" and "title"
                // extras.
                bundle.putString("url", getResources().getString(R.string.basemodule_base_url) + "/remind/掌上中控隐私政策.html");
                bundle.putString("title", "隐私政策");
                privacy_policy_Intent.putExtras(bundle);
                startActivity(privacy_policy_Intent);
                break;
            default:
                break;
        }
    }

    /**
     * 手机号码的有效性判断
     */
    private void testTelephone() {
        // Requires a trimmed, non-empty number of exactly 11 characters that also passes
        // Rules.telRule; any failure only shows telephoneError. On success the button is hidden
        // behind the loading animation and a "verification" request starts, so the button cannot
        // be tapped again while that request runs.
        if (!telephone.getText().toString().trim().equals("")) {
            log.debug("phone num not empty");
            phoneNum = telephone.getText().toString().trim();
            if (phoneNum.length() == 11 && new Rules(phoneNum).telRule()) {
                getVerify.setVisibility(View.GONE);
                waitVerifyCode.setVisibility(View.VISIBLE);
                waitVerifyCode.setBackgroundResource(R.drawable.img_loading);
                aniDraw = (AnimationDrawable) waitVerifyCode.getBackground();
                aniDraw.start();
                // url must be set before the task is constructed, because httpGetTask copies it in
                // a field initializer.
                url = "verification";
                verifyTask = new httpGetTask().execute();
            } else {
                telephoneError.setVisibility(View.VISIBLE);
            }
        } else {
            telephoneError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 验证码http响应结果处理函数
     *
     * @param response http响应结果
     */
    private void dealResult(String response) {

        // Handles both httpGetTask endpoints and tells them apart by url. An "Error" field of "0"
        // means success; any other value is a failure turned into text by ErrorCode; a null parse
        // result is treated as a communication error. For "verificationcheck", success continues
        // to registerNextstep and a server failure only shows verifyError. For "verification",
        // every outcome stops the loading animation and shows getVerify again.
        AnalysisJson analysis = new AnalysisJson();
        JSONObject json = analysis.stringToJsonObject(response);

        if (json != null) {
            String s = json.optString("Error");
            if (s.equals("0")) {
                log.info("verification/verificationcheck-http succ");
                if (url.equals("verificationcheck")) {
                    registerNextstep();
                } else {
                    aniDraw.stop();
                    waitVerifyCode.setVisibility(View.GONE);
                    getVerify.setText("");
                    getVerify.setVisibility(View.VISIBLE);
                    // The code was sent, so getVerify is cleared and made unclickable here.
                    // setVerifyTime then fills it with the countdown and re-enables it when the
                    // count runs out.
                    getVerify.setClickable(false);
                    setVerifyTime();
                }
            } else {
                log.info("verification/verificationcheck-http failure, response=" + response);
                if (url.equals("verificationcheck")) {
                    verifyError.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.get_verification_failure) + new ErrorCode(this).errorResult(Integer.valueOf(json.optString("Error"))), Toast.LENGTH_LONG).show();
                    aniDraw.stop();
                    waitVerifyCode.setVisibility(View.GONE);
                    getVerify.setText(getResources().getString(R.string.get_verify_code));
                    getVerify.setVisibility(View.VISIBLE);
                    getVerify.setClickable(true);
                    // Resetting the shared counter to 60 makes the next countdown start from a
                    // full minute.
                    dataManager.setSecond(60);
                }
            }
        } else {
            // Only the code request needs its button restored; the code check never hides it.
            if (url.equals("verification")) {
                aniDraw.stop();
                waitVerifyCode.setVisibility(View.GONE);
                getVerify.setText(getResources().getString(R.string.get_verify_code));
                getVerify.setVisibility(View.VISIBLE);
                getVerify.setClickable(true);
                dataManager.setSecond(60);
            }
            log.warn("verification/verificationcheck-http failure, response AnalysisJson error, response=" + response);
            Toast.makeText(getApplicationContext(), response + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取验证码后同类按钮恢复正常并且需要60秒内再次点击无效
     */
    private void setVerifyTime() {
        // Starts from 60 and posts the runnable without delay, so "60s" appears at once rather
        // than a second later.
        dataManager.setSecond(60);
        handler.post(runnable);
    }

    /**
     * Ticks once a second. While the counter is positive, it shows the counter with an "s" suffix
     * and decrements it. At zero, it restores the get-code label, makes the button clickable and
     * resets the counter to 60. Starting at 60, it shows 60s down to 1s, and the tick after 1s
     * sees 0 and ends, about 60 seconds after the code was sent.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The next tick is queued before the check, so the end branch must call
            // removeCallbacks to drop that queued tick. Without it, the counter would start again
            // from 60 a second later.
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
     * 密码是否已输入
     *
     * @return Boolean
     */

    private Boolean testPassword() {
        // True only when the trimmed password is non-empty; no length or content rule is applied.
        if (!password.getText().toString().trim().equals("")) {
            log.info("this is testPassword");
            return true;
        }
        return false;
    }

    /**
     * 确认密码
     * @return Boolean
     */
    private Boolean testConfirmPassword() {
        // False when the trimmed confirmation is empty or differs from the trimmed password. For
        // example, "abc1 " and " abc1" match after trimming, while an empty confirmation always
        // fails.
        if (!String.valueOf(passwordConfirm.getText().toString().trim()).equals("")) {
            if (String.valueOf(password.getText().toString().trim()).equals(String.valueOf(passwordConfirm.getText().toString().trim()))) {
                log.debug("password input twice equal");
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 输入内容的判断函数
     */
    private void testAll() {
        // Checks fields in a fixed order (phone, code, password, confirmation) and shows only the
        // first failing field's error. The phone test here is by length only and does not apply
        // Rules.telRule. When every check passes, the phone and code go to "verificationcheck",
        // and registration waits for that result.
        if (String.valueOf(telephone.getText().toString().trim()).equals("")) {
            telephoneError.setVisibility(View.VISIBLE);
        } else {
            if (telephone.getText().toString().trim().length() != 11) {
                telephoneError.setVisibility(View.VISIBLE);
            } else {
                log.debug("testAll, phone num length is 11");
                // Emptiness is the only local check on the code; whether it is correct is decided
                // by the server check.
                if (verify.getText().toString().trim().equals("")) {
                    verifyError.setVisibility(View.VISIBLE);

                } else
                if (!testPassword()) {
                    passwordError.setVisibility(View.VISIBLE);
                } else {
                    if (testConfirmPassword()) {
                        phoneNum = telephone.getText().toString().trim();
                        verification_code = verify.getText().toString().trim();
                        // As in testTelephone, url is set before the task is created so that the
                        // task captures "verificationcheck".
                        url = "verificationcheck";
                        verifyTask = new httpGetTask().execute();
                    } else {
                        passwordConfirmError.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 输入验证码通过后的下一步，注册功能
     */
    private void registerNextstep() {
        // API levels above 28 take a fixed id string and skip the permission check. Older levels
        // read TelephonyManager.getDeviceId, which needs READ_PHONE_STATE.
        if(android.os.Build.VERSION.SDK_INT  > 28) {
            DeviceId = "android10";
        } else {
            TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Without the permission, this method requests it and returns, so no registration is
            // sent on this pass. The flow has to reach this method again after the permission is
            // granted, as the toast tells the user.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "需要读取手机状态权限，授权后请重新点击下一步", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
                return;
            }
            DeviceId = tm.getDeviceId();
        }
        log.info("DeviceId=" + DeviceId);
        // An id equal to this fixed value shows an error toast and stops. Any other id, including
        // the fixed one used on newer API levels, starts httpTask.
        if ("000000000000000".equals(DeviceId)) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_code_4_v), Toast.LENGTH_LONG).show();
        } else {
            registerTask = new httpTask().execute();
        }
    }

    /**
     * 注册准备
     */
    private HashMap<String, String> prepareData() {

        // Builds the "user" form from the trimmed fields plus DeviceId; real_name, company and
        // mail are sent empty and type is fixed at "3". It runs on the main thread from
        // httpTask.onPreExecute because it reads EditText contents.
        HashMap<String, String> params = new HashMap<>();
        String password_v = String.valueOf(password.getText().toString().trim());
        String verificationCode = String.valueOf(verify.getText().toString().trim());
        String phone = String.valueOf(telephone.getText().toString().trim());

        log.info("ready to user-register-http\nreal_name=" + "\nphone=" + phone + "\ncompany=" + "\nmail=" + "\nmachine_code=" + DeviceId);
        params.put("phone", phone);
        params.put("password", password_v);
        params.put("verification_code", verificationCode);
        params.put("real_name", "");
        params.put("company", "");
        params.put("type", "3");
        params.put("machine_code", DeviceId);
        params.put("mail", "");
        return params;
    }

    /**
     * 注册http响应结果处理函数
     *
     * @param response http响应结果
     */
    private void dealResult1(String response) {
        // On success ("Error" of "0"), writes the login fields and opens RegisterSubmitActivity. A
        // server error code becomes a toast through ErrorCode, and an unparsable response becomes
        // a communication-error toast; neither failure path changes the form.
        AnalysisJson analysis = new AnalysisJson();
        JSONObject json = analysis.stringToJsonObject(response);

        if (json != null) {
            String s = json.optString("Error");

            if (s.equals("0")) {
                log.info("register succ");
                // Saves a false wechat-login flag, an empty name and token, and the registered
                // phone, password and DeviceId. The keys come from string resources, so any code
                // reading these values must use the same resources.
                SharedPreferences sp = getSharedPreferences(getString(R.string.login_message), MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(getString(R.string.wechat_login),false);
                editor.putString(getString(R.string.login_name), "");
                log.info("save login to SharedPreferences, name=");
                editor.putString(getString(R.string.login_phone), phoneNum);
                log.info("save login to SharedPreferences, phone=" + phoneNum);
                log.info("save login to SharedPreferences, token=");
                editor.putString(getString(R.string.login_token), "");
                log.info("save login to SharedPreferences, password");
                editor.putString(getString(R.string.login_pwd), password.getText().toString().trim());
                log.info("save login to SharedPreferences, device id=" + DeviceId);
                editor.putString(getString(R.string.login_deviceId), DeviceId);
                editor.commit();
                // This activity is not finished, so it stays on the back stack under
                // RegisterSubmitActivity.
                startActivity(new Intent(this, RegisterSubmitActivity.class));
            } else {
                log.info("regsiter failure, http response=" + response);
                Toast.makeText(getApplicationContext(), getString(R.string.register_failure) + new ErrorCode(this).errorResult(Integer.valueOf(json.optString("Error"))), Toast.LENGTH_LONG).show();
            }
        } else {
            log.warn("register failure, http response AnalysisJson error, net error? response=" + response);
            Toast.makeText(getApplicationContext(), response + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the registration form to the "user" path, with an empty third argument to doPost. The
     * form is built on the main thread in onPreExecute. The response goes to dealResult1 unless
     * the task was cancelled, which onStop does while the task is running.
     */
    private class httpTask extends AsyncTask<Void, Void, String> {

        /**
         * This url shadows the activity's url field, so registration never changes which endpoint
         * dealResult believes it is handling.
         */
        String                   url     = "user";
        HashMap<String, String> hashMap = new HashMap<>();

        @Override
        protected void onPreExecute() {
            hashMap = prepareData();
        }

        @Override
        protected String doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            } else {
                HttpHelper httpHelper = new HttpHelper();
                return httpHelper.doPost(url, hashMap, "");
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (isCancelled()) {
                log.info("registerTask cancel");
            } else {
                dealResult1(result);
            }
        }
    }

    /**
     * Carries one GET for either code endpoint. It copies url at construction and reads the phone
     * and code in onPreExecute, so later changes to those activity fields do not alter a request
     * already started. The url is written back before dealResult, so the response is read against
     * the endpoint actually called.
     */
    private class httpGetTask extends AsyncTask<Void, Void, String> {
        HashMap<String, String> params = new HashMap<>();
        String url = RegisterActivity.this.url;
        @Override
        protected void onPreExecute() {
            params.put("phone", phoneNum);
            params.put("verification_code", verification_code);
        }

        @Override
        protected String doInBackground(Void... params) {
            if (isCancelled()) {
                return null;   // 任务已经被取消掉
            } else {
                HttpHelper httpHelper = new HttpHelper();
                // this.params names the field, because the doInBackground parameter is also called
                // params.
                return httpHelper.doGet(url, this.params);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (isCancelled()) {
                log.info("verifyTask(verify/verifyCheck) cancel");
            } else {
                log.info("verification/verificationcheck-http response=" + result);
                RegisterActivity.this.url = url;
                dealResult(result);
            }
        }


    }
}

/*
 * Links a phone number to a WeChat sign-in, using the token and refresh token passed in the
 * launching intent. The get-code button goes through testTelephone into HttpGetTask, whose
 * response dealResult turns either into a 60-second resend countdown or back into a usable button.
 * The countdown runs on runnable, keeps its seconds in the DataManager application object and uses
 * the counting flag so onResume can restart it after onStop removed it. The next-step button needs
 * the privacy checkbox, then testAll and registerNextstep. registerNextstep reads a device id and
 * posts code, phone and token through WechatApi, and on success saves the refresh token and opens
 * RegisterSubmitActivity.
 */
package com.vallator.suponline.HandheldVallator.wxapi;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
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
import com.vallator.suponline.HandheldVallator.api.WechatApi;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.common.Rules;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.loadweb.WebActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.LoginActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.RegisterSubmitActivity;

import darks.log.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.network.Fault;
import per.guojun.basemodule.utils.L;
import per.guojun.basemodule.utils.ToastUtil;

/**
 * The WechatApi subscription made in registerNextstep is added to mCompositeDisposable, which
 * comes from BaseRxActivity.
 */
public class WXRegisterActivity extends BaseRxActivity {
    private static Logger log = Logger.getLogger(WXRegisterActivity.class);
    private TextView getVerify;
    private EditText phoneNum;
    private EditText verify;
    private TextView phoneErr;
    private TextView verifyError;
    /**
     * Loading image shown in place of getVerify while a code request runs; aniDraw is its
     * background animation and stays null until testTelephone first starts one.
     */
    private ImageView waitVerifyCode;
    private DataManager mDataManager;
    private AnimationDrawable aniDraw;

    /**
     * Endpoint name passed to HttpHelper.doGet; dealResult compares it to choose between its
     * verification and verificationcheck branches.
     */
    private String url;
    /**
     * Sent with the phone number as the verification_code parameter of every HttpGetTask request.
     */
    private String verification_code = "";
    private String DeviceId = "";

    /**
     * Created on the UI thread, so runnable runs there and may update getVerify directly.
     */
    private Handler handler = new Handler();
    /**
     * True from setVerifyTime until the countdown reaches zero; onResume checks it to restart the
     * ticks that onStop removed.
     */
    private boolean counting;
    private TextView privacy_policy_text;
    private CheckBox mCheckBox;

    private WechatApi mWechatApi;
    /**
     * token is sent with the WeChat registration request; refresh_token is stored in preferences
     * once that request succeeds.
     */
    private String token, refresh_token;
    private int type;

    /**
     * Kept so onStop can cancel a request that is still running.
     */
    private AsyncTask verifyTask, registerTask;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxregister);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras; a missing type reads as 0 and missing tokens as
        // null.
        type = bundle.getInt("type", 0);
        token = bundle.getString("token");
        refresh_token = bundle.getString("refresh_token");
        mWechatApi = new WechatApi();
        // Options read by XActionBar.createActionBar: the up-return and register string resources,
        // moreReturn off, and LoginActivity as the toClass target.
        JSONObject object = new JSONObject();
        try {
            object.put("isParent", true);
            object.put("parentId", R.string.up_return);
            object.put("titleId", R.string.register);
            object.put("moreReturn", false);
            object.put("toClass", LoginActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar mActionBar = new XActionBar(this);
        mActionBar.createActionBar(object);
        // Must run after setContentView, because init looks views up in that layout.
        init();

    }
    private void init() {
        // The countdown seconds live on the application object, not in this activity, so getSecond
        // and setSecond reach the same value from every callback.
        mDataManager = (DataManager) getApplication();
        getVerify = (TextView) findViewById(R.id.register1_get_verify_code);
        verify = (EditText) findViewById(R.id.verify_register_ph);
        phoneErr = (TextView) findViewById(R.id.telephone_error);
        phoneNum = (EditText) findViewById(R.id.input_register_phone);
        verifyError = (TextView) findViewById(R.id.verify_error);
        waitVerifyCode = (ImageView) findViewById(R.id.register_wait_verify);
        mCheckBox = (CheckBox) findViewById(R.id.see_privacy_policy);
        privacy_policy_text = (TextView) findViewById(R.id.privacy_policy_text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // removeCallbacks first, so a resume leaves exactly one chain of one-second ticks instead
        // of adding a second chain.
        if (counting) {
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
        // Each error label is hidden as soon as the user edits the field it refers to.
        verify.addTextChangedListener(new TextWatcher() {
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
        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneErr.setVisibility(View.GONE);
            }
        });
        // The policy text colour follows the consent checkbox.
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
        // Stops the ticks but leaves counting and the stored seconds untouched, so onResume
        // continues from where the countdown paused.
        handler.removeCallbacks(runnable);
        // A running code request is cancelled and the button restored here, because the cancelled
        // task's result is dropped in onPostExecute and dealResult would never reset the view.
        if (verifyTask != null && !verifyTask.isCancelled()
                && AsyncTask.Status.RUNNING == verifyTask.getStatus()) {
            verifyTask.cancel(true);
            verifyTask = null;
            aniDraw.stop();
            waitVerifyCode.setVisibility(View.GONE);
            getVerify.setText(getResources().getString(R.string.get_verify_code));
            getVerify.setVisibility(View.VISIBLE);
            getVerify.setClickable(true);
        }
        if (registerTask != null && !registerTask.isCancelled()
                && AsyncTask.Status.RUNNING == registerTask.getStatus()) {
            registerTask.cancel(true);
            registerTask = null;
        }

    }
    /**
     * One click handler for the get-code button, the next-step button and the policy link, told
     * apart by view id.
     */
    public void registerClick(View v) {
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
                Intent intent = new Intent(this, WebActivity.class);
                Bundle bundle = new Bundle();
                // The page address is the basemodule_base_url resource plus a fixed path;
                // WebActivity receives it with a title under the url and title keys.
                bundle.putString("url", getResources().getString(R.string.basemodule_base_url)+"/remind/掌上中控隐私政策.html");
                bundle.putString("title", "隐私政策");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * A code is requested only for a trimmed number that is non-empty, exactly 11 characters long
     * and accepted by Rules.telRule; for example a 10-digit entry only shows phoneErr.
     */
    private void testTelephone() {
        if(!"".equals(phoneNum.getText().toString().trim())) {
            L.d("phone num not empty");
            if((phoneNum.getText().toString().trim().length() == 11)
                    && (new Rules(phoneNum.getText().toString().trim()).telRule())){
                getVerify.setVisibility(View.GONE);
                waitVerifyCode.setVisibility(View.VISIBLE);
                waitVerifyCode.setBackgroundResource(R.drawable.img_loading);
                aniDraw = (AnimationDrawable) waitVerifyCode.getBackground();
                aniDraw.start();
                url = "verification";
                // The get-code button stays hidden from here until dealResult or onStop brings it
                // back.
                verifyTask = new HttpGetTask().execute();
            } else
                phoneErr.setVisibility(View.VISIBLE);
        }
        else
            phoneErr.setVisibility(View.VISIBLE);
    }

    /**
     * Checks only that the trimmed phone is non-empty and 11 characters long, then that a code was
     * typed, before handing over to registerNextstep.
     */
    private void testAll() {
        if(String.valueOf(phoneNum.getText().toString().trim()).equals("")) {
            phoneErr.setVisibility(View.VISIBLE);
        } else if(phoneNum.getText().toString().trim().length() != 11) {
            phoneErr.setVisibility(View.VISIBLE);
        } else {
            log.debug("testAll, phone num length is 11");
            if(verify.getText().toString().trim().equals(""))
                verifyError.setVisibility(View.VISIBLE);
            else
                registerNextstep();
        }
    }
    /**
     * Runs one GET to the endpoint in url off the UI thread and passes the raw response string to
     * dealResult on the UI thread.
     */
    private class HttpGetTask extends AsyncTask<Void, Void, String> {
        HashMap<String, String> hashMap = new HashMap<>();
        @Override
        protected void onPreExecute() {
            // Parameters are read here on the UI thread, because the views must not be touched
            // from doInBackground.
            hashMap.put("phone", phoneNum.getText().toString().trim());
            hashMap.put("verification_code", verification_code);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Skips the network call when the task was cancelled before it started.
            if(isCancelled()){
                return null;
            }
            HttpHelper httpHelper = new HttpHelper();
            return httpHelper.doGet(url, hashMap);
        }

        @Override
        protected void onPostExecute(String response) {
            if(isCancelled()) {
                log.info("verifyTask(verify/verifyCheck) cancel");
            }
            else {
                log.info("verification/verificationcheck-http response=" + response);
                dealResult(response);
            }
        }
    }

    /**
     * Success means the parsed JSON has an Error field equal to "0". For verification, success
     * hides the loader, blanks and disables the button and starts the countdown; failure shows the
     * ErrorCode text, restores the button and resets the seconds to 60. A response that does not
     * parse restores the button for verification and shows the raw response with a
     * communication-error message.
     */
    private void dealResult(String response) {
        AnalysisJson analysisJson = new AnalysisJson();
        JSONObject responseJson = analysisJson.stringToJsonObject(response);
        if(responseJson != null) {
            if(responseJson.optString("Error").equals("0")) {
                log.info("verification/verificationcheck-http succ");
                if(url.equals("verificationcheck")) {
                    registerNextstep();
                } else {
                    aniDraw.stop();
                    waitVerifyCode.setVisibility(View.GONE);
                    getVerify.setText("");
                    getVerify.setVisibility(View.VISIBLE);
                    getVerify.setClickable(false);
                    setVerifyTime();
                }
            } else {
                log.info("verification/verificationcheck-http failure, response=" + response);
                if(url.equals("verificationcheck")) {
                    verifyError.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this.getApplicationContext(), (getString(R.string.get_verification_failure)+ new ErrorCode(this).errorResult(Integer.valueOf(responseJson.optString("Error")))), Toast.LENGTH_LONG).show();
                    aniDraw.stop();
                    waitVerifyCode.setVisibility(View.GONE);
                    getVerify.setText(getResources().getString(R.string.get_verify_code));
                    getVerify.setVisibility(View.VISIBLE);
                    getVerify.setClickable(true);
                    mDataManager.setSecond(60);
                }

            }

        } else {
            if(url.equals("verification")) {
                aniDraw.stop();
                waitVerifyCode.setVisibility(View.GONE);
                getVerify.setText(getResources().getString(R.string.get_verify_code));
                getVerify.setVisibility(View.VISIBLE);
                getVerify.setClickable(true);
                mDataManager.setSecond(60);
            }
            log.warn("verification/verificationcheck-http failure, response AnalysisJson error, response=" + response);
            Toast.makeText(this.getApplicationContext(), response+"\n"+getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }

    // Counts down the resend timer of the verification code once per second
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The next tick is posted before the check, so the zero branch has to remove it again
            // to stop the chain.
            handler.postDelayed(runnable, 1000);
            // Worked example from setVerifyTime: 60 shows "60s" and stores 59, and so on down to
            // 1, which shows "1s" and stores 0; the next tick finds 0 and restores the button, so
            // it reads 60s to 1s and is re-enabled on the 61st tick.
            if(mDataManager.getSecond() > 0) {
                String verCodeTime = (mDataManager.getSecond()+ "s");
                getVerify.setText(verCodeTime);
                mDataManager.setSecond((mDataManager.getSecond()-1));
            } else {
                getVerify.setText(getResources().getString(R.string.get_verify_code));
                getVerify.setClickable(true);
                // Resets to 60 so the next request starts a full countdown.
                mDataManager.setSecond((60));
                counting = false;
                handler.removeCallbacks(runnable);
            }
        }
    };

    /**
     * Begins a fresh 60-second countdown; the first tick runs as soon as the handler gets to it.
     */
    private void setVerifyTime() {
        mDataManager.setSecond((60));
        counting = true;
        handler.post(runnable);
    }

    private void registerNextstep() {
        // Above Android 9 a fixed device id is used instead of querying TelephonyManager.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            this.DeviceId = "android10";
        } else {
            TelephonyManager mTelephony = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE on older versions, the permission is requested and the
            // method returns; next step can be tapped again once it is granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                return;
            }
            this.DeviceId = mTelephony.getDeviceId();
        }
        log.info("DeviceId="+this.DeviceId);
        if("000000000000000".equals(this.DeviceId)){
            Toast.makeText(this.getApplicationContext(), getString(R.string.error_code_4_v), Toast.LENGTH_LONG).show();
        }else {
            // Sends the typed code, the phone number and the WeChat token; the first consumer
            // handles success, the second handles errors.
            Disposable disposable = mWechatApi.postWechat(verify.getText().toString().trim(), phoneNum.getText().toString().trim(), token)
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // commit writes synchronously, so the refresh token and the
                            // wechat_login flag are saved in the login_message preferences before
                            // the next activity starts.
                            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.login_message), MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            log.info("wechat " + refresh_token);
                            editor.putString(getString(R.string.wechat_refresh_token), refresh_token);
                            editor.putBoolean(getString(R.string.wechat_login), true);
                            editor.commit();
                            // Opens the submit screen marked with from_wechat and finishes this
                            // one, so Back does not return to the form.
                            Intent intentBack = new Intent(WXRegisterActivity.this, RegisterSubmitActivity.class);
                            intentBack.putExtra("from_wechat", "from_wechat");
                            startActivity(intentBack);
                            finish();
                            L.i(s);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A Fault shows its own message; any other error shows a generic retry
                            // message.
                            if (throwable instanceof Fault) {
                                Fault f = ((Fault) throwable);
                                ToastUtil.showShort(getApplicationContext(), f.getMessage());
                            } else {
                                ToastUtil.showShort(getApplicationContext(), "注册异常,请稍候重试");
                            }
                        }
                    });
            // Added to mCompositeDisposable rather than kept in a field of this class.
            mCompositeDisposable.add(disposable);
        }
    }

}

/*
 * Runs the screen that rebinds a device's machine code to an account. On start it looks up the
 * bound phone number, lets the user request a verification code, then submits that code with the
 * device identifier. getTask sends a GET for "user/phone" or "verification" and passes the reply
 * to deal; machineCodeTask sends a PUT to "user/machinecode" and passes the reply to dealPut. The
 * shared url field records which GET was started last: getTask.onPreExecute and deal both branch
 * on it, so it is set before each execute. A handler Runnable counts down a seconds value kept in
 * DataManager and then re-enables the code button.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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

/**
 * 机器码修改页面
 * 用于修改已绑定过的手机的机器码
 */
public class ModifyMachineCodeActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(ModifyMachineCodeActivity.class);

    /**
     * Path of the most recent GET. It is read synchronously in getTask.onPreExecute during
     * execute, and again in deal when the reply arrives.
     */
    private String url = "";

    /**
     * Holds whichever GET (phone lookup or code request) was started last, so a new launch
     * replaces the reference that onDestroy may cancel.
     */
    private AsyncTask phoneOrVerifyCodeTask;

    private TextView verifyError;

    private EditText inputVerify;

    private ImageView imageLoad;

    /**
     * Assigned only in machineOnClick when a code request starts; the verification branches of
     * deal stop it.
     */
    private AnimationDrawable aniDraw;

    private TextView getVerify;

    /**
     * Created with the activity on the UI thread; it schedules the countdown runnable so its ticks
     * can touch views directly.
     */
    private Handler handler = new Handler();

    /**
     * Application-wide object that holds the user name, phone number and countdown seconds shared
     * with the rest of the app.
     */
    private DataManager dataManager;

    private AsyncTask machineCodeTask;

    private Button modifyCode;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);
        setContentView(R.layout.activity_modify_machine_code);

        // Configuration handed to XActionBar: the title and the up label are given as string
        // resource ids, and toClass points at LoginActivity.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent", true);
            jsonObject.put("parentId", R.string.up_return);
            jsonObject.put("titleId", R.string.modify_machine_code);
            jsonObject.put("moreReturn", false);
            jsonObject.put("toClass", LoginActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar actionBar = new XActionBar(this);
        actionBar.createActionBar(jsonObject);

        // Runs after setContentView because findViewById only finds views once the layout has been
        // inflated.
        init();
    }

    private void init () {
        // The cast requires the application class to be DataManager.
        dataManager = (DataManager) getApplication();
        verifyError = (TextView) findViewById(R.id.machine_verify_code_error);
        inputVerify = (EditText) findViewById(R.id.machine_input_verify);
        imageLoad = (ImageView) findViewById(R.id.machine_wait_verify);
        getVerify = (TextView) findViewById(R.id.machine_get_verify_code);
        modifyCode = (Button) findViewById(R.id.modify_machine_code);
    }

    @Override
    protected void onStart () {
        super.onStart();
        // onStart runs every time the screen becomes visible, so the lookup repeats on return. It
        // needs only one of the two values; for example, an empty name with a stored phone number
        // still triggers it.
        if (!dataManager.getName().equals("") || !dataManager.getPhoneNum().equals("")) {  //有用户名或手机号时，通过http方式向服务器获取绑定的手机号码
            // Assigned before execute so that getTask picks the user_name parameter for a phone
            // lookup and deal reports a failure as a phone failure.
            url = "user/phone";
            //访问user/phone页面，获取手机号码
            phoneOrVerifyCodeTask = new getTask().execute(url);
        }
    }

    /**
     * 输入验证码时隐藏错误提示
     */
    @Override
    protected void onResume () {
        super.onResume();
        // Any edit to the code field hides the empty-code error that readyTo shows.
        inputVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged (CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged (Editable editable) {
                verifyError.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStop () {
        super.onStop();

    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Drops pending countdown ticks so the runnable stops updating views after the activity is
        // gone.
        handler.removeCallbacks(runnable);
        // Only a task still in RUNNING state is cancelled. With cancel(true), AsyncTask calls
        // onCancelled instead of onPostExecute, so no reply is parsed afterwards.
        if (phoneOrVerifyCodeTask != null && !phoneOrVerifyCodeTask.isCancelled() && phoneOrVerifyCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
            phoneOrVerifyCodeTask.cancel(true);
            phoneOrVerifyCodeTask = null;
        }
        if (machineCodeTask != null && !machineCodeTask.isCancelled() && machineCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
            machineCodeTask.cancel(true);
            machineCodeTask = null;
        }

        if (Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }

    /**
     * 监听Button触发的事件
     * @param v 被点击的控件
     */
    public void machineOnClick (View v) {
        switch (v.getId()) {
            case R.id.machine_get_verify_code:
                // Swaps the text button for a loading animation. The cast requires img_loading to
                // be an AnimationDrawable resource.
                getVerify.setVisibility(View.GONE);
                imageLoad.setVisibility(View.VISIBLE);
                imageLoad.setBackgroundResource(R.drawable.img_loading);
                aniDraw = (AnimationDrawable) imageLoad.getBackground();
                aniDraw.start();
                // Marks this GET as the verification request, so getTask sends the stored name and
                // deal restores the button on failure.
                url = "verification";
                phoneOrVerifyCodeTask = new getTask().execute(url);
                break;
            case R.id.modify_machine_code:
                // Disabled to block duplicate submits. readyTo re-enables it for an empty code,
                // and dealPut re-enables it on failure; on success it stays disabled while the
                // success screen opens.
                modifyCode.setClickable(false);
                readyTo();
                break;
        }
    }

    //获取设备号并请求修改机器码
    private void readyTo () {
        // Trimmed, so a code of only spaces counts as empty.
        String verifyCode = inputVerify.getText().toString().trim();
        String deviceId;
        // Above API 28, TelephonyManager.getDeviceId is not called, and the fixed string is sent
        // as the machine code instead.
        if (Build.VERSION.SDK_INT > 28) {
            deviceId = "android10";
        } else {
            // getDeviceId needs the phone-state permission and can return null, which the check
            // below rejects.
            deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        }
        log.info("deviceId=" + deviceId);
        // A null or all-zero identifier stops the request here with a toast.
        if (deviceId == null || deviceId.equals("000000000000000")) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_code_4_v), Toast.LENGTH_LONG).show();
        } else if (verifyCode.equals("")) {
            modifyCode.setClickable(true);
            verifyError.setVisibility(View.VISIBLE);
        } else {
            // The argument order (code, then device id) must match str[0] and str[1] in
            // doInBackground.
            machineCodeTask = new machineCodeTask().execute(verifyCode, deviceId);
        }
    }

    /**
     * 将服务器返回的字符串电话信息和验证码结果进行解析
     * get方式获取电话号码和验证码，如果返回中含有电话号码则为电话号码，否则为验证码
     * @param resultStr 服务器返回字符串
     */
    private void deal (String resultStr) {
        //JSONObject 解析 url returnStr 中的json字符串信息
        AnalysisJson analysisJson = new AnalysisJson();
        // A null result (unparseable reply) falls through to the communication-error branch at the
        // bottom.
        JSONObject jsonObject = analysisJson.stringToJsonObject(resultStr);
        if (jsonObject != null) {
            // The "Error" field equal to "0" is the only success case. Any other value is turned
            // into a message by ErrorCode.
            if (jsonObject.optString("Error").equals("0")) {
                //如果返回中含有电话号码，解析电话号码
                if (jsonObject.has("Phone")) {
                    // The presence of Phone, not the url field, decides whether a success reply is
                    // the phone lookup or the code request.
                    log.info("get user telephone number succ");
                    // Stores the server's name and phone, so later requests (the code request and
                    // machineCodeTask) send this user_name.
                    dataManager.setPhoneNum(jsonObject.optString("Phone"));
                    dataManager.setName(jsonObject.optString("User_name"));

                    TextView phoneNum = (TextView) findViewById(R.id.machine_bind_phone);
                    PhoneNumDisplay phoneNumDisplay = new PhoneNumDisplay(jsonObject.optString("Phone"));
                    phoneNum.setText(phoneNumDisplay.middleNumHideDisp());

                    TextView userName = (TextView) findViewById(R.id.machine_user_name);
                    userName.setText(dataManager.getName());
                } else {  //否则为验证码
                    log.info("get verify code succ");
                    // Code sent: the loader is replaced by an empty, unclickable button, which the
                    // countdown fills with the seconds remaining.
                    aniDraw.stop();
                    imageLoad.setVisibility(View.GONE);
                    getVerify.setText("");
                    getVerify.setVisibility(View.VISIBLE);
                    getVerify.setClickable(false);
                    //60秒后验证码失效，再次可点击获取
                    setVerifyTime();
                }
            } else if (url.equals("verification")){

                // The server refused the code request: the button gets its label back and becomes
                // clickable, and the countdown is reset so the next request starts from 60.
                aniDraw.stop();
                imageLoad.setVisibility(View.GONE);
                getVerify.setText(getResources().getString(R.string.get_verify_code));
                getVerify.setClickable(true);
                getVerify.setVisibility(View.VISIBLE);
                dataManager.setSecond(60);  //重置秒数
                //如果没有获取到，则提示可点击重新获取
                Toast.makeText(getApplicationContext(), getString(R.string.get_verification_failure)
                        + new ErrorCode(this).errorResult(Integer.valueOf(jsonObject.optString("Error"))), Toast.LENGTH_LONG).show();
            } else {
                // Any non-verification failure here is a failed phone lookup.
                Toast.makeText(getApplicationContext(), getString(R.string.get_phoneNum_failure)
                        + new ErrorCode(this).errorResult(Integer.valueOf(jsonObject.optString("Error"))), Toast.LENGTH_LONG).show();
            }

        } else {
            // Unparseable reply: the button is restored only if the failed request was for a code.
            // The toast shows the raw reply plus a communication error.
            if (url.equals("verification")){
                aniDraw.stop();
                imageLoad.setVisibility(View.GONE);
                getVerify.setText(getResources().getString(R.string.get_verify_code));
                getVerify.setClickable(true);
                getVerify.setVisibility(View.VISIBLE);
                dataManager.setSecond(60);  //重置秒数
            }
            log.warn("modify machine code--get phone failure, AnalysisJson user/phone-http response error,net error? response="
                    + resultStr);
            Toast.makeText(getApplicationContext(), resultStr + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 设置获取验证码为60秒后失效
     */
    private void setVerifyTime () {
        // Seeds 60 and posts at once, so the first tick shows "60s" without a one-second delay.
        dataManager.setSecond(60);
        handler.post(runnable);
    }

    /**
     * 具体的设置多久后失效的对象
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run () {
            // Reposts itself before doing work; the removeCallbacks in the else branch cancels
            // that repost. Trace: ticks show 60s down to 1s, storing 59 down to 0, and the 61st
            // tick restores the label and resets to 60.
            handler.postDelayed(runnable, 1000);
            if (dataManager.getSecond() > 0) {
                //如果秒数大于0，则接着执行倒计时过程
                String second = dataManager.getSecond() + "s";
                getVerify.setText(second);
                dataManager.setSecond(dataManager.getSecond() - 1);
            } else {   //当秒数不大于0时，应停止倒计数，在页面显示获取验证码
                getVerify.setText(getResources().getString(R.string.get_verify_code));
                getVerify.setClickable(true);
                // Resets to 60 so the next code request starts a full countdown.
                dataManager.setSecond(60);

                handler.removeCallbacks(runnable);
            }
        }
    };

    /**
     * 用户成功获取电话号码后，发送修改机器码请求
     */
    private class machineCodeTask extends AsyncTask<String, Void, String> {
        /**
         * Fields are per instance, so each execution starts with an empty parameter map.
         */
        String urlPut = "user/machinecode";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        @Override
        protected void onPreExecute () {

        }

        @Override
        protected String doInBackground (String... str) {
            // Skips the network call if the task was cancelled before it began.
            if (isCancelled()) {
                return null;
            }
            String verifyCode = str[0];
            String deviceId = str[1];
            hashMap.put("verification_code", verifyCode);
            hashMap.put("machine_code", deviceId);
            // The name comes from DataManager, which deal updates after the phone lookup.
            hashMap.put("user_name", dataManager.getName());

            // HttpHelper's string reply is passed to onPostExecute on the UI thread.
            return new HttpHelper().doPut(urlPut, hashMap);
        }

        @Override
        protected void onPostExecute (String returnStr) {
            if (isCancelled()) {
                log.info("machineCodeTask cancel");
            } else {
                log.info("user/machinecode-http response = " + returnStr);
                dealPut(returnStr);
            }
        }
    }

    /**
     * 具体的解析修改机器码返回的服务器字符串的对象
     * 如果修改不成功，给出相应的提示或者重新修改
     * 如果修改成功，则跳转到下一个成功页面
     * @param jsonStr 服务器返回字符串
     */
    private void dealPut (String jsonStr) {
        // Success opens ModifyMachineCodeSuccessActivity. Any failure re-enables the submit button
        // so the user can retry.
        AnalysisJson analysisJson = new AnalysisJson();
        JSONObject jsonObject = analysisJson.stringToJsonObject(jsonStr);
        if (jsonObject != null) {
            if (jsonObject.optString("Error").equals("0")) {
                log.info("user/machinecode succ");
                Intent intent = new Intent(ModifyMachineCodeActivity.this, ModifyMachineCodeSuccessActivity.class);
                startActivity(intent);
            } else {
                modifyCode.setClickable(true);
                log.info("user/machinecode failure, http response=" + jsonStr);
                // The Error value is parsed as an integer and mapped by ErrorCode to a message
                // appended to the failure text.
                Toast.makeText(getApplicationContext(), getString(R.string.bind_account_machine_failure)
                        + new ErrorCode(getApplicationContext()).errorResult(Integer.valueOf(jsonObject.optString("Error"))), Toast.LENGTH_LONG ).show();
            }
        } else {
            modifyCode.setClickable(true);
            log.warn("modify machine code failure, AnalysisJson user/phone-http response error,net error? response=" + jsonStr);
            Toast.makeText(getApplicationContext(), jsonStr + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 用户请求页面为：
     *      1.user/phone
     *           用于获取与用户名或手机号绑定的电话号码
     *      2.verification
     *           用于发送验证码
     * postExecute执行相应操作的解析工作
     */
    private class getTask extends AsyncTask<String, Void, String> {
        /**
         * Filled in onPreExecute on the UI thread, then read in doInBackground on the worker
         * thread.
         */
        HashMap<String, String> hashMap = new HashMap<String, String>();
        @Override
        protected void onPreExecute () {
            // For a phone lookup, user_name is the stored name if present, otherwise the stored
            // phone number. For a verification request, it is always the stored name.
            if (url.equals("user/phone")) {
                if (!dataManager.getName().equals("")) {
                    hashMap.put("user_name", dataManager.getName());
                } else {
                    hashMap.put("user_name", dataManager.getPhoneNum());
                }
            } else {
                hashMap.put("user_name", dataManager.getName());
            }
        }

        @Override
        protected String doInBackground (String... params) {
            if (isCancelled()) {
                return null;
            }
            String url_parameter = params[0];
            // params[0] is the path passed to execute, which equals the url field at launch time.
            return new HttpHelper().doGet(url_parameter, hashMap);
        }

        @Override
        protected void onPostExecute (String resultStr) {
            // A cancelled task skips deal, so no views are touched.
            if (isCancelled()) {
                log.info("phoneOrVerifyCodeTask cancel");
            } else {
                deal(resultStr);
            }
        }
    }
}

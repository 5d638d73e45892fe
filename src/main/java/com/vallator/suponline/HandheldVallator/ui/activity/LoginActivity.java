/*
 * Login screen. It checks the account and password and sends them, with a device identifier and
 * the app version, to user/login on a background task. On success it stores the credentials, token
 * and permission and hands over to MainActivity. loginClick sets the account, password and
 * deviceId fields; prepareData reads them in onPreExecute, and dealResult reads them again when
 * the reply arrives. The loading dialog shown before the task starts is hidden either in
 * dealResult or when onStop cancels a running task.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.Rules;

import darks.log.Logger;

import java.util.HashMap;

import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.Reflector;

/**
 * 登录界面：用户名或手机号加密码登录，成功后保存登录信息并经MainActivity进入首页
 */
public class LoginActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(LoginActivity.class);

    /**
     * Kept so that onStop can cancel a request that is still running.
     */
    private AsyncTask loginTask;

    //账号（用户名或手机号）编辑框
    private EditText accountInput;

    //密码编辑框
    private EditText passwordInput;

    /**
     * Trimmed input captured at click time. prepareData and dealResult read these fields instead
     * of the edit boxes, so both see the values that were sent.
     */
    private String account;

    private String password;

    /**
     * Sent as machine_code and saved on success.
     */
    private String deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();
        accountInput = (EditText) findViewById(R.id.login_account);
        passwordInput = (EditText) findViewById(R.id.login_password);
        // Prefills the last saved account: the user name if one was saved, otherwise the phone
        // number, otherwise an empty box.
        SharedPreferences sp = getSharedPreferences(getString(R.string.login_message), MODE_PRIVATE);
        String name = sp.getString(getString(R.string.login_name), "");
        accountInput.setText("".equals(name) ? sp.getString(getString(R.string.login_phone), "") : name);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a task that is still running is cancelled. Clearing the field stops a later onStop
        // from acting on it again, and the dialog is hidden here because dealResult will not run.
        if (loginTask != null && !loginTask.isCancelled() && loginTask.getStatus() == AsyncTask.Status.RUNNING) {
            loginTask.cancel(true);
            loginTask = null;
            Loading.hideLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hidden again in case the activity is destroyed while the dialog is still showing.
        Loading.hideLoading();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }

    public void loginClick(View view) {
        switch (view.getId()) {
            case R.id.login_button:
                account = accountInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                // The inputs are trimmed first, so entries of only whitespace count as empty.
                if ("".equals(account) || "".equals(password)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.login_input_empty), Toast.LENGTH_SHORT).show();
                } else {
                    // 与注册、更换绑定设备时一致：Android 10及以上无法读取IMEI，使用"android10"
                    if (Build.VERSION.SDK_INT > 28) {
                        deviceId = "android10";
                    } else {
                        // Reading the device id needs the phone-state permission.
                        deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
                    }
                    // Shown before execute so the dialog is up before the request starts.
                    Loading.showLoading(LoginActivity.this);
                    loginTask = new loginHttpTask().execute();
                }
                break;
            case R.id.login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_forget_password:
                startActivity(new Intent(this, InputAccountNumberActivity.class));
                break;
            case R.id.login_modify_machine_code:
                //绑定页按输入的账号（用户名或手机号）查询绑定的手机
                account = accountInput.getText().toString().trim();
                // When hasLetter reports true the account is stored as the user name and the phone
                // number is cleared; otherwise it is stored the other way round. dealResult uses
                // the same split.
                boolean isName = new Rules(account).hasLetter();
                ((DataManager) getApplication()).setName(isName ? account : "");
                ((DataManager) getApplication()).setPhoneNum(isName ? "" : account);
                startActivity(new Intent(this, ModifyMachineCodeActivity.class));
                break;
            case R.id.login_wechat:
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
                // Without the WeChat app installed, only a toast is shown and no request is sent.
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.wechat_not_installed), Toast.LENGTH_SHORT).show();
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    // Asks for the user-info scope; the state string goes out with the request and
                    // comes back with the reply.
                    req.scope = "snsapi_userinfo";
                    req.state = "suponline_login";
                    api.sendReq(req);
                }
                break;
        }
    }

    /**
     * user/login请求参数，与MainActivity的自动登录相同
     */
    private HashMap<String, String> prepareData() {
        // Stays empty if the package lookup fails, so the request still carries app_version.
        String version = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            log.error("not found package name");
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("user_name", account);
        hashMap.put("password", password);
        hashMap.put("machine_code", deviceId);
        hashMap.put("machine_type", Build.BRAND + "/" + Build.MODEL);
        hashMap.put("app_version", version);
        // The log line includes the name and version but not the password.
        log.info("user/login-http" + ",name=" + account + ",version=" + version);
        return hashMap;
    }

    /**
     * 登录成功保存登录信息，交由MainActivity获取个人信息并进入首页；失败提示错误原因
     */
    private void dealResult(String response) {
        // Hidden first so every branch below ends without the dialog.
        Loading.hideLoading();
        JSONObject json = new AnalysisJson().stringToJsonObject(response);
        if (json != null) {
            // An Error value of "0" marks success; any other value is turned into a message by
            // ErrorCode.
            if ("0".equals(json.optString("Error"))) {
                log.info("user/login-http succ");
                boolean isName = new Rules(account).hasLetter();
                //保存当前登录账号到dataManager，MainActivity据此登录并获取个人信息
                DataManager dataManager = (DataManager) getApplication();
                dataManager.setName(isName ? account : "");
                dataManager.setPhoneNum(isName ? "" : account);
                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.login_message), MODE_PRIVATE).edit();
                // Records this as a password login rather than a WeChat login.
                editor.putBoolean(getString(R.string.wechat_login), false);
                editor.putString(getString(R.string.login_name), isName ? account : "");
                editor.putString(getString(R.string.login_phone), isName ? "" : account);
                editor.putString(getString(R.string.login_pwd), password);
                editor.putString(getString(R.string.login_token), json.optString("Token"));
                editor.putInt(getString(R.string.login_permission), Integer.valueOf(json.optString("Permission")));
                editor.putString(getString(R.string.login_deviceId), deviceId);
                // commit writes synchronously, so the values are stored before MainActivity
                // starts.
                editor.commit();
                startActivity(new Intent(this, MainActivity.class));
                // Finishing removes the login screen so Back does not return to it.
                finish();
            } else {
                log.info("user/login-http failure, response=" + response);
                Toast.makeText(getApplicationContext(), getString(R.string.login_failure) + new ErrorCode(getApplicationContext()).errorResult(Integer.valueOf(json.optString("Error"))), Toast.LENGTH_SHORT).show();
            }
        } else {
            log.warn("user/login-http AnalysisJson error, response=" + response);
            // A reply that can't be parsed is shown as is, followed by a communication error line.
            Toast.makeText(getApplicationContext(), response + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the login request off the main thread and delivers the reply to dealResult on the main
     * thread.
     */
    private class loginHttpTask extends AsyncTask<Void, Void, String> {

        String url = "user/login";

        HashMap<String, String> hashMap = new HashMap<>();

        @Override
        protected void onPreExecute() {
            // The parameters are built on the main thread before doInBackground starts, from the
            // fields set in loginClick.
            hashMap = prepareData();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // A task cancelled before it begins skips the request.
            if (isCancelled()) {
                return null;
            }
            return new HttpHelper().doGet(url, hashMap);
        }

        @Override
        protected void onPostExecute(String result) {
            // After cancellation dealResult is skipped; onStop has already hidden the dialog in
            // that case.
            if (!isCancelled()) {
                dealResult(result);
            }
        }
    }
}

/*
 * Acts as the startup screen: it copies saved login data from shared preferences into the app-wide
 * DataManager, then picks one route, in order: face login, a WeChat refresh-token login, the login
 * screen, or a "user/login" HTTP request. A successful login leads to a "user" request that fills
 * the profile, saves it back to preferences, sets the per-user order file paths, and then either
 * opens DisplayMessageRxActivity or first shows an advert with a countdown. The advert list is
 * fetched in onResume alongside the login, so it may still be empty when the profile arrives, and
 * then no advert is shown. A deep-link "url" and the "type"/"param" extras from the launching
 * intent are passed on to the next screen.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.CarouselApi;
import com.vallator.suponline.HandheldVallator.api.WechatApi;
import com.vallator.suponline.HandheldVallator.bean.AdvertBean;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.FileOperate;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.common.Rules;
import com.vallator.suponline.HandheldVallator.engine.ImageEngine;
import com.vallator.suponline.HandheldVallator.engine.impl.GlideEngine;
import com.vallator.suponline.HandheldVallator.ui.activity.face.FaceLoginActivity;
import com.vallator.suponline.HandheldVallator.wxapi.WXRegisterActivity;
import com.vallator.suponline.HandheldVallator.wxapi.WXUserInfoBean;

import darks.log.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.L;
import per.guojun.basemodule.utils.Reflector;
import per.guojun.basemodule.utils.SPUtils;
import per.guojun.basemodule.utils.StatusBarUtil;
import per.guojun.basemodule.utils.ToastUtil;
import per.guojun.mulitipushmodule.PushManager;

public class MainActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(MainActivity.class);
    /**
     * The running "user/login" task; onStop cancels it only while its status is RUNNING.
     */
    private AsyncTask loginTask;
    /**
     * The running profile ("user") task, started after a login succeeds or after a WeChat reply of
     * type 2.
     */
    private AsyncTask userTask;
    private DataManager dataManager;
    /**
     * The "url" query parameter of the launch intent's data, with "" meaning none; a non-empty
     * value is forwarded and also stops onResume from fetching adverts.
     */
    private String url = "";
    private CarouselApi mCarouselApi;
    private WechatApi mWechatApi;
    private ImageEngine mImageEngine;
    private ImageView loginLoading;
    private TextView timeTv;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; dealResult1 compares this with the time since the
     * stored "advert_time".
     */
    private static final int TIME = 86400000;  //广告显示时间间隔 一天
    /**
     * Filled asynchronously by getAdvertList, appended to on each fetch; only element 0 is ever
     * shown.
     */
    List<AdvertBean> realAdvertBeans=new ArrayList<>();  //获取最新一的广告信息
    /**
     * Created while the activity is constructed on the main thread, so the countdown runnable and
     * its view updates run on the main looper.
     */
    Handler handler=new Handler();//轮询时间控件并跳转广告界面

    /**
     * Countdown tick: it reschedules itself one second ahead first, then shows and decrements the
     * DataManager's advert seconds; at zero it removes the pending tick and opens the home screen.
     * Example: advertSecond 3 shows "3s", "2s", "1s" on ticks one to three and navigates on the
     * fourth.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Posting before the check means the removeCallbacks in the else branch is the only
            // thing that ends the loop.
            handler.postDelayed(this, 1000);
            if (dataManager.getAdvertSecond()>0 ){
                String advert = getResources().getString(R.string.advert_text)+dataManager.getAdvertSecond()+"s";
                timeTv.setText(advert);
                dataManager.setAdvertSecond(dataManager.getAdvertSecond()-1);
            }else {
                handler.removeCallbacks(runnable);
                Intent intent = new Intent(MainActivity.this,DisplayMessageRxActivity.class);
                // Type and param are forwarded only as a pair, and only when both are non-null and
                // non-empty.
                if (mParam!=null && !"".equals(mParam)&&mType!=null && !"".equals(mType)) {
                    intent.putExtra("type", mType);
                    intent.putExtra("param", mParam);
                }
                if (!"".equals(url)) {
                    intent.putExtra("url", url);
                }
                startActivity(intent);
                finish();
            }
        }
    };
    /**
     * Extras from the launching intent; onNewIntent replaces them only when the new intent carries
     * data.
     */
    String mParam, mType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        PushManager.getInstance().startConnect();
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        mWechatApi = new WechatApi();
        mCarouselApi = new CarouselApi();
        mImageEngine = new GlideEngine();

        // 接收开启App的Intent
        Intent mIntent = getIntent();
        // The url is read only when the intent has data; a missing query parameter is turned into
        // "" so the later equals("") checks never meet null.
        if (mIntent.getData()!=null) {
            url = getIntent().getData().getQueryParameter("url");
            if (url == null) {
                url = "";
            }
        }
        // Read whether or not the intent has data, so a plain launch can still carry type and
        // param.
        mType = mIntent.getStringExtra("type");
        mParam = mIntent.getStringExtra("param");



        // Must run here, before onResume, because verifyLogin and the tasks dereference
        // dataManager.
        init();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onStart (){ 
        super.onStart();
    }
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        if (intent.getData()!=null) {
            url = intent.getData().getQueryParameter("url");
            if (url == null) {
                url = "";
            }
            mType = intent.getStringExtra("type");
            mParam = intent.getStringExtra("param");
            if (url != null && url.length() > 0) {
                Intent intentUrl = new Intent(this,DisplayMessageRxActivity.class);
                intentUrl.putExtra("url", url);
                startActivity(intentUrl);
            }
        }


    }

    @Override
    protected void onResume(){
        super.onResume();
        verifyLogin();
        // Both conditions test for an empty url; adverts are requested only when no deep link is
        // pending.
        if ("".equals(url) || url.length() <= 0) {
            getAdvertList();

        }
    }
    private void init(){
        // The Application object is cast to DataManager, which holds the session values (name,
        // phone, token, permission, file paths) read by other screens.
        dataManager = (DataManager)getApplication();
        loginLoading = findViewById(R.id.login_wait_loading_image);
        timeTv=findViewById(R.id.advert_tv);
    }

    /**
     * The subscription is kept in mCompositeDisposable from BaseRxActivity; errors are ignored,
     * which leaves the list unchanged so dealResult1 skips the advert.
     */
    private void getAdvertList() {
        mCompositeDisposable.add(mCarouselApi.getAdvert().subscribe(new Consumer<List<AdvertBean>>() {
            @Override
            public void accept(List<AdvertBean> advertBeans) throws Exception {
                realAdvertBeans.addAll(advertBeans);

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }


    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Per AsyncTask, a cancelled task calls onCancelled instead of onPostExecute, so
        // dealResult is not reached after this.
        if(loginTask != null && !loginTask.isCancelled() && loginTask.getStatus()==AsyncTask.Status.RUNNING){
            loginTask.cancel(true);
            loginTask = null;
        }
        if(userTask != null && !userTask.isCancelled() && userTask.getStatus()==AsyncTask.Status.RUNNING){
            userTask.cancel(true);
            userTask = null;
        }
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }
    /**
     * Sends a GET to the relative path "user/login" through HttpHelper. The parameters are built
     * on the main thread in onPreExecute, the request runs in doInBackground, and onPostExecute
     * hands the raw response string to dealResult on the main thread.
     */
    private class httpGetTask extends AsyncTask<Void, Void, String>{

        String url = "user/login";

        HashMap<String, String> hashMap = new HashMap<>();


        @Override
        protected void onPreExecute()
        {
            // Built at execute time, so it reads the DataManager values that verifyLogin has just
            // loaded.
            hashMap = dogetData();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // A task cancelled before it starts skips the request and returns null.
            if (isCancelled()){
                return null;
            }
            HttpHelper httpHelper = new HttpHelper();

            return httpHelper.doGet(url, hashMap);
        }

        @Override
        protected void onPostExecute(String result) {
            if(isCancelled()){
                log.info("loginTask cancel");
            }else {
                // The parameter map, which holds the password, is emptied before the result is
                // handled.
                hashMap.clear();
                dealResult(result);
            }
        }
    }

    /**
     * Sends a GET to the relative path "user" with only the token as a parameter, and passes the
     * response to dealResult1.
     */
    private class httpGetTask1 extends AsyncTask<Void, Void, String>{

        String url = "user";

        HashMap<String, String> hashMap = new HashMap<>();


        @Override
        protected void onPreExecute()
        {
            log.debug("user-http" + " token=***");
            // The token is read when execute is called, so callers must set it in DataManager
            // first, from the login response or from the WeChat reply.
            hashMap.put("token", dataManager.getToken());
        }

        @Override
        protected String doInBackground(Void... voids) {
            if (isCancelled()){
                return null;
            }
            HttpHelper httpHelper = new HttpHelper();

            return httpHelper.doGet(url, hashMap);
        }

        @Override
        protected void onPostExecute(String result) {
            if(isCancelled()){
                log.info("userTask cancel");
            }else {
                dealResult1(result);
            }
        }
    }

    //连接登录的网址,验证用户名和密码
    private void verifyLogin(){
        // Any exception is printed and swallowed, which leaves the app on this screen with no
        // navigation.
        try {
            //获取SharedPreferences中name值，若存在则以name登录否则以phone登录
            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.login_message),MODE_PRIVATE);
            // Both default to "", so a first launch with no saved data ends up in the login-screen
            // branch below.
            String name = sharedPreferences.getString(getString(R.string.login_name),"");
            String phone = sharedPreferences.getString(getString(R.string.login_phone),"");

            //保存当前登录用户名到dataManager
            if(!new Rules(name).hasLetter() || !"".equals(phone)){
                dataManager.setPhoneNum(phone);
            }
            if(new Rules(name).hasLetter()){
                dataManager.setName(name);
            }

            //保存当前登录的服务器返回的key到dataManager
            String password = sharedPreferences.getString(getString(R.string.login_pwd),"");
            dataManager.setPassword(password);
            String token = sharedPreferences.getString(getString(R.string.login_token),"");
            dataManager.setToken(token);
            // Permission defaults to 100 when nothing has been saved.
            int jurisdict = sharedPreferences.getInt(getString(R.string.login_permission), 100);
            dataManager.setJurisdict(jurisdict);
            String deviceId = sharedPreferences.getString(getString(R.string.login_deviceId), "");
            dataManager.setDeviceId(deviceId);

            //人脸登录优先，其次微信登录，否则按保存的账号登录
            boolean login_state = sharedPreferences.getBoolean(getString(R.string.face_login),false);
            boolean wechat = sharedPreferences.getBoolean(getString(R.string.wechat_login),false);
            String refresh_token = sharedPreferences.getString(getString(R.string.wechat_refresh_token),"");
            log.info("initial token=***");
            // Face login wins over everything; WeChat is used only when its flag is set and a
            // non-empty refresh token is saved.
            if(login_state){
                Intent intent = new Intent(this,FaceLoginActivity.class);
                startActivity(intent);
                finish();
            }else if(wechat && !refresh_token.equals("")){
                wechatLogin(refresh_token);
            }else if("".equals(dataManager.getName()) && "".equals(dataManager.getPhoneNum())){
                log.info("check SharedPreferences, name=“ ”");
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }else {
                log.info("check SharedPreferences, name=" + name);
                loginTask = new httpGetTask().execute();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    //组装user/login请求参数
    private HashMap<String, String> dogetData(){
        //获取版本名
        String version="";
        PackageManager pckMan = this.getPackageManager();
        try {
            PackageInfo packageInfo = pckMan.getPackageInfo(this.getPackageName(), 0);
            version = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            log.error("not found package name");
        }

        //HTTP请求参数
        HashMap<String, String> hashMap = new HashMap<>();
        // user_name is the stored name when non-empty, otherwise the phone number.
        if(!"".equals(dataManager.getName())) {
            hashMap.put("user_name", dataManager.getName());
            log.info("user/login-http" + ",name=" + dataManager.getName());
        }else{
            hashMap.put("user_name", dataManager.getPhoneNum());
            log.info("user/login-http" + ",name=" + dataManager.getPhoneNum());
        }
        hashMap.put("password",dataManager.getPassword());
        log.debug("user/login-http" + ",password=***");
        // The request sends getDeviceId_2, not the deviceId loaded from preferences in
        // verifyLogin.
        hashMap.put("machine_code", dataManager.getDeviceId_2());
        log.debug("user/login-http" + ",deviceId=" + dataManager.getDeviceId_2());
        // machine_type is the device brand and model joined by "/".
        hashMap.put("machine_type", Build.BRAND+"/"+ Build.MODEL);
        log.debug("user/login-http" + ",machine_type=" + Build.BRAND+"/"+ Build.MODEL);
        // If the package lookup failed, app_version is sent as "".
        hashMap.put("app_version", version);
        log.info("user/login-http" + ",version=" + version);

        return hashMap;
    }

    //json数据解析
    private void dealResult(String httpResult){
        // obj is null when AnalysisJson cannot parse the response, and null also arrives when the
        // task was cancelled before its request.
        JSONObject obj = new AnalysisJson().stringToJsonObject(httpResult);

        if(null != obj) {
            // Error "0" is success: the token and permission go into DataManager, and the profile
            // task follows. The permission must be a decimal integer string for Integer.valueOf to
            // parse it.
            if ("0".equals(obj.optString("Error"))) {
                log.info("user/login-http succ");
                dataManager.setVersionCheck(true);
                String token = obj.optString("Token");
                String permission = obj.optString("Permission");
                dataManager.setToken(token);
                log.info("user/login-http response" + ",token=***");
                dataManager.setJurisdict(Integer.valueOf(permission));
                log.debug("user/login-http response" + ",permission=" + dataManager.getJurisdict());
                userTask = new httpGetTask1().execute();

            }else if ("2".equals(obj.optString("Error")) || "3".equals(obj.optString("Error")) ||
                    "4".equals(obj.optString("Error")) || "6".equals(obj.optString("Error")) ||
                    "7".equals(obj.optString("Error")) || "12".equals(obj.optString("Error"))) {
                log.debug("user/login-http failure, http response=" + httpResult);
                Toast.makeText(getApplicationContext(), getString(R.string.login_failure) + new ErrorCode(getApplicationContext()).errorResult(Integer.valueOf(obj.optString("Error"))), Toast.LENGTH_SHORT).show();
                //检测返回值为登陆错误值，跳转到LoginActivity
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                log.warn("user/login-http Error not 0, response=" + httpResult);
                Toast.makeText(getApplicationContext(), getString(R.string.login_failure) +
                        new ErrorCode(getApplicationContext()).errorResult(Integer.valueOf(obj.optString("Error"))), Toast.LENGTH_SHORT).show();

                notLoginToHome();
            }
        }else{

            // On a response that cannot be parsed, the raw response text is shown in the toast.
            log.warn("user/login-http AnalysisJson error,may be net error? response value=" + httpResult);
            Toast.makeText(getApplicationContext(), httpResult + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
            notLoginToHome();
        }
    }

    //当登录失败或者服务器连接失败的时候 若本地存在当前登录用户名则不跳转到登录界面，否则回到登录界面
    private void notLoginToHome() {
        if(!"".equals(dataManager.getName())){
            createFile();
            startActivity(new Intent(this, DisplayMessageRxActivity.class));
            finish();
        }else{
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void createFile(){
        // The returned File is used as the user's folder; each of the four DataManager paths is
        // its absolute path plus "/" plus a file name from resources.
        FileOperate fileOperate = new FileOperate(getApplicationContext());
        File file = fileOperate.createFile(dataManager.getName());
        dataManager.setFixingOrderListFile(file.getAbsolutePath() + "/" + getResources().getString(R.string.temp_fixing_order_list));
        log.info("login succ, get user-name folder, file=" + file.getAbsolutePath());

        dataManager.setTempOneOrder(file.getAbsolutePath() + "/" + getResources().getString(R.string.temp_one_order));
        dataManager.setPermanentOrder(file.getAbsolutePath() + "/" + getResources().getString(R.string.permanent_order));
        dataManager.setPermanentEditOrder(file.getAbsolutePath() + "/" + getResources().getString(R.string.permanent_edit_order));
    }

    private void reSaveLogin(){
        // Only name, phone, token and permission are written back; the password, the device id and
        // the face and WeChat flags keep their saved values. commit writes synchronously before
        // the keys are logged.
        SharedPreferences preferences = getSharedPreferences(getString(R.string.login_message), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        log.info("login succ, resave login SharedPreferences,datamanage name=" + dataManager.getName());
        editor.putString(getString(R.string.login_name), dataManager.getName());
        log.info("login succ, resave login SharedPreferences,datamanage phone=" + dataManager.getPhoneNum());
        editor.putString(getString(R.string.login_phone), dataManager.getPhoneNum());
        log.info("login succ, resave login SharedPreferences,datamanage token=***");
        editor.putString(getString(R.string.login_token), dataManager.getToken());
        log.info("login succ, resave login SharedPreferences, datamanage jurisdict=" + dataManager.getJurisdict());
        editor.putInt(getString(R.string.login_permission), dataManager.getJurisdict());
        editor.commit();

        Map<String, Object> map = (Map<String, Object>) preferences.getAll();
        for (Map.Entry<String , Object> entry : map.entrySet()) {
            log.info("MainActivity:the key："+ entry.getKey());
        }
    }

    private void dealResult1(String httpResult) {
        // On Error "0", the profile fields from the "User" object overwrite DataManager, are
        // saved, and the file paths are created; then the advert timing chooses between showing an
        // advert and going straight home.
        JSONObject obj = new AnalysisJson().stringToJsonObject(httpResult);

        if (null != obj) {
            if (obj.optString("Error").equals("0")) {
                log.info("user-http, get personal message succ");
                log.info("user-http response=" + httpResult);
                JSONObject obj1 = obj.optJSONObject("User");
                dataManager.setName(obj1.optString("User_name"));
                dataManager.setCompany(obj1.optString("Company"));
                dataManager.setContactPerson(obj1.optString("Real_name"));
                String phone = obj1.optString("Phone");
                dataManager.setPhoneNum(phone);
                dataManager.setEmail(obj1.optString("Mail"));
                dataManager.setReferee(obj1.optString("Referee"));
                // Permission is parsed with Integer.valueOf here, so it must be a numeric string.
                dataManager.setJurisdict(Integer.valueOf(obj1.optString("Permission")));

                reSaveLogin();
                createFile();
                //判断是否一天，是显示广告否跳转
                long  advertLastTime= (long) SPUtils.get(MainActivity.this, "advert_time", 0L);
                if (System.currentTimeMillis() - advertLastTime >TIME) {
                    // An eligible time is still skipped when the advert list has not arrived or is
                    // empty; this also covers the deep-link case, where adverts are never fetched.
                    if (realAdvertBeans != null && realAdvertBeans.size() > 0) {
                        //如果取到广告显示，否则跳转
                        Uri uri = Uri.parse(getResources().getString(R.string.basemodule_base_url) + getResources().getString(R.string.carousel_img) + realAdvertBeans.get(0).getPicURL());
                        mImageEngine.loadImage(MainActivity.this, loginLoading, uri);
                        loginLoading.setClickable(true);
                        // Tapping the image opens the home screen with the advert's own URL and
                        // title instead of any deep-link url.
                        loginLoading.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handler.removeCallbacks(runnable);
                                Intent intent = new Intent(MainActivity.this, DisplayMessageRxActivity.class);
                                if (mParam != null && !"".equals(mParam) && mType != null && !"".equals(mType)) {
                                    intent.putExtra("type", mType);
                                    intent.putExtra("param", mParam);
                                }
                                intent.putExtra("url", realAdvertBeans.get(0).getURL());
                                intent.putExtra("title", realAdvertBeans.get(0).getTitle());
                                startActivity(intent);
                                finish();
                            }
                        });
                        timeTv.setVisibility(View.VISIBLE);
                        timeTv.setClickable(true);
                        // Tapping the countdown text skips the advert: it opens the home screen
                        // without a url.
                        timeTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handler.removeCallbacks(runnable);
                                Intent intent = new Intent(MainActivity.this, DisplayMessageRxActivity.class);
                                if (mParam != null && !"".equals(mParam) && mType != null && !"".equals(mType)) {
                                    intent.putExtra("type", mType);
                                    intent.putExtra("param", mParam);
                                }
                                startActivity(intent);
                                finish();
                            }
                        });
                        //计时消失
                        handler.post(runnable);
                        //将此时间存起来
                        SPUtils.put(this, "advert_time", System.currentTimeMillis());
                    }else {
                        Intent intent = new Intent(this, DisplayMessageRxActivity.class);
                        if (mParam != null && !"".equals(mParam) && mType != null && !"".equals(mType)) {
                            intent.putExtra("type", mType);
                            intent.putExtra("param", mParam);
                        }
                        if (!"".equals(url)) {
                            intent.putExtra("url", url);
                        }
                        startActivity(intent);
                        finish();
                    }
                }else {
                    Intent intent = new Intent(this, DisplayMessageRxActivity.class);
                    if (mParam != null && !"".equals(mParam) && mType != null && !"".equals(mType)) {
                        intent.putExtra("type", mType);
                        intent.putExtra("param", mParam);
                    }
                    if (!"".equals(url)) {
                        intent.putExtra("url", url);
                    }
                    startActivity(intent);
                    finish();
                }
            }else if ("2".equals(obj.optString("Error")) || "3".equals(obj.optString("Error")) ||
                    "4".equals(obj.optString("Error")) || "6".equals(obj.optString("Error")) ||
                    "7".equals(obj.optString("Error")) || "12".equals(obj.optString("Error"))) {
                log.debug("user-http, get personal message failure, http response=" + httpResult);
                Toast.makeText(getApplicationContext(), getString(R.string.get_personal_mess_failure) + new ErrorCode(getApplicationContext()).errorResult(Integer.valueOf(obj.optString("Error"))), Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                log.debug("get personal message failure, user-http response=" + httpResult);
                // optInt is used here, which gives 0 for a non-numeric code instead of throwing.
                Toast.makeText(getApplicationContext(), getString(R.string.get_personal_mess_failure) + new ErrorCode(getApplicationContext()).errorResult(obj.optInt("Error")), Toast.LENGTH_LONG).show();

                startActivity(new Intent(this, DisplayMessageRxActivity.class));
                finish();
            }
        } else {
            log.warn("get personal message failure, user-http AnalysisJson error, response=" + httpResult);

            Toast.makeText(getApplicationContext(), httpResult + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();

            startActivity(new Intent(this, DisplayMessageRxActivity.class));
            finish();
        }

    }

    /**
     * Exchanges the saved WeChat refresh token, the app version and the fixed value "2" for a
     * WXUserInfoBean. The new refresh token and the WeChat flag are saved before branching: type 1
     * opens WXRegisterActivity, type 2 stores the token and starts the profile task, and any other
     * type returns to the login screen.
     */
    private void wechatLogin(String refresh_token){
        String version="";
        PackageManager pckMan = this.getPackageManager();
        try {
            PackageInfo packageInfo = pckMan.getPackageInfo(this.getPackageName(), 0);
            // 软件版本名
            version = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            L.i("package Name not found");
        }
        Disposable disposable = mWechatApi.getWechat(refresh_token, version, "2")
                .subscribe(new Consumer<WXUserInfoBean>() {
                    @Override
                    public void accept(WXUserInfoBean wxUserInfoBean) throws Exception {
                        L.d("wechat token received");

                        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.login_message), MODE_PRIVATE).edit();
                        log.info("wechat refresh token received");
                        editor.putString(getString(R.string.wechat_refresh_token), wxUserInfoBean.getRefresh_token());
                        editor.putBoolean(getString(R.string.wechat_login), true);
                        editor.commit();

                        if (wxUserInfoBean.getType()==1){
                            Intent intent = new Intent(MainActivity.this, WXRegisterActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", wxUserInfoBean.getType());
                            bundle.putString("token", wxUserInfoBean.getToken());
                            bundle.putString("refresh_token", wxUserInfoBean.getRefresh_token());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else if (wxUserInfoBean.getType()==2){
                            dataManager.setToken(wxUserInfoBean.getToken());
                            userTask = new httpGetTask1().execute();

                        }else {
                            ToastUtil.showShort(getApplicationContext(),"认证出错,类型为："+wxUserInfoBean.getType());
                            log.info("check SharedPreferences, refresh_token=\" \"");
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network or parsing failure uses the same cached-name fallback as a
                        // failed password login.
                        L.d(throwable.toString());
                        Toast.makeText(getApplicationContext(), getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
                        notLoginToHome();
                    }
                });
        // Kept in mCompositeDisposable, like the advert subscription.
        mCompositeDisposable.add(disposable);
    }

}

/*
 * Serves as the main screen: a bottom radio bar swaps a home fragment and a personal-center
 * fragment into one container, and incoming intents are routed, with push extras going to
 * GotoPushPage and a url extra opening a web activity. On creation it uploads the vendor push
 * token from a pool thread and reloads saved edit orders into DataManager, and each start requests
 * the camera permission. DataManager, the Application object, is the shared state: it keeps the
 * checked tab across onStop/onStart, the one-shot version-check flag and the order lists. A
 * background version query can lead to a dialog that downloads, verifies and installs an APK.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixingEditOrderBean;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.FileOperate;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.loadweb.EduWebActivity;
import com.vallator.suponline.HandheldVallator.loadweb.WebActivity;
import com.vallator.suponline.HandheldVallator.service.PermissionService;
import com.vallator.suponline.HandheldVallator.ui.fragment.HomePageFragment;
import com.vallator.suponline.HandheldVallator.ui.fragment.PersonCenterFragment;

import darks.log.Logger;

import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.api.PushApi;
import per.guojun.basemodule.network.Fault;
import per.guojun.basemodule.utils.CompareVersion;
import per.guojun.basemodule.utils.DownloadUtil;
import per.guojun.basemodule.utils.Reflector;
import per.guojun.basemodule.utils.StatusBarUtil;
import per.guojun.mulitipushmodule.GotoPushPage;
import per.guojun.mulitipushmodule.PushManager;
import per.guojun.mulitipushmodule.utils.L;
import per.guojun.mulitipushmodule.utils.Rom;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class DisplayMessageRxActivity extends BaseRxActivity implements EasyPermissions.PermissionCallbacks{

    /**
     * Class-wide logger from darks.log, used beside android.util.Log and the push module's L
     * helper.
     */
    private static Logger log = Logger.getLogger(DisplayMessageRxActivity.class);
    private ImageView waitImage;
    private TextView waitText;
    /**
     * Overlay shown by startLoading during the APK download; waitImage spins inside it and
     * waitText shows the progress.
     */
    private LinearLayout feedbackWait;

    /**
     * Push extras from the launching intent; both must be non-null and non-empty before
     * GotoPushPage is called.
     */
    private String mType;
    private String mParam;
    /**
     * Page address and optional caption from the launching or newest intent; onNewIntent
     * overwrites both.
     */
    private String url;
    private String title;

    private RadioGroup radioGroup;
    private RadioButton homeButton;
    private RadioButton personCenter;

    /**
     * Running version query, kept so onStop can cancel it while it is still RUNNING.
     */
    private AsyncTask versionTask;
    /**
     * Application object cast to DataManager in init; holds state that outlives this activity
     * instance.
     */
    private DataManager dataManager;


    private PushApi mPushApi = new PushApi();
    /**
     * Created once in onCreate and reused by every setChoiceItem call, so each tab keeps the same
     * fragment instance.
     */
    private HomePageFragment mHomePageFragment;
    private PersonCenterFragment mPersonCenterFragment;
    private static final String TAG = "DisplayMessageActivity";

    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Status bar styling is applied before super.onCreate and setContentView.
        StatusBarUtil.StatusBarLightMode(this,true);
        StatusBarUtil.transparencyBar(this);

        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState="+savedInstanceState);

        setContentView(R.layout.activity_display_message);
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        mParam = intent.getStringExtra("param");
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // Builds an intent with a custom-scheme URI and empty type/param extras and only logs its
        // intent: URI form; any exception here is swallowed so creation goes on.
        try {
            String scheme = "customer";
            String host = "com.vallator.suponline";
            Intent in = new Intent("com.vallator.suponline.HandheldVallator.DISPLAYMESSAGERXACTIVITY",Uri.parse(scheme+"://"+host+"/reply"));
            in.setAction("com.vallator.suponline.HandheldVallator.DISPLAYMESSAGERXACTIVITY");
            in.putExtra("type","");
            in.putExtra("param","");
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            L.i(in.toUri(Intent.URI_INTENT_SCHEME));
        }catch (Exception e){

        }

        Log.i(TAG, "onCreate: "+url);
        // init must run before the fragments are used and before postPushToken and
        // checkEditOrderList, because those read dataManager, which init assigns.
        init();
        mHomePageFragment = new HomePageFragment();
        mPersonCenterFragment = new PersonCenterFragment();
        /** 发送厂商推送token **/
        postPushToken();

        /** 推送消息点击跳转消息页面 **/
        if (mType != null&&mParam != null&&!"".equals(mType)&&!"".equals(mParam)){
            GotoPushPage.gotoPushPage(this,mType,mParam);
        }
        // Loads any saved edit orders from file into DataManager's lists before a web page may be
        // opened.
        checkEditOrderList();
        Log.i(TAG, "onCreate: "+url);
        if (url!=null&&!url.isEmpty()){
            // Addresses containing this host go to EduWebActivity marked as a front page; any
            // other address opens WebActivity, with the title added only when it is non-empty.
            if (url.contains("edu-portal.example")){
                Intent intent1 = new Intent(this, EduWebActivity.class);
                Log.i(TAG, "onCreate: "+url );
                intent1.putExtra("url",url);
                intent1.putExtra("isFrontPage",true);
                startActivity(intent1);
            }else {
                if ( title!=null&&!title.isEmpty()){
                    Intent intent1 = new Intent(this, WebActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("url",url);
                    bundle.putString("title",title);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                }else {
                    Intent intent1 = new Intent(this,WebActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("url",url);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                }

            }

        }



    }

    /**
     * Caches the views and registers this activity with DataManager; called once from onCreate.
     */
    private void init() {
        radioGroup = findViewById(R.id.bottom_banner);
        dataManager = (DataManager) getApplication();
        dataManager.addActivity(this);
        homeButton = findViewById(R.id.home);
        personCenter = findViewById(R.id.personal_center);
        feedbackWait = findViewById(R.id.app_lv_feedback_wait);
        waitImage = findViewById(R.id.app_iv_feedback_wait_image);
        waitText = findViewById(R.id.app_tv_feedback_wait_text);
    }


    /****
     * 处理页面存活时收到的跳转事件
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Unlike onCreate, the push type and param stay local here and the saved edit orders are
        // not reloaded; only url and title replace the fields.
        super.onNewIntent(intent);
        String type = intent.getStringExtra("type");
        String param = intent.getStringExtra("param");
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        if (type != null&&param != null&&!"".equals(type)&&!"".equals(param)){
            GotoPushPage.gotoPushPage(this,type,param);
        }
        Log.i(TAG, "onCreate: "+url);
        if (url!=null&&!url.isEmpty()){
            if (url.contains("edu-portal.example")){
                Intent intent1 = new Intent(this, EduWebActivity.class);
                Log.i(TAG, "onCreate: "+url );
                intent1.putExtra("url",url);
                intent1.putExtra("isFrontPage",true);
                startActivity(intent1);
            }else {
                if ( title!=null&&!title.isEmpty()){
                    Intent intent1 = new Intent(this, WebActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("url",url);
                    bundle.putString("title",title);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                }else {
                    Intent intent1 = new Intent(this,WebActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("url",url);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                }

            }

        }

    }

    /**
     *  等待厂商推送token并上传
     */

    private void postPushToken() {
        // Runs on DataManager's pool thread because the loop below sleeps up to about 30 seconds
        // waiting for the vendor token.
        dataManager.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                // Polls once a second at most 30 times; for example, a token that turns up after 5
                // seconds is sent on the sixth pass and the loop breaks, while no token within 30
                // passes means nothing is sent. An interrupted sleep does not raise i, so that
                // pass is retried.
                while (i < 30){
                    if (!"".equals(PushManager.getInstance().getPUSH_TOKEN())){
                        // The JSON body is built by string joining: the session token from
                        // DataManager, "EMUI" when Rom.isEmui() is true and "MIUI" otherwise, and
                        // the push token as User_token.
                        RequestBody requestBody = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                "{\"token\":\""+dataManager.getToken()+"\""
                                        +",\"Machine_type\":\""+(Rom.isEmui()?"EMUI":"MIUI")+"\""
                                        +",\"User_token\":\""+PushManager.getInstance().getPUSH_TOKEN()+"\""
                                        +"}");
                        L.i(requestBody.toString());
                        // The reply and any Fault error code are only logged; a failed upload is
                        // not retried.
                        mPushApi.postPushToken(requestBody)
                                .subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String response) throws Exception {
                                        L.i(response);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        if (throwable instanceof Fault){
                                            L.i(((Fault) throwable).getErrorCode());
                                        }
                                    }
                                });
                        break;
                    }else {
                        try {
                            Thread.sleep(1000);
                            i++;
                            L.i(""+System.currentTimeMillis());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // The version check runs at most once while the flag stays false, because the flag is
        // cleared right after the task starts; later onStart calls skip it.
        if (dataManager.getVersionCheck()) {
            versionTask = new httpVersionTask().execute();
            dataManager.setVersionCheck(false);
        }
        dataManager.clearFeedList();
        // Restores the tab saved by onStop. For personal_center that tab is shown and checked; any
        // other non-zero id shows home without checking its button, and zero (nothing saved) shows
        // home and checks it.
        int id = dataManager.getCheckedId();
        log.info("check id=" + dataManager.getCheckedId());

        if (id != 0) {
            if (id == R.id.personal_center) {
                setChoiceItem(id);
                personCenter.setChecked(true);
            } else {
                setChoiceItem(R.id.home);
            }
        } else {
            setChoiceItem(R.id.home);
            homeButton.setChecked(true);
        }
        // Asked on every start; EasyPermissions only prompts when the camera permission is still
        // missing.
        requestCodeQRCodePermissions();
    }


     @Override
     public void onResume() {
         super.onResume();
     }
    @Override
    public void onBackPressed() {
        // Back never closes the activity directly: the positive button ends the whole app through
        // quitApp, and the negative one only logs.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.quit_app))
                .setMessage(getString(R.string.quit_app_text))
                .setPositiveButton(getString(R.string.quit_app), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        log.info("click quit app");
                        quitApp();
                    }
                })
                .setNegativeButton(getString(R.string.button_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        log.info("click quit app,and cancel");
                    }
                });
        builder.show();
    }


    /**
     * 退出应用
     */
    private void quitApp() {
        // Turns off the PermissionService alarm before the process ends.
        PermissionService.setServiceAlarm(getApplicationContext(), false);
        // For SDK above 7 it brings the home screen to front, then kills its own process and calls
        // System.exit; the other branch only asks ActivityManager to kill background processes of
        // this package.
        if (Build.VERSION.SDK_INT > 7) {
            Intent MyIntent = new Intent(Intent.ACTION_MAIN);
            MyIntent.addCategory(Intent.CATEGORY_HOME);
            MyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(MyIntent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(getPackageName());
        }
    }


    /**
     * Reads the group's current checked id rather than the clicked view, then swaps the fragment
     * to match it.
     */
    public void onRadioButtonClicked(View view) {
        int checkedId = radioGroup.getCheckedRadioButtonId();
        setChoiceItem(checkedId);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the checked tab so the next onStart can restore it.
        dataManager.setCheckedId(radioGroup.getCheckedRadioButtonId());
        // Cancels the version task only while it is RUNNING; the reference is then dropped, and
        // onPostExecute sees isCancelled and skips dealResult.
        if ((versionTask != null) && (!versionTask.isCancelled()) && (versionTask.getStatus() == AsyncTask.Status.RUNNING)) {
            versionTask.cancel(true);
            versionTask = null;
        }
    }

    /*
    Fragment切换
     */
    private void setChoiceItem(int index) {

        FragmentTransaction transaction = null;
        try {
            switch (index) {
                case R.id.home:
                    dataManager.setCheckedId(index);
                    log.info("setChoiceItem,checkedId=" + dataManager.getCheckedId());
                    transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.home_fragment_group, mHomePageFragment);
                    transaction.commit();
                    break;
                case R.id.personal_center:
                    dataManager.setCheckedId(index);
                    log.info("setChoiceItem,checkedId=" + dataManager.getCheckedId());
                    transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.home_fragment_group, mPersonCenterFragment);
                    transaction.commit();
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 故障反馈
     *
     * @param v
     */
    public void homeBottomCircle(View v) {

        // A jurisdiction of 100 makes the button do nothing; any other non-zero value opens the
        // QR-code scanner after tagging DataManager with the fixing button; zero leads to a dialog
        // chosen by whether the company is empty.
        if (dataManager.getJurisdict() != 100) {
            if (dataManager.getJurisdict() != 0) {
                Intent intent = new Intent(this, QRcodeActivity.class);
                dataManager.setButtonMessage("R.id.fixing_button");
                startActivity(intent);
            } else {
                // An empty company means the account lacks company data, so the dialog offers
                // UserRegisterExtendActivity; otherwise only an informational dialog is shown.
                if (dataManager.getCompany().equals(""))
                    dialog();
                else {
                    dataManager.setDisplaySupplement(false);
                    dialog1();
                }
            }
        }
    }

    /**
     * OK sets the display-supplement flag and opens the registration extension page; cancel clears
     * the flag.
     */
    private void dialog() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.account_checking_text)).setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                log.debug("bigCircle-supple click");
                dataManager.setDisplaySupplement(true);
                Intent intent = new Intent(DisplayMessageRxActivity.this, UserRegisterExtendActivity.class);
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.button_negative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                log.debug("home-supple cancel click");
                dataManager.setDisplaySupplement(false);
            }
        }).show();
    }

    /**
     * Shows a message with an OK button that does nothing but dismiss.
     */
    private void dialog1() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.account_checking_text1)).setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * 处理版本检查接口的返回结果
     *
     * @param result
     */
    private void dealResult(String result) {
        // Expects a JSON object whose Error field is the string "0" on success, with LastVersion
        // and MinVersion strings; any other Error is parsed as an integer and mapped by ErrorCode
        // into the toast.
        AnalysisJson json = new AnalysisJson();
        JSONObject jsonObject = json.stringToJsonObject(result);
        if (jsonObject != null) {
            String error = jsonObject.optString("Error");
            if ("0".equals(error)) {
                String version = jsonObject.optString("LastVersion");
                String minVersion = jsonObject.optString("MinVersion");
                versionCheck(version, minVersion);
            } else {
                log.info("get version failure, version-http response=" + result);
                Toast.makeText(getApplicationContext(), getString(R.string.get_version_failure) +
                        new ErrorCode(this).errorResult(Integer.valueOf(jsonObject.optString("Error"))), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A null result from AnalysisJson is treated as a network or format failure, and the
            // raw response is shown in a long toast.
            log.warn("get version failure, AnalysisJson version-http response error,net error? response=" + result);
            Toast.makeText(getApplicationContext(), result + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
        }
    }


    /***
     * version check
     * @param newestVersion
     */
    private void versionCheck(String newestVersion, String minVersion) {
        // Reads the installed versionName; if the package lookup fails, version stays empty and no
        // comparison is made.
        PackageManager packageManager = getPackageManager();
        String version = "";
        try {
            version = packageManager.getPackageInfo(getPackageName(), 0).versionName;
            log.info("local version" + version);
        } catch (PackageManager.NameNotFoundException e) {
            log.error("not found package name");
        }

        // All three versions must be non-empty. A positive compare of minVersion against the local
        // version is handled as the local version being below the minimum, giving the forced
        // dialog (safe=false); else a positive compare of the newest version gives the optional
        // dialog. For example, with min "2.0", newest "3.0" and local "2.5", the first test is not
        // positive and the second is, so the optional dialog shows.
        if (!"".equals(newestVersion) && !"".equals(version) && !"".equals(minVersion)) {
            if (CompareVersion.compareVersion(minVersion, version) > 0) {
                log.info("local version < minVersion");
                versionDialog(false);
            } else if (CompareVersion.compareVersion(newestVersion, version) > 0) {
                log.info("minVersion <= local version < newestVersion");
                versionDialog(true);
            } else if (CompareVersion.compareVersion(newestVersion, version) == 0) {
                log.error("local version = newestVersion");
            } else {
                log.info("local version = newestVersion");
            }
        } else {
            log.error("!newestVersion.equals(\"\") && !version.equals(\"\") && !minVersion.equals(\"\") is false");
        }
    }

    /**
     * safe=true offers an optional update with a title; safe=false shows the version-too-low
     * message, and declining it quits the app. The dialog cannot be cancelled, so the user has to
     * choose a button.
     */
    private void versionDialog(final Boolean safe) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        if (safe) {
            builder.setTitle(R.string.version_update_title);
            builder.setMessage(R.string.version_update_message);
        } else {
            builder.setMessage(R.string.version_too_lowwer);
        }
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        /**下载期间窗口不接收触摸**/
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // Touch input stays blocked and the overlay visible until a success or
                        // failure callback clears both.
                        startLoading();
                        // The download callbacks switch to the UI thread with runOnUiThread before
                        // touching any views.
                        DownloadUtil.get().download(getString(R.string.basemodule_base_url)+"/download/suponline.apk", "download", "移动助手.apk", new DownloadUtil.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess() {
                                Log.i(TAG, "onDownloadSuccess: 成功");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopLoading();
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        // The path is built from the same directory name and file
                                        // name passed to download, placed under external storage.
                                        String apkPath = Environment.getExternalStorageDirectory()+"/download/"+"移动助手.apk";
                                        // The APK is installed only if its package name matches
                                        // this app and its signature array equals the installed
                                        // one; otherwise only an error is logged.
                                        if (isOwnPackageArchive(apkPath)) {
                                            AppUtils.installApp(apkPath);
                                        } else {
                                            log.error("downloaded apk package name or signature does not match this app");
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onDownloading(final int progress) {
                                Log.i(TAG, "onDownloading: 下载中"+progress);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Progress arrives as a whole-number percent, for example
                                        // 42, and is shown with a percent sign.
                                        setLoadingText("下载进度"+progress+"%");
                                    }
                                });
                            }

                            @Override
                            public void onDownloadFailed() {
                                Log.i(TAG, "onDownloadFailed: 下载失败");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopLoading();
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                    }
                                });

                            }
                        });
                    }
                }
        )
                .

                        setNegativeButton(R.string.button_negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        log.info("onCancel");
                        if (!safe) {
                            quitApp();
                        }
                    }
                }

                        );
        builder.show();
    }


    /**
     * Returns false when the archive cannot be parsed, the package names differ, either signature
     * array is null, the archive has no signatures, the arrays differ in length or order, or this
     * app's own package info cannot be found.
     */
    private boolean isOwnPackageArchive(String apkPath) {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && getPackageName().equals(archive.packageName)
                    && archive.signatures != null && own.signatures != null
                    && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows the overlay and starts the loading animation with a linear interpolator so the spin
     * runs at a steady rate.
     */
    public void startLoading() {
        feedbackWait.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.wait_loading);
        animation.setInterpolator(new LinearInterpolator());
        waitImage.startAnimation(animation);
    }

    public void setLoadingText(String s) {
        // Text is set only while the overlay is visible, so progress arriving after stopLoading is
        // dropped.
        if (feedbackWait.getVisibility() == View.VISIBLE) {
            waitText.setText(s);
        }
    }

    public void stopLoading() {
        // Does nothing when the overlay is already hidden, so calling it twice is harmless.
        if (feedbackWait.getVisibility() == View.VISIBLE) {
            waitImage.clearAnimation();
            feedbackWait.setVisibility(View.GONE);
        }

    }

    private void checkEditOrderList() {
        // FileOperate.readFile returns "-1" when no order file exists, "-2" on an IO error, and
        // the file's contents otherwise.
        String file = new FileOperate(getApplicationContext()).readFile(dataManager.getFixingOrderListFile());
        switch (file) {
            case "-1":
                log.info("no temp one order");
                break;
            case "-2":
                log.error("read temp order failure,IO exception");
                break;
            default:
                dealResultOfSavedEditOrder(file);
                break;
        }
    }

    private void dealResultOfSavedEditOrder(String result) {
        // All three order lists are cleared first so that reading the file again does not
        // duplicate entries.
        dataManager.getFixingEditOrderBeans().clear();
        dataManager.getFixingEditOrderBeansEditing().clear();
        dataManager.getFixingEditOrderBeansUnediting().clear();

        List<FixingEditOrderBean> editOrderBeans = JSON.parseArray(result, FixingEditOrderBean.class);

        if (editOrderBeans != null) {
            if (editOrderBeans.size() > 0) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.exist_temp_order), Toast.LENGTH_SHORT).show();
                // The full parsed list is kept as is, while only non-null entries are split into
                // the editing or unediting list by isEdit.
                dataManager.setFixingEditOrderBeans(editOrderBeans);
                for (int i = 0; i < editOrderBeans.size(); i++) {
                    if (editOrderBeans.get(i) != null) {
                        if (editOrderBeans.get(i).isEdit()) {
                            dataManager.getFixingEditOrderBeansEditing().add(editOrderBeans.get(i));
                        } else {
                            dataManager.getFixingEditOrderBeansUnediting().add(editOrderBeans.get(i));
                        }
                    }
                }
            } else {
                log.info("read order, temp order length < 1");
            }
        } else {
            log.error("read order, AnalysisJson error, stringToJsonArray failure, " + result);
        }
    }

    /**
     * 权限申请结果交给EasyPermissions处理
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and, once all permissions are granted, runs the method tagged with
        // this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        System.out.println("permission denied");
        // A denial only produces a toast; the request comes again on the next onStart.
        Toast.makeText(getApplicationContext(),getString(R.string.camera_permission),Toast.LENGTH_LONG).show();

    }

    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.request_camera), REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        }
    }


    /**
     * 版本检测线程
     */
    private class httpVersionTask extends AsyncTask<Void, Void, String> {

        /**
         * Relative endpoint passed to HttpHelper.doGet with an empty parameter map.
         */
        String url = "version";
        HashMap<String, String> hashMap = new HashMap<>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stops before the network call if the task was cancelled before the background step
            // began.
            if (isCancelled()) {
                return null;
            }
            HttpHelper httpHelper = new HttpHelper();

            return httpHelper.doGet(url, hashMap);
        }

        @Override
        protected void onPostExecute(String result) {
            // Cancelled results are only logged, so no dialog shows up after onStop.
            if (isCancelled()) {
                log.info("versionTask cancel");
            } else {
                hashMap.clear();
                log.info("version-http response=" + result);
                dealResult(result);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //修复焦点View引起的内存泄漏
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
             // Only called on KITKAT and above, after super.onDestroy has finished.
             Reflector.fixFocusedViewLeak(getApplication());
         }
    }

}

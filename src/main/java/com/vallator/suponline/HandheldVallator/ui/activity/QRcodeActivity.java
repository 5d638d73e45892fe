/*
 * Scans QR codes and barcodes from the camera or from a gallery image, then routes each decoded
 * string according to which screen opened the scanner. onCreate restores the saved choice between
 * the two radio buttons, init sets up the ZBar view and the light sensor, and onStart picks the
 * title and the visible controls from the DataManager button message and the intent extra. Camera
 * results and ReadImage results both go through onScanQRCodeSuccess. That method either returns
 * the code to the caller through setResult and RxBus, queries a document API through the shared
 * CompositeDisposable, or starts HttpGetTask, whose response dealResult parses before moving to
 * the next screen. Recognition stops while a result is handled, and startSpot restarts it on
 * several failure paths so the user can scan again.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.QRCodeDocumentApi;
import com.vallator.suponline.HandheldVallator.bean.QRDocumentBean;
import com.vallator.suponline.HandheldVallator.common.AnalysisJson;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.ErrorCode;
import com.vallator.suponline.HandheldVallator.common.HttpHelper;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.loadweb.PdfWebActivity;

import darks.log.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import per.guojun.basemodule.rxbus2.RxBus;
import per.guojun.basemodule.utils.L;
import per.guojun.basemodule.utils.Reflector;
import per.guojun.basemodule.utils.SPUtils;
import per.guojun.basemodule.utils.ToastUtil;

public class QRcodeActivity extends AppCompatActivity implements QRCodeView.Delegate, SensorEventListener {
    /**
     * Class-level logger, also used by the inner task classes.
     */
    private static Logger log = Logger.getLogger(QRcodeActivity.class);

    private DataManager dataManager;
    private SensorManager mSensorManager;
    private Sensor mSensor;

    /**
     * Intent extra key through which a caller passes the tag of the button that opened the
     * scanner; onStart reads it, and it overrides the value taken from DataManager.
     */
    public static final String QR_CODE = ".InputExpressActivity";
    /**
     * Tag of the launching button, first copied from DataManager and then overridden by the
     * QR_CODE extra; the value "R.id.scan_qr_code" switches the screen into the mode that hands
     * the result back to the caller.
     */
    String scan_code_buttom = "";
    /**
     * Last decoded text, read later by HttpGetTask, the duplicate check and dealResult, so it must
     * be set before any of them runs.
     */
    private String qrResult = "";
    private LinearLayout app_qrcode_change_type_ll;
    private RadioButton app_qrcode_sx_cb;
    private RadioButton app_qrcode_wd_cb;
    /**
     * SharedPreferences key storing whether app_qrcode_sx_cb is the selected radio button; when
     * the key is absent, onCreate defaults to true.
     */
    public static final String APP_QRCODE_SX_CHECKED = "app_qrcode_sx_cb";
    private boolean app_qrcode_sx_checked;
    /**
     * Used as a toggle whose view id is rewritten at runtime, so getId() reflects the flashlight
     * state rather than the layout id.
     */
    private ImageView openFlashlight;

    /**
     * Handles to the running lookup and image-decode tasks, kept so onStop can cancel them.
     */
    private AsyncTask articleTask;
    private AsyncTask imageAnalysis;
    /**
     * Holds the document API subscription; it is created in onCreate and cleared and disposed in
     * onDestroy, so a late response cannot act on a finished activity.
     */
    public CompositeDisposable mCompositeDisposable;
    /**
     * Read once from DataManager in init; unlike scan_code_buttom it is never overridden by the
     * intent extra, and it decides the lookup branch in onScanQRCodeSuccess.
     */
    String button_message = "";
    QRCodeView mQRCodeView;
    QRCodeDocumentApi mQRCodeDocumentApi = new QRCodeDocumentApi();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.warn("savedInstanceState=" + savedInstanceState);

        // Devices reporting this system feature get the layout-fullscreen flag so content extends
        // under the screen cutout; all other devices just get the fullscreen flag.
        if (getPackageManager().hasSystemFeature(
                "com.oppo.feature.screen.heteromorphism")) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_qrcode);
        log.debug("in qrcode page");
        // init must run after setContentView because it looks up views. The radio states are
        // applied only after init has attached the listeners, so setting them here also writes the
        // preference back.
        app_qrcode_sx_checked = (boolean) SPUtils.get(QRcodeActivity.this, APP_QRCODE_SX_CHECKED, true);
        init();
        if (app_qrcode_sx_checked) {
            app_qrcode_sx_cb.setChecked(true);
            app_qrcode_wd_cb.setChecked(false);
        } else {
            app_qrcode_sx_cb.setChecked(false);
            app_qrcode_wd_cb.setChecked(true);
        }
        // A disposed CompositeDisposable immediately disposes anything added to it, so a fresh one
        // is created unless a live one already exists.
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    private void init() {
        mQRCodeView = (ZBarView) findViewById(R.id.zbarview);

        // These ZXing hints list five formats and the UTF-8 charset. The second setType call
        // below, which passes ZBar's own format enum, lists QR, Code 39, Code 93 and Code 128 but
        // not Data Matrix.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.CODE_93);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.DATA_MATRIX);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        ((ZBarView) mQRCodeView).setType(BarcodeType.CUSTOM, hints);

        // 既识别二维码，又识别条形码
        List<cn.bingoogolapple.qrcode.zbar.BarcodeFormat> formatsFlags = new ArrayList<cn.bingoogolapple.qrcode.zbar.BarcodeFormat>();
        formatsFlags.add(cn.bingoogolapple.qrcode.zbar.BarcodeFormat.QRCODE);
        formatsFlags.add(cn.bingoogolapple.qrcode.zbar.BarcodeFormat.CODE39);
        formatsFlags.add(cn.bingoogolapple.qrcode.zbar.BarcodeFormat.CODE93);
        formatsFlags.add(cn.bingoogolapple.qrcode.zbar.BarcodeFormat.CODE128);
        ((ZBarView) mQRCodeView).setType(BarcodeType.CUSTOM, formatsFlags);
        mQRCodeView.setDelegate(this);
        // The Application object is cast to DataManager, which carries the token, button message,
        // codes and lookup results shared with other screens.
        dataManager = (DataManager)getApplication();

        button_message = dataManager.getButtonMessage();
        openFlashlight = (ImageView) findViewById(R.id.open_flashlight);
        app_qrcode_change_type_ll = (LinearLayout) findViewById(R.id.app_qrcode_change_type_ll);
        app_qrcode_sx_cb = (RadioButton) findViewById(R.id.app_qrcode_sx_cb);
        // The two radio buttons mirror each other: checking one unchecks the other, and both write
        // the same preference, so the stored flag is true exactly when app_qrcode_sx_cb is
        // checked. For example, unchecking sx checks wd, whose listener calls sx.setChecked(false)
        // again (no change) and stores false. This listener reads app_qrcode_wd_cb, which is
        // assigned just below, before onCreate first changes a check state.
        app_qrcode_sx_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    app_qrcode_wd_cb.setChecked(false);
                    SPUtils.put(QRcodeActivity.this, APP_QRCODE_SX_CHECKED, true);
                } else {
                    app_qrcode_wd_cb.setChecked(true);
                    SPUtils.put(QRcodeActivity.this, APP_QRCODE_SX_CHECKED, false);
                }
            }
        });
        app_qrcode_wd_cb = (RadioButton) findViewById(R.id.app_qrcode_wd_cb);
        app_qrcode_wd_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    app_qrcode_sx_cb.setChecked(false);
                    SPUtils.put(QRcodeActivity.this, APP_QRCODE_SX_CHECKED, false);
                } else {
                    app_qrcode_sx_cb.setChecked(true);
                    SPUtils.put(QRcodeActivity.this, APP_QRCODE_SX_CHECKED, true);
                }
            }
        });
        //获取传感器管理器
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //根据传感器类型获取相应的传感器
        if (mSensorManager != null) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera preview starts on every onStart and stops in onStop; recognition itself is
        // started separately in onResume.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        // An empty DataManager message leaves scan_code_buttom unchanged.
        if (!"".equals(dataManager.getButtonMessage())) {
            scan_code_buttom = dataManager.getButtonMessage();
        }
        Intent intent = getIntent();
        try {
            if (intent.getStringExtra(QR_CODE) != null) {
                log.info("express button=" + intent.getStringExtra(QR_CODE));
                scan_code_buttom = intent.getStringExtra(QR_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // There are three layouts. Express mode ("R.id.scan_qr_code") hides manual input and the
        // type switch, "R.id.fixing_button" shows the switch, and any other tag hides it. The
        // visibility of app_qrcode_change_type_ll later decides whether the radio selection is
        // consulted at all.
        if (!"R.id.scan_qr_code".equals(scan_code_buttom)) {
            createActionbar(R.string.qrcode_label);
            if ("R.id.fixing_button".equals(scan_code_buttom)) {
                app_qrcode_change_type_ll.setVisibility(View.VISIBLE);
            } else {
                app_qrcode_change_type_ll.setVisibility(View.GONE);
            }
        } else {
            TextView hand_input_qrcode = (TextView) findViewById(R.id.hand_input_qrcode);
            hand_input_qrcode.setVisibility(View.GONE);
            createActionbar(R.string.qrcode_label_express);
            app_qrcode_change_type_ll.setVisibility(View.GONE);
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A fixed 200 ms vibration signals that a code was read.
        vibrator.vibrate(200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mQRCodeView.startSpot(); // 开始识别
    }

    @Override
    protected void onStop() {
        super.onStop();
        mQRCodeView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        mQRCodeView.stopSpot(); // 停止识别
        // Only a task that is still running and not yet cancelled is cancelled and dropped; a
        // finished task keeps its reference until it is replaced.
        if (articleTask != null) {
            if (!articleTask.isCancelled() && articleTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                articleTask.cancel(true);
                articleTask = null;
            }
        }
        if (imageAnalysis != null) {
            if (!imageAnalysis.isCancelled() && imageAnalysis.getStatus().equals(AsyncTask.Status.RUNNING)) {
                imageAnalysis.cancel(true);
                imageAnalysis = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog still showing if the activity ends while a lookup is pending.
        Loading.hideLoading();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();//保证activity结束时取消所有正在执行的订阅
            mCompositeDisposable.dispose();
        }
        mQRCodeView.onDestroy(); // 销毁二维码扫描控件
        mSensorManager.unregisterListener(this, mSensor);
        // fixFocusedViewLeak is called only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }

    /**
     * 配置actionbar
     * 重复点击由 ClickFilterHook 切面过滤
     */
    private void createActionbar(int actionTitle) {
        TextView titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText(actionTitle);

        String up_return = getString(R.string.up_return);
        TextView home_up_text = (TextView) findViewById(R.id.home_up_text);
        home_up_text.setText(up_return);

        home_up_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation depends on the mode. Express returns to InputExpressActivity,
                // the add and edit fixing flows pop back to the previous screen, and every other
                // source starts DisplayMessageRxActivity; the explicit start paths also finish
                // this scanner.
                if ("R.id.scan_qr_code".equals(scan_code_buttom)) {
                    Intent intent = new Intent(QRcodeActivity.this, InputExpressActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    if ("R.id.add_fixing".equals(button_message) || "edit_flag".equals(button_message)) {
                        onBackPressed();
                    } else {
                        Intent intent = new Intent(QRcodeActivity.this, DisplayMessageRxActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

        ImageButton rightButton = (ImageButton) findViewById(R.id.action_right_button);
        // The top-right button shows topbtn_xc tinted white and opens the gallery picker.
        // Recognition is paused first so a camera frame cannot deliver a second result while the
        // picker is open.
        rightButton.setBackground(changeColor(R.color.white));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQRCodeView.stopSpot();
                selectImages();
            }
        });
    }

    private Drawable changeColor(@ColorRes int color) {
        // Wraps the drawable with DrawableCompat so the tint list also applies on older platforms,
        // then tints it with the given colour resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.topbtn_xc));
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(ContextCompat.getColor(this, color)));
        return drawable;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Recognition stops first so further frames do not call this method again while the result
        // is handled. The loading dialog shown here is hidden later by dealResult, the document
        // callbacks, the duplicate check or onDestroy.
        mQRCodeView.stopSpot();
        log.info("result:" + result);
        qrResult = result;
        Loading.showLoading(this);
        Loading.setText(R.string.loading);
        vibrate();
        try {
            log.info("onScanQRCodeSuccess, express button=" + scan_code_buttom);
            // finish() only schedules the close and does not return, so the method returns
            // explicitly after the express result is posted.
            if ("R.id.scan_qr_code".equals(scan_code_buttom)) {
                Intent intent = new Intent();
                intent.putExtra("data", result);
                setResult(RESULT_OK, intent);
                // The same intent is both set as the activity result and posted on RxBus, so a
                // caller can receive the code through onActivityResult or by subscribing.
                RxBus.getDefault().post(intent);
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // For the search and fixing sources, the product lookup runs when the type switch is
            // hidden or app_qrcode_sx_cb is checked. The document API is queried only when the
            // switch is visible and app_qrcode_wd_cb is checked. For example, opened from
            // "R.id.fixing_button" with wd checked, the code goes to the document branch; opened
            // from "R.id.search_button", the switch is hidden, so HttpGetTask runs.
            if ("R.id.search_button".equals(button_message) || "R.id.fixing_button".equals(button_message)) {
                if (app_qrcode_change_type_ll.getVisibility() == View.GONE) {
                    log.debug("button from search or fixing");
                    articleTask = new HttpGetTask().execute();
                } else if (app_qrcode_sx_cb.isChecked()) {
                    log.debug("button from search or fixing");
                    articleTask = new HttpGetTask().execute();
                } else if (app_qrcode_wd_cb.isChecked()) {
                    String accessToken = dataManager.getToken();
                    // Adding the request to mCompositeDisposable lets onDestroy cancel it if the
                    // activity closes first.
                    mCompositeDisposable.add(mQRCodeDocumentApi.getQRCodeDocument(accessToken, result)
                            .subscribe(new Consumer<QRDocumentBean>() {
                                           @Override
                                           public void accept(QRDocumentBean beans) throws Exception {
                                               Loading.hideLoading();
                                               // An accurate match opens the first listed document
                                               // in PdfWebActivity, using a URL built from the base
                                               // URL, that document's id and the token; otherwise
                                               // the whole bean is passed to
                                               // QRCodeDocumentActivity.
                                               if (beans.isIsaccurate()) {
                                                   Intent intent = new Intent(QRcodeActivity.this, PdfWebActivity.class);
                                                   Bundle bundle = new Bundle();
                                                   bundle.putString("title", "在线文档");
                                                   bundle.putString("url", getString(R.string.basemodule_base_url) + "/ums/api/helppdf?" + "id=" + beans.getList().get(0).getId() + "&token=" + dataManager.getToken());
                                                   intent.putExtras(bundle);
                                                   startActivity(intent);
                                                   finish();
                                               } else {
                                                   Intent intent = new Intent(QRcodeActivity.this, QRCodeDocumentActivity.class);
                                                   intent.putExtra("beans", beans);
                                                   startActivity(intent);
                                                   finish();
                                               }
                                           }
                                       }, new Consumer<Throwable>() {
                                           @Override
                                           public void accept(Throwable throwable) throws Exception {
                                               Loading.hideLoading();
                                               // A socket timeout only shows a toast; any other
                                               // error stores the code in DataManager and opens
                                               // NotFindProductActivity.
                                               if (throwable instanceof SocketTimeoutException) {
                                                   ToastUtil.showShort(getApplicationContext(), getString(R.string.communicate_error));
                                               } else {
                                                   dataManager.setXCode(result);
                                                   Intent intent = new Intent(QRcodeActivity.this, NotFindProductActivity.class);
                                                   intent.putExtra("batch_no", "未找到相关文档");
                                                   startActivity(intent);
                                                   finish();
                                               }
                                           }
                                       }
                            ));
                }
            }
            // The add and edit flows first reject a code that already appears as a device name in
            // any problem bean, skipping beans whose device array is null. The break exits only
            // the inner loop, so the outer loop goes on checking the remaining beans.
            if ("R.id.add_fixing".equals(button_message) || "edit_flag".equals(button_message)) {
                // 检查是否扫描的二维码在重复添加
                Boolean repetAdd = false;
                for (int j = 0; j < dataManager.getFixingOrderNewProblemBeans().size(); j++) {
                    if (dataManager.getFixingOrderNewProblemBeans().get(j).getDeviceArray() != null) {
                        for (int i = 0; i < dataManager.getFixingOrderNewProblemBeans().get(j).getDeviceArray().size(); i++) {
                            if (qrResult.equals(dataManager.getFixingOrderNewProblemBeans().get(j).getDeviceArray().get(i).getName())) {
                                log.info("add_fixing, repet add qrcode");
                                Loading.hideLoading();
                                Toast.makeText(getApplicationContext(), getString(R.string.repet_add_qrcode), Toast.LENGTH_LONG).show();
                                repetAdd = true;
                                break;
                            }
                        }
                    }
                }
                // A duplicate restarts recognition so another code can be scanned; a new code goes
                // through the product lookup.
                if (!repetAdd) {
                    log.info("button from add_fixing? button_message=" + button_message);
                    articleTask = new HttpGetTask().execute();
                } else {
                    mQRCodeView.startSpot();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Only logs; the flashlight button's visibility is driven by onSensorChanged.
        if (isDark) {
            L.e("图片过暗");
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        log.warn("open Camera error");
        Toast.makeText(getApplicationContext(), getString(R.string.camera_open_error), Toast.LENGTH_LONG).show();
    }

    /**
     * Fetches the product data for qrResult on a background thread through HttpHelper.doGet on the
     * "article" path, sending the token and the code as batch_no.
     */
    private class HttpGetTask extends AsyncTask<Void, Void, String> {
        String url = "article";
        HashMap<String, String> hashMap = new HashMap<>();

        @Override
        protected void onPreExecute() {
            log.info("article-http, token present=" + !TextUtils.isEmpty(dataManager.getToken()));
            // The parameters are read on the UI thread before the background work starts, so the
            // qrResult sent is the one current when execute is called.
            hashMap.put("token", dataManager.getToken());
            hashMap.put("batch_no", qrResult);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Skips the request if the task was cancelled before the background work began.
            if (isCancelled()) {
                return null;
            }
            return new HttpHelper().doGet(url, hashMap);
        }

        @Override
        protected void onPostExecute(String value) {
            // A task cancelled from onStop drops its response; otherwise dealResult runs on the UI
            // thread.
            if (isCancelled()) {
                log.info("articleTask cancel");
                return;
            }
            log.info("article-http, response=" + value);
            dealResult(value);
        }
    }

    /**
     * 处理http请求返回的结果
     */
    private void dealResult(String value) {
        Loading.hideLoading();
        AnalysisJson analysisJson = new AnalysisJson();
        // When stringToJsonObject returns null, the last branch runs, showing the raw response
        // with a communication error and resuming scanning.
        JSONObject jsonObject = analysisJson.stringToJsonObject(value);
        if (jsonObject != null) {
            // Success is tested with optString, which also turns a numeric 0 into "0", so both the
            // number and the string count as success.
            if ("0".equals(jsonObject.optString("Error"))) {
                log.info("get product message succ, value=" + value);
                dataManager.setCode(qrResult);
                // Earlier results are cleared before "Article" and "Exception" are stored; a
                // missing key is stored as an empty object or array, so later screens always find
                // both entries.
                dataManager.clearQrcodeResult();
                if (jsonObject.optJSONObject("Article") != null) {
                    dataManager.setQrcodeResult("Article", jsonObject.optJSONObject("Article"));
                } else {
                    dataManager.setQrcodeResult("Article", new JSONObject());
                }
                if (jsonObject.optJSONArray("Exception") != null) {
                    dataManager.setQrcodeResult("Exception", jsonObject.optJSONArray("Exception"));
                } else {
                    dataManager.setQrcodeResult("Exception", new JSONArray());
                }
                if ("R.id.add_fixing".equals(button_message) || "edit_flag".equals(button_message)) {
                    // The add and edit flows count each successful lookup, so a count of 2 becomes
                    // 3.
                    dataManager.setNumFixing(dataManager.getNumFixing() + 1);
                    log.info("numFixing=" + dataManager.getNumFixing());
                }
                QRresultDisplay();
            } else {
                // Error 8 stores the code, sets the parent id to 1 and opens
                // NotFindProductActivity. Any other error shows the text from ErrorCode in a toast
                // and resumes scanning.
                if (jsonObject.optInt("Error") == 8) {
                    dataManager.setXCode(qrResult);
                    dataManager.setNotFindProductParentId(1);
                    startActivity(new Intent(this, NotFindProductActivity.class));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), (getString(R.string.get_produce_mess_failure)
                            + (new ErrorCode(this)).errorResult(jsonObject.optInt("Error"))), Toast.LENGTH_SHORT).show();
                    mQRCodeView.startSpot();
                }
                log.info("article-http, get product message false, response=" + value);
            }
        } else {
            log.warn("article-http, get product message false, response AnalysisJson error, response=" + value);
            Toast.makeText(getApplicationContext(), value + "\n" + getString(R.string.communicate_error), Toast.LENGTH_LONG).show();
            mQRCodeView.startSpot();
        }
    }

    private void QRresultDisplay() {
        // The result data is already in DataManager, so only the screen switch is needed, and the
        // scanner finishes.
        startActivity(new Intent(this, QRresultActivity.class));
        finish();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.accuracy;
        // 环境光足够亮时隐藏闪光灯按钮（闪光灯已打开时除外）
        if (Float.compare(event.values[0], 10.0f) > 0) {
            if (openFlashlight.getId() != R.id.close_flashlight)
                openFlashlight.setVisibility(View.GONE);//隐藏打开按钮
        } else {
            openFlashlight.setVisibility(View.VISIBLE);
        }

    }

    public void onClick(View view) {
        // The flashlight view swaps its own id between open_flashlight and close_flashlight, so
        // the next click lands in the other case, and onSensorChanged can read the current state
        // from it.
        switch (view.getId()) {
            case R.id.hand_input_qrcode://手动输入二维码
                Intent intent = new Intent(this, InputQRCodeActivity.class);
                // Manual input follows the same selection rule as scanning; only a wd selection
                // with the switch visible adds the wd_selected extra.
                if (app_qrcode_change_type_ll.getVisibility() == View.GONE) {
                    startActivity(intent);
                    finish();
                } else if (app_qrcode_sx_cb.isChecked()) {
                    startActivity(intent);
                    finish();
                } else if (app_qrcode_wd_cb.isChecked()) {
                    intent.putExtra("wd_selected", true);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.close_flashlight://关闭闪光灯
                try {
                    mQRCodeView.closeFlashlight(); // 关闭闪光灯
                    openFlashlight.setImageResource(R.drawable.off_flashlight);
                    openFlashlight.setId(R.id.open_flashlight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.open_flashlight://打开闪光灯
                try {
                    mQRCodeView.openFlashlight(); // 打开闪光灯
                    openFlashlight.setImageResource(R.drawable.flashlight);
                    openFlashlight.setId(R.id.close_flashlight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.choose_qrcde_from_gallery://选择相册里面的二维码
                mQRCodeView.stopSpot();
                selectImages();
                break;

            default:
                break;
        }
    }

    /**
     * Opens the gallery for one image, with a camera option, and the result comes back to
     * onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    final void selectImages() {
        // 进入相册
        PictureSelector.create(QRcodeActivity.this)
                .openGallery(PictureMimeType.ofImage())// 只选择图片
                .minSelectNum(0)// 最小选择数量<int>
                .maxSelectNum(1)// 最多选择数量<int>
                .selectionMode(1)// 单选
                .previewImage(true)// 是否可预览图片<true or false>
                .isCamera(true)// 是否显示拍照按钮<true or false>
                .sizeMultiplier(0.5f)// 加载图片大小倍数 0~1之间
                .previewEggs(true)// 预览图片时增强左右滑动体验
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other result code are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调，取原图路径
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first selected item is used, which matches the maximum selection of
                    // 1.
                    String imagePath = selectList.get(0).getPath();
                    File imageFile = new File(imagePath);
                    // The file must exist and be both readable and writable before ReadImage
                    // decodes it off the UI thread.
                    if (imageFile.exists() && imageFile.canRead() && imageFile.canWrite()) {
                        imageAnalysis = new ReadImage().execute(imagePath);
                    } else {
                        log.info("image not exist or damage");
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.no_way_to_analysis_image), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Decodes a code from an image path in the background, trying the library's ZBar decoder first
     * and then the app's own QRCodeDecoder when the first result is empty.
     */
    private class ReadImage extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            if (isCancelled()) {
                return null;
            }
            // 优先使用自带的解码识别
            String result = QRCodeDecoder.syncDecodeQRCode(strings[0]);
            if (TextUtils.isEmpty(result)) { // 如果自带的解码识别失败，则使用项目中的解码识别
                result = com.vallator.suponline.HandheldVallator.common.QRCodeDecoder.syncDecodeQRCode(strings[0]);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (isCancelled()) {
                log.info("imageAnalysis cancel");
                return;
            }
            // An empty result shows a toast and resumes camera recognition. A found code is
            // handled exactly as a camera read, including its loading dialog and routing.
            if (TextUtils.isEmpty(s)) {
                Toast.makeText(getApplicationContext(), getString(R.string.not_found_qrcode), Toast.LENGTH_LONG).show();
                mQRCodeView.startSpot();
                return;
            }
            log.debug("ReadImage qrcode=" + s);
            onScanQRCodeSuccess(s);
        }
    }

    /**
     * Accuracy changes are ignored; only the light value is used.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}

/*
 * Collects three star ratings and an optional remark for one after-sales work order, and submits
 * them as its evaluation. onCreate reads the order number, status and time from the launching
 * Intent, builds the top bar from a JSON config, then initView binds views and listeners. A button
 * tap runs checkEdit and, if it passes, uploadResult. uploadResult posts the doubled ratings with
 * the user token, opens EvaluateSuccessActivity on success, and shows a toast for Fault errors.
 * The subscription is added to the inherited mCompositeDisposable.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.aftersales;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.AppointmentApi;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.DealAppointmentStatus;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.EvaluateSuccessActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.network.Fault;
import per.guojun.basemodule.utils.DisableEmoji;
import per.guojun.basemodule.utils.ToastUtil;

/**
 * 属于售后流程中的android工单评价页面
 */

public class AfterSalesOrderEvaluationActivity extends BaseRxActivity {

    /**
     * Read only at upload time, where each rating is doubled and truncated to an int, e.g. 3.5
     * stars becomes 7.
     */
    private RatingBar attitudeRate;
    private RatingBar qualityRate;
    private RatingBar specialityRate;
    /**
     * Set in initView by casting the application context; supplies the token sent with the
     * evaluation.
     */
    private DataManager mDataManager;
    private AppointmentApi mAppointmentApi = new AppointmentApi();
    private Button mButton;
    private EditText mEditText;

    private TextView ratingAttitudeResult;
    private TextView ratingQualityResult;
    private TextView ratingSpecialityResult;

    private TextView appointmentOrderNumber;
    private TextView appointmentOrderStatus;
    private TextView appointmentOrderTime;
    /**
     * These three hold the Intent extras "id", "status" and "time" and are only displayed, except
     * the order number, which is also sent with the evaluation.
     */
    private String appointmentOrderNoText;
    private int appointmentOrderStatusText;
    private long appointmentOrderTimeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_after_sales_orderevaluation);
        //接收传入的值
        try {
            Intent intentGetData = getIntent();
            appointmentOrderNoText = intentGetData.getStringExtra("id");
            // A missing status extra falls back to 0, which DealAppointmentStatus then turns into
            // display text.
            appointmentOrderStatusText = intentGetData.getIntExtra("status", 0);
            // A missing time extra falls back to the moment this screen is created, so the time
            // shown is then the current time.
            appointmentOrderTimeText = intentGetData.getLongExtra("time", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置顶部导航栏
        JSONObject jsonObject = new JSONObject();
        try {
            // Keys read by XActionBar; toClass is stored as a Class object rather than a string.
            jsonObject.put("isParent", true);
            jsonObject.put("parentId", R.string.up_return);
            jsonObject.put("titleId", R.string.app_after_sales_evaluation);
            jsonObject.put("moreReturn", false);
            jsonObject.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Built after setContentView so the bar attaches to the inflated layout.
        new XActionBar(this).createActionBar(jsonObject);
        //初始化view
        initView();
    }

    private void initView() {
        //获取DataManager存储的context
        mDataManager = (DataManager) this.getApplicationContext();
        //获取button,并设置回调
        mButton = (Button) this.findViewById(R.id.appointment_evaluate_button);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkEdit enforces the 200-character limit at submit time; the TextWatcher below
                // only warns.
                if (checkEdit()) {
                    uploadResult();
                }
            }
        });
        mEditText = (EditText) this.findViewById(R.id.remarks_user_evaluate);
        //设置Edittext对于Imoji表情的监听
        DisableEmoji.setProhibitEmoji(mEditText);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts the trimmed text, so leading and trailing spaces do not count toward the
                // 200 limit, and the text is not cut when it is exceeded.
                if (editable.toString().trim().length() > 200) {
                    ToastUtil.showShort(getApplicationContext(), "输入文字需在200字以内");
                }
            }
        });
        //显示工单信息
        appointmentOrderNumber = (TextView) findViewById(R.id.appointment_order_number);
        appointmentOrderNumber.setText(appointmentOrderNoText);
        appointmentOrderStatus = (TextView) findViewById(R.id.appointment_status);
        // Turns the numeric status into a localized label.
        appointmentOrderStatus.setText(DealAppointmentStatus.getStringType(this, appointmentOrderStatusText));
        appointmentOrderTime = (TextView) findViewById(R.id.appointment_order_time);
        // The epoch-millisecond value is formatted by TimeTransfer.
        appointmentOrderTime.setText(TimeTransfer.transLong2String(appointmentOrderTimeText));

        //初始化ratingBar
        ratingAttitudeResult = (TextView) this.findViewById(R.id.rating_attitude_result);
        ratingQualityResult = (TextView) this.findViewById(R.id.rating_quality_result);
        ratingSpecialityResult = (TextView) this.findViewById(R.id.rating_speciality_result);

        attitudeRate = (RatingBar) this.findViewById(R.id.attitude_rate);
        // Fires on every change, including ones not made by the user, and refreshes the matching
        // label through getRatingString.
        attitudeRate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingAttitudeResult.setText(getRatingString(rating));
            }
        });
        qualityRate = (RatingBar) this.findViewById(R.id.quality_rate);
        qualityRate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingQualityResult.setText(getRatingString(rating));
            }
        });
        specialityRate = (RatingBar) this.findViewById(R.id.speciality_rate);
        specialityRate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingSpecialityResult.setText(getRatingString(rating));
            }
        });
    }

    /**
     * Shows the loading dialog, then sends the token, the three ratings times two and the trimmed
     * remark. For example, ratings of 5, 4 and 2.5 stars are sent as 10, 8 and 5, followed by the
     * order number.
     */
    final void uploadResult() {
        //开启请求
        Loading.showLoading(this);
        Loading.setText(R.string.uploading);
        //订阅事件
        Disposable disposable = mAppointmentApi.postAppointmentPayment(
                mDataManager.getToken(), (int)(attitudeRate.getRating()*2), (int)(qualityRate.getRating()*2), (int)(specialityRate.getRating()*2), mEditText.getText().toString().trim(), appointmentOrderNoText)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String myAppointment) throws Exception {
                        // The dialog is hidden in both callbacks so it never stays up after the
                        // request ends.
                        Loading.hideLoading();
                        Intent i = new Intent(AfterSalesOrderEvaluationActivity.this, EvaluateSuccessActivity.class);
                        // This activity is not finished here, so it stays on the back stack under
                        // the success screen.
                        AfterSalesOrderEvaluationActivity.this.startActivity(i);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Loading.hideLoading();
                        // Errors that are not a Fault only hide the dialog, without any message.
                        if (throwable instanceof Fault){
                            Fault fault=(Fault) throwable;
                            ToastUtil.showShort(getApplicationContext(), fault.getMessage());
                        }
                    }
                });
        // Adding the subscription to the inherited composite ties its lifetime to the base
        // activity's handling of that composite.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Returns false and shows a toast when the trimmed remark is over 200 characters. An empty
     * remark passes.
     */
    final boolean checkEdit() {
        boolean checkVaule = true;
        String editString = mEditText.getText().toString().trim();
        if (editString.length() > 200) {
            ToastUtil.showShort(getApplicationContext(), "输入文字200字以内");
            checkVaule = false;
        }
        return checkVaule;
    }

    private String getRatingString(float rating) {
        // Compares exact half-star values. From 0 to 2 it gives not_happy, 2.5 to 3.5 gives
        // common, and any other value, such as 4 or 5, falls to happy. For example, 3.0 gives
        // common and 4.5 gives happy.
        if (rating == 0 || rating == 0.5 || rating == 1 || rating == 1.5 || rating == 2) {
            return getString(R.string.not_happy);
        } else if (rating == 2.5 || rating == 3 || rating == 3.5) {
            return getString(R.string.common);
        } else {
            return getString(R.string.happy);
        }
    }
}

/*
 * Shows the detail screen for one after-sales appointment, identified by the appointment number
 * passed in the launching Intent. onCreate reads that number with the status and time, builds the
 * action bar and binds the views in initView, then starts two requests: one fills the detail
 * fields, the other loads the history records and picks which action buttons to show from the last
 * record's status. Button clicks go through onClick: cancel asks for confirmation and returns to
 * DisplayMessageRxActivity, accept and reject share one request that reloads the records on
 * success, and upload and evaluate open follow-up screens with the same id, status and time. Every
 * subscription is added to the inherited mCompositeDisposable.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.aftersales;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.AppointmentApi;
import com.vallator.suponline.HandheldVallator.bean.appointment.AppointmentDetailBean;
import com.vallator.suponline.HandheldVallator.bean.appointment.AppointmentRecordBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.DealAppointmentStatus;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.loadweb.PdfWebActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.adapter.AppointmentRecordAdapter;

import darks.log.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.network.Fault;
import per.guojun.basemodule.utils.L;
import per.guojun.basemodule.utils.ToastUtil;
import per.guojun.basemodule.widget.ListViewForScrollView;

/**
 * 预约详情页(售后成单)
 */

public class AfterSalesDetailActivity extends BaseRxActivity implements View.OnClickListener {

    private static Logger log = Logger.getLogger(AfterSalesDetailActivity.class);

    /**
     * Display labels picked by getTypeString from the detail's type code: "0" gives the first, "1"
     * the second, and any other value the third.
     */
    private static final String TYPECONFIG = "组态修改";
    private static final String TYPETROUBLESHOOTING = "故障排查";
    private static final String TYPEOTHER = "其它";

    /**
     * Header views. Number and status are filled in initView from the Intent values; the time view
     * is filled only when the detail request succeeds.
     */
    private TextView appointmentOrderNumber, appointmentOrderTime, appointmentOrderStatus;
    // 点击事件相关控件
    private ImageView mAppAfterSalesDetailContentTitleImage;
    private LinearLayout mAppAfterSalesDetailContentDetail;
    // 预约相关信息
    private TextView appointmentType, phoneNumber, appointmentTime, appointmentPerson;
    private TextView appointmentCompany, appointmentCompanyAddress, appointmentDescription;
    // 预约流程及其它相关操作
    private Button deleteAppointment, acceptAppointment, rejectAppointment,
            uploadAppointment, evaluateAppointment;

    // 数据相关数据
    private String appointmentOrderNoText;
    /**
     * Status from the "appointment_status" extra, 0 when absent. It feeds the header label and is
     * forwarded as-is to the upload and evaluation screens; reloading the records never updates
     * it.
     */
    private int appointmentOrderStatusText;
    /**
     * Starts as the "appointment_time" extra, or the current time when absent, and is replaced by
     * the detail's post time once getDetailData succeeds. A click on upload or evaluate before
     * that passes the original value.
     */
    private long appointmentOrderTimeText;

    private AppointmentApi mAppointmentApi = new AppointmentApi();
    private DataManager mDataManager;
    private ListViewForScrollView mListViewForScrollView;
    private AppointmentRecordAdapter mAppointmentRecordAdapter;
    /**
     * Backing list shared with mAppointmentRecordAdapter. getRecordList refills it in place rather
     * than replacing it, so the adapter keeps the same reference and only needs
     * notifyDataSetChanged.
     */
    private List<AppointmentRecordBean> mList = new ArrayList<>();

    // 重复点击由 ClickFilterHook 切面过滤
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.app_after_sales_detail_content_title:
                // Toggles the detail panel: visible becomes gone with the next_step1 icon, and
                // gone becomes visible with the down icon. A panel in INVISIBLE state matches
                // neither branch and stays as it is.
                if (mAppAfterSalesDetailContentDetail.getVisibility() == View.VISIBLE) {
                    mAppAfterSalesDetailContentDetail.setVisibility(View.GONE);
                    mAppAfterSalesDetailContentTitleImage.setImageResource(R.drawable.next_step1);
                } else if (mAppAfterSalesDetailContentDetail.getVisibility() == View.GONE) {
                    mAppAfterSalesDetailContentDetail.setVisibility(View.VISIBLE);
                    mAppAfterSalesDetailContentTitleImage.setImageResource(R.drawable.down);
                }
                break;
            case R.id.delete_appointment:
                deleteAppointment();
                break;
            case R.id.accept_appointment:
                // Accept and reject send the same request and differ only in the isAgree flag.
                paymentAppointment(true);
                break;
            case R.id.reject_appointment:
                paymentAppointment(false);
                break;
            case R.id.upload_appointment:
                // 跳转下个页面
                Intent intent3 = new Intent(this, AfterSalesOrderUploadActivity.class);
                // The follow-up screens read the keys "id", "status" and "time", not the
                // "appointment_*" keys this screen reads.
                intent3.putExtra("id", appointmentOrderNoText);
                intent3.putExtra("status", appointmentOrderStatusText);
                intent3.putExtra("time", appointmentOrderTimeText);
                startActivity(intent3);
                break;
            case R.id.evaluate_appointment:
                Intent intent4 = new Intent(this, AfterSalesOrderEvaluationActivity.class);
                intent4.putExtra("id", appointmentOrderNoText);
                intent4.putExtra("status", appointmentOrderStatusText);
                intent4.putExtra("time", appointmentOrderTimeText);
                startActivity(intent4);
                break;
            default:

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sales_detail);

        // When extras are missing, the number is null, the status 0 and the time the current time;
        // only an exception from these reads is caught, and it is printed.
        try {
            appointmentOrderNoText = getIntent().getStringExtra("appointment_no");
            appointmentOrderStatusText = getIntent().getIntExtra("appointment_status", 0);
            appointmentOrderTimeText = getIntent().getLongExtra("appointment_time", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Action-bar settings passed to XActionBar as JSON. parentId and titleId are string
        // resource ids stored as ints, and toClass is a Class object.
        JSONObject return_image = new JSONObject();
        try {
            return_image.put("isParent", true);
            return_image.put("parentId", R.string.up_return);
            return_image.put("titleId", R.string.app_after_sales);
            return_image.put("moreReturn",false);
            return_image.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        XActionBar xActionBar = new XActionBar(this);
        xActionBar.createActionBar(return_image);

        // initView must run first: it sets mDataManager and binds the views that both requests use
        // for the token and in their callbacks. The two requests are independent, and either may
        // finish first.
        initView();
        getDetailData();
        getRecordList();
    }

    private void initView() {
        // The application object doubles as DataManager and supplies the token for every request
        // and for the contract URL.
        mDataManager = ((DataManager)getApplication());

        appointmentOrderNumber = (TextView) findViewById(R.id.appointment_order_number);
        appointmentOrderNumber.setText(appointmentOrderNoText);
        appointmentOrderStatus = (TextView) findViewById(R.id.appointment_status);
        // The status label comes from the Intent value, not from the record list, so it can differ
        // from the status that drives the buttons.
        appointmentOrderStatus.setText(DealAppointmentStatus.getStringType(this,appointmentOrderStatusText));
        appointmentOrderTime = (TextView) findViewById(R.id.appointment_order_time);

        mAppAfterSalesDetailContentDetail = (LinearLayout) findViewById(R.id.app_after_sales_detail_content_detail);

        ((LinearLayout) findViewById(R.id.app_after_sales_detail_content_title)).setOnClickListener(this);
        mAppAfterSalesDetailContentTitleImage = (ImageView) findViewById(R.id.app_after_sales_detail_content_title_image);

        appointmentType = (TextView) findViewById(R.id.appointment_type);
        phoneNumber = (TextView) findViewById(R.id.appointment_number);
        appointmentTime = (TextView) findViewById(R.id.appointment_time);
        appointmentPerson = (TextView) findViewById(R.id.appointment_person);
        appointmentCompany = (TextView) findViewById(R.id.appointment_company);
        appointmentCompanyAddress = (TextView) findViewById(R.id.appointment_address);
        appointmentDescription = (TextView) findViewById(R.id.total_description);

        mListViewForScrollView = (ListViewForScrollView) findViewById(R.id.app_after_sales_list_view);
        mAppointmentRecordAdapter = new AppointmentRecordAdapter(mList, this);
        mListViewForScrollView.setAdapter(mAppointmentRecordAdapter);
        mListViewForScrollView.setFocusable(false);

        mAppointmentRecordAdapter.setUrlClickListener(new AppointmentRecordAdapter.UrlClickListener() {
            @Override
            public void urlClickListener(View view, String id) {
                Intent intent = new Intent(AfterSalesDetailActivity.this, PdfWebActivity.class);
                // Contract URL made from the base-URL string resource, the record id, the current
                // token and a platform flag. For example, id 12 gives
                // ".../ums/api/appointment/file?type=contract&id=12&token=<token>&platform=android".
                // PdfWebActivity receives it with the id and share set to true.
                String url = getString(R.string.basemodule_base_url) + "/ums/api/appointment/file?type=contract&id=" + id +
                        "&token=" + mDataManager.getToken() + "&platform=android";
                intent.putExtra("url",url);
                intent.putExtra("id",id);
                intent.putExtra("share",true);
                startActivity(intent);
            }
        });

        // 流程操作
        deleteAppointment = (Button) findViewById(R.id.delete_appointment);
        // Every action button routes to this activity's onClick, which dispatches on the view id.
        deleteAppointment.setOnClickListener(this);
        acceptAppointment = (Button) findViewById(R.id.accept_appointment);
        acceptAppointment.setOnClickListener(this);
        rejectAppointment = (Button) findViewById(R.id.reject_appointment);
        rejectAppointment.setOnClickListener(this);

        uploadAppointment = (Button) findViewById(R.id.upload_appointment);
        uploadAppointment.setOnClickListener(this);
        evaluateAppointment = (Button) findViewById(R.id.evaluate_appointment);
        evaluateAppointment.setOnClickListener(this);
    }

    private void getDetailData() {
        // Fetches the detail for the current appointment number. On success it fills every detail
        // field; on error it only shows a toast and logs, leaving the fields as they were.
        Disposable disposable = mAppointmentApi.getAppointmentDetail(mDataManager.getToken(), appointmentOrderNoText)
                .subscribe(new Consumer<AppointmentDetailBean>() {
                    @Override
                    public void accept(AppointmentDetailBean appointmentDetailBean) throws Exception {
                        log.info(appointmentDetailBean);
                        // The type code is turned into a label through getTypeString, so only the
                        // codes "0" and "1" get specific labels.
                        appointmentType.setText(getTypeString(appointmentDetailBean.getType()));
                        phoneNumber.setText(appointmentDetailBean.getAppointment_number());
                        appointmentTime.setText(TimeTransfer.transLong2StringShort(appointmentDetailBean.getTime()));
                        appointmentPerson.setText(appointmentDetailBean.getAppointment_person());
                        appointmentCompany.setText(appointmentDetailBean.getAppointment_company());
                        appointmentCompanyAddress.setText(appointmentDetailBean.getCompany_address());
                        appointmentDescription.setText(appointmentDetailBean.getTotal_description());

                        // Keeps the post time so later clicks on upload or evaluate forward it
                        // rather than the Intent time.
                        appointmentOrderTimeText = appointmentDetailBean.getPost_time();
                        appointmentOrderTime.setText(TimeTransfer.transLong2String(appointmentOrderTimeText));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showShort(mDataManager.getApplicationContext(), "请求详细信息请求出错，请稍候重试！");
                        log.info(throwable.getMessage());
                    }
                });

        // Tracked with the other subscriptions in the inherited composite.
        mCompositeDisposable.add(disposable);
    }

    private void getRecordList() {
        // Loads the record history, replaces the list contents and sets the action buttons from
        // the newest record. It runs at creation and again after each successful accept or reject.
        Disposable disposable = mAppointmentApi.getAppointmentRecordList(mDataManager.getToken(), appointmentOrderNoText)
                .subscribe(new Consumer<List<AppointmentRecordBean>>() {
                    @Override
                    public void accept(List<AppointmentRecordBean> appointmentDetailBean) throws Exception {
                        // Clear and then addAll keeps one list instance, so a reload does not
                        // duplicate entries.
                        mList.clear();
                        mList.addAll(appointmentDetailBean);

                        log.info("appointment status"+appointmentDetailBean.get(appointmentDetailBean.size()-1).getStatus());
                        // 按最新一条记录的状态显示可用操作
                        switch (appointmentDetailBean.get(appointmentDetailBean.size()-1).getStatus()){
                            // Every branch sets all five buttons, so a reload after a status
                            // change leaves no button from the previous state visible.
                            case 0:case 1:
                                acceptAppointment.setVisibility(View.GONE);
                                rejectAppointment.setVisibility(View.GONE);
                                uploadAppointment.setVisibility(View.GONE);
                                evaluateAppointment.setVisibility(View.GONE);
                                deleteAppointment.setVisibility(View.VISIBLE);
                                break;

                            case 3:
                                uploadAppointment.setVisibility(View.GONE);
                                evaluateAppointment.setVisibility(View.GONE);
                                deleteAppointment.setVisibility(View.GONE);
                                acceptAppointment.setVisibility(View.VISIBLE);
                                rejectAppointment.setVisibility(View.VISIBLE);
                                break;
                            case  4:
                                acceptAppointment.setVisibility(View.GONE);
                                rejectAppointment.setVisibility(View.GONE);
                                evaluateAppointment.setVisibility(View.GONE);
                                deleteAppointment.setVisibility(View.GONE);
                                uploadAppointment.setVisibility(View.VISIBLE);
                                break;
                            case 7:case 8:case 9:
                                acceptAppointment.setVisibility(View.GONE);
                                rejectAppointment.setVisibility(View.GONE);
                                uploadAppointment.setVisibility(View.GONE);
                                deleteAppointment.setVisibility(View.GONE);
                                evaluateAppointment.setVisibility(View.VISIBLE);
                                break;
                            default:
                                acceptAppointment.setVisibility(View.GONE);
                                rejectAppointment.setVisibility(View.GONE);
                                uploadAppointment.setVisibility(View.GONE);
                                deleteAppointment.setVisibility(View.GONE);
                                evaluateAppointment.setVisibility(View.GONE);
                        }

                        // Notify only after the list has been refilled so the adapter redraws the
                        // new rows.
                        mAppointmentRecordAdapter.notifyDataSetChanged();
                        L.i(appointmentDetailBean.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastUtil.showShort(mDataManager.getApplicationContext(), "请求预约记录出错，请稍候重试！");
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    private void deleteAppointment() {
        // Asks for confirmation first; the cancel request is sent only from the positive button.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.ensure_cancel_appointment))
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The loading overlay is shown before the request and hidden in both the
                        // success and the error callback.
                        Loading.showLoading(AfterSalesDetailActivity.this);
                        Loading.setText(R.string.loading);
                        Disposable disposable = mAppointmentApi.deleteAppointment(mDataManager.getToken(), appointmentOrderNoText)
                                .subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                        Loading.hideLoading();
                                        // On success, resets the checked id to 0, opens
                                        // DisplayMessageRxActivity and finishes this screen so
                                        // back navigation does not return to the cancelled
                                        // appointment.
                                        mDataManager.setCheckedId(0);
                                        Intent intent = new Intent(AfterSalesDetailActivity.this, DisplayMessageRxActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Loading.hideLoading();
                                        ToastUtil.showShort(mDataManager.getApplicationContext(), "取消预约失败，请稍候重试！");
                                        L.i(throwable.getMessage());
                                    }
                                });

                        mCompositeDisposable.add(disposable);
                    }
                }).setNegativeButton(getString(R.string.button_negative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * Sends the user's accept (true) or reject (false) for this appointment behind a loading
     * overlay. On success it reloads the records so the buttons follow the new status.
     */
    private void paymentAppointment(boolean isAgree) {
        Loading.showLoading(this);
        Loading.setText(R.string.uploading);
        Disposable disposable = mAppointmentApi.getAppointmentPaymentUserAgree(mDataManager.getToken(), appointmentOrderNoText, isAgree)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Loading.hideLoading();
                        ToastUtil.showShort(getApplicationContext(), "审核已经提交");
                        // Reloading the records updates the list and the buttons, but not the
                        // header status label or appointmentOrderStatusText.
                        getRecordList();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Loading.hideLoading();
                        // A Fault shows its own message; any other error shows a generic failure
                        // message.
                        if(throwable instanceof Fault){
                            Fault fault = (Fault)throwable;
                            ToastUtil.showShort(getApplicationContext(),fault.getMessage());
                        } else {
                            ToastUtil.showShort(getApplicationContext(), "审核提交失败，请稍候重试！");
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    private String getTypeString(String str){
        // Compares the code as a string: "0" gives the configuration label, "1" gives the
        // troubleshooting label, and anything else, such as "2" or an empty string, gives the
        // other label.
        return str.equals("0") ? TYPECONFIG:str.equals("1") ? TYPETROUBLESHOOTING:TYPEOTHER;
    }
}

/*
 * Shows the detail and status history of one repair order and lets the user act on it. The order
 * number, status, time, report id and pay flag arrive as Intent extras. getOrderDetail fetches the
 * history, fills the list shared with the adapter, and updates the status text and the buttons it
 * allows. Button clicks in the screen pass through onClick into onClickAroundAdvice, which drops
 * clicks that come too quickly and sends the rest to handleClick. cancelOrder deletes the order on
 * the server, moves its local record back to the editable list and saves all records to a file.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.AllFixingOrderApi;
import com.vallator.suponline.HandheldVallator.aspect.ClickFilterHook;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixedOrderResultDetailBean;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixingEditOrderBean;
import com.vallator.suponline.HandheldVallator.common.CustomerPopupWindow;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.DealFixingOrderStatus;
import com.vallator.suponline.HandheldVallator.common.FileOperate;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.loadweb.PdfWebActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.EvaluateActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ExpressRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.FeedbackRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.InputExpressActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.fixed.adapter.FixedDetailListAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.L;
import per.guojun.basemodule.utils.ToastUtil;

/**
 * 设备故障申报详情页
 */
public class FixedDetailActivity extends BaseRxActivity implements View.OnClickListener {

    private AllFixingOrderApi mAllFixingOrderApi;
    /**
     * Order number from the "param" extra; sent with every detail, cancel and report-related
     * request and stored in DataManager before other screens open.
     */
    private String mOrderNo = "";
    /**
     * Numeric status kept as a string. It starts from the "status" extra and getOrderDetail
     * replaces it with the newest history entry's status; it is parsed with Integer.parseInt
     * wherever it is used.
     */
    private String mStatus = "";
    private String mTime = "";
    /**
     * Report id from the "report_enclosure" extra. When empty, the report button stays hidden;
     * otherwise it goes into the PDF URL.
     */
    private String mReportEnclosure = "";

    private TextView status;
    private TextView orderNo;
    private TextView date;
    private RecyclerView mRecyclerView;
    private LinearLayout mLinearLayout;
    private FixedDetailListAdapter mFixedDetailListAdapter;
    /**
     * The same list object is handed to the adapter in init. getOrderDetail clears and refills it
     * in place, then notifies the adapter.
     */
    private List<FixedOrderResultDetailBean> mAppealHistoryBeans = new ArrayList<FixedOrderResultDetailBean>();
    private Button fixedDetailConnect;
    private Button fixedDetailCancel;
    private Button fixedDetailOther;
    private Button fixedDetailEvaluation;

    private CustomerPopupWindow fixedDetailConnectPopup;//“联系客服”所显示的popupWindow
    private CustomerPopupWindow fixedDetailCancelPopup;//“取消订单”所显示的popupWindow
    private CustomerPopupWindow fixedDetailOtherPopup;//报告下载所显示的popupWindow

    private DataManager mDataManager;

    /**
     * Value of the "pay_flag" extra (0 when absent); it is only passed on to the list adapter.
     */
    private int payFlag = 0;

    /**
     * Static description of onClick(View), built once by initJoinPoints in the static block and
     * used by every onClick call.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    @Override
    public void onClick(View v) {
        // All View clicks on this activity go through the click filter advice instead of running
        // directly. clickJoinPoint is set in the static initializer before any click can arrive.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickAroundAdvice(this, v, joinPoint, ClickFilterHook.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Reads the extras and builds the action bar before init, because init parses mStatus and
     * shows mOrderNo and mTime. getOrderDetail then loads the history.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixed_detail);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // With no extras bundle, every field keeps its empty default. The
            // Integer.parseInt(mStatus) in init then gets "" and throws.
            mOrderNo = bundle.getString("param", "");
            mStatus = bundle.getString("status", "");
            mTime = bundle.getString("time", "");
            mReportEnclosure = bundle.getString("report_enclosure", "");
            payFlag = bundle.getInt("pay_flag", 0);
        }
        mAllFixingOrderApi = new AllFixingOrderApi();
        // The application object must be a DataManager for this cast to succeed; it holds the
        // token, the current order and the local order lists.
        mDataManager = (DataManager) getApplicationContext();

        // Action bar settings: a back arrow labelled up_home that returns to FixedListActivity,
        // with my_fix_order as the title.
        JSONObject json = new JSONObject();
        try {
            json.put("isParent", true);
            json.put("parentId", R.string.up_home);
            json.put("titleId", R.string.my_fix_order);
            json.put("moreReturn", false);
            json.put("toClass", FixedListActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar xActionBar = new XActionBar(this);
        xActionBar.createActionBar(json);
        init();
        getOrderDetail();
    }

    /**
     * Runs on every return to the foreground, so changes made in the screens this activity opens
     * show up. On first start both onCreate and onResume request the details.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getOrderDetail();
    }

    /**
     * Binds views, wires the adapter's row buttons and builds the three popups. mLinearLayout is
     * the order-info header only until the click listener is set; it is then reassigned to
     * linearLayout3, which becomes the popup anchor.
     */
    private void init() {

        status = findViewById(R.id.fixing_status);
        orderNo = findViewById(R.id.fixing_order_number);
        date = findViewById(R.id.fixing_order_time);
        // Shows the status from the extra until the first detail response replaces it.
        status.setText(new DealFixingOrderStatus(this).orderStatus(Integer.parseInt(mStatus)));
        orderNo.setText(mOrderNo);
        date.setText(mTime);
        mRecyclerView = findViewById(R.id.fixing_detail_rv);
        mLinearLayout = findViewById(R.id.fixing_detail_title_ll);
        mLinearLayout.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mFixedDetailListAdapter = new FixedDetailListAdapter(mAppealHistoryBeans, this, payFlag);
        mFixedDetailListAdapter.setOnBtnClickListener(new FixedDetailListAdapter.OnBtnClickListener() {
            @Override
            public void onBtnClickListener(View v, int p) {
                // The row's own status picks the screen. 7 opens the payment screen. 8 and 9 open
                // the express screen with the row's service_info as "expressid". 1 opens express
                // entry or tracking.
                switch (mAppealHistoryBeans.get(p).getStatus()) {
                    case 7:
                        // The order number and status are stored in DataManager because the
                        // payment screen is started without extras.
                        mDataManager.setOrderNum(mOrderNo);
                        mDataManager.setOrderStatus(Integer.parseInt(mStatus));
                        Intent intent = new Intent(FixedDetailActivity.this, WaitingForPayActivity.class);
                        startActivity(intent);
                        break;
                    case 8:
                        mDataManager.setOrderNum(mOrderNo);
                        mDataManager.setOrderStatus(Integer.parseInt(mStatus));
                        intent = new Intent(FixedDetailActivity.this, ExpressRxActivity.class);
                        intent.putExtra("expressid", mAppealHistoryBeans.get(p).getService_info());
                        startActivity(intent);
                        break;
                    case 9:
                        mDataManager.setOrderNum(mOrderNo);
                        mDataManager.setOrderStatus(Integer.parseInt(mStatus));
                        intent = new Intent(FixedDetailActivity.this, ExpressRxActivity.class);
                        intent.putExtra("expressid", mAppealHistoryBeans.get(p).getService_info());
                        startActivity(intent);
                        break;
                    case 1:
                        // An empty user_info means the user has not entered an express number yet,
                        // so the entry screen opens. Otherwise that number is shown in the express
                        // screen, and DataManager is left unchanged.
                        if ("".equals(mAppealHistoryBeans.get(p).getUser_info())) {
                            mDataManager.setOrderNum(mOrderNo);
                            mDataManager.setOrderStatus(Integer.parseInt(mStatus));
                            intent = new Intent(FixedDetailActivity.this, InputExpressActivity.class);
                            startActivity(intent);
                        } else {
                            intent = new Intent(FixedDetailActivity.this, ExpressRxActivity.class);
                            intent.putExtra("expressid", mAppealHistoryBeans.get(p).getUser_info());
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        mRecyclerView.setAdapter(mFixedDetailListAdapter);
        // From here on mLinearLayout points to linearLayout3. handleClick uses it as the anchor
        // for all popups, while the header keeps the click listener set above.
        mLinearLayout = findViewById(R.id.linearLayout3);
        fixedDetailConnect = findViewById(R.id.fixed_detail_connect);
        fixedDetailConnect.setOnClickListener(this);
        fixedDetailConnect.setVisibility(View.VISIBLE);
        fixedDetailCancel = findViewById(R.id.fixed_detail_cancel);
        fixedDetailCancel.setOnClickListener(this);
        fixedDetailOther = findViewById(R.id.fixed_detail_other);
        fixedDetailOther.setOnClickListener(this);
        fixedDetailEvaluation = findViewById(R.id.fixed_detail_evaluation);
        fixedDetailEvaluation.setOnClickListener(this);
        // Two items: position 0 opens online feedback and position 1 opens the dialer with
        // support_tel pre-filled. ACTION_DIAL only fills the number; it does not place the call.
        fixedDetailConnectPopup = new CustomerPopupWindow(FixedDetailActivity.this, new String[]{getResources().getString(R.string.fixing_detail_online_chat), getResources().getString(R.string.fixing_detail_phone_number)}, null);
        fixedDetailConnectPopup.setOnItemClickListener(new CustomerPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(FixedDetailActivity.this, FeedbackRxActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getResources().getString(R.string.support_tel)));
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        // A single item; choosing it calls cancelOrder. No other confirmation step is shown.
        fixedDetailCancelPopup = new CustomerPopupWindow(FixedDetailActivity.this, new String[]{getResources().getString(R.string.fixing_detail_cancel_order)}, null);
        fixedDetailCancelPopup.setOnItemClickListener(new CustomerPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        cancelOrder();
                        break;
                    default:
                        break;
                }
            }
        });
        fixedDetailOtherPopup = new CustomerPopupWindow(FixedDetailActivity.this, new String[]{getResources().getString(R.string.fixing_detail_report)}, null);
        fixedDetailOtherPopup.setOnItemClickListener(new CustomerPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(FixedDetailActivity.this, PdfWebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getString(R.string.waiting_for_pay_order));
                        // Report URL: basemodule_file_url + "/ums/api/pdf?id=" + mReportEnclosure
                        // + "&type=2". For example, a report id of 42 gives
                        // ".../ums/api/pdf?id=42&type=2".
                        bundle.putString("url", getString(R.string.basemodule_file_url) + "/ums/api/pdf?id=" + mReportEnclosure + "&type=2");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * 取消订单
     */
    private void cancelOrder() {
        // The loading dialog stays up until the success branch, the error branch or the failure
        // consumer hides it.
        Loading.showLoading(this);
        Loading.setText(R.string.loading);
        Disposable disposable = mAllFixingOrderApi.deleteFixingOrderDetail(mDataManager.getToken(), mOrderNo)
                .subscribe(new Consumer<JsonObject>() {
                               @Override
                               public void accept(JsonObject jsonObject) throws Exception {
                                   // "Error" equal to 0 means the server accepted the delete. Any
                                   // other value only shows the retry toast and keeps the screen
                                   // open.
                                   if (jsonObject.get("Error").getAsInt() == 0) {
                                       Loading.hideLoading();
                                       // Searches the not-in-edit local records for this order
                                       // number. At most one match is handled, because the loop
                                       // breaks after moving it.
                                       for (int i = 0; i < mDataManager.getFixingEditOrderBeansUnediting().size(); i++) {
                                           if (mOrderNo.equals(mDataManager.getFixingEditOrderBeansUnediting().get(i).getOrderNo())) {
                                               FixingEditOrderBean fixingEditOrderBean = mDataManager.getFixingEditOrderBeansUnediting().get(i);
                                               // Turns the cancelled record back into a local
                                               // draft: editable, with no order number, a fresh
                                               // timestamp and status 0.
                                               fixingEditOrderBean.setEdit(true);
                                               fixingEditOrderBean.setOrderNo("");
                                               fixingEditOrderBean.setTime(System.currentTimeMillis());
                                               fixingEditOrderBean.setStatus(0);
                                               // The record moves from the unediting list to the
                                               // editing list. Then the combined list is rebuilt
                                               // with editing records first and unediting records
                                               // after.
                                               mDataManager.getFixingEditOrderBeansUnediting().remove(mDataManager.getFixingEditOrderBeansUnediting().get(i));
                                               mDataManager.getFixingEditOrderBeansEditing().add(fixingEditOrderBean);
                                               mDataManager.getFixingEditOrderBeans().clear();
                                               mDataManager.getFixingEditOrderBeans().addAll(mDataManager.getFixingEditOrderBeansEditing());
                                               mDataManager.getFixingEditOrderBeans().addAll(mDataManager.getFixingEditOrderBeansUnediting());
                                               FileOperate operate = new FileOperate(FixedDetailActivity.this);
                                               // The whole combined list is written as JSON to the
                                               // order-list file. A return value of "0" means the
                                               // write succeeded; the toast reports either result.
                                               String index = operate.writefile(mDataManager.getFixingOrderListFile(), JSON.toJSON(mDataManager.getFixingEditOrderBeans()).toString().getBytes());
                                               if ("0".equals(index)) {
                                                   Toast.makeText(getApplicationContext(), getString(R.string.save_order_succ), Toast.LENGTH_SHORT).show();
                                               } else {
                                                   Toast.makeText(getApplicationContext(), getString(R.string.save_order_failure), Toast.LENGTH_SHORT).show();
                                               }
                                               // The activity finishes whether or not a local
                                               // record matched, because the server order no longer
                                               // exists.
                                               finish();
                                               break;
                                           }
                                       }
                                       finish();
                                   } else {
                                       Loading.hideLoading();
                                       ToastUtil.showShort(FixedDetailActivity.this,"取消失败，请稍候重试");
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On a network or parse failure, the loading dialog is hidden and
                                // the user sees the same retry toast as for a server error.
                                Loading.hideLoading();
                                L.i(throwable.toString());
                                ToastUtil.showShort(FixedDetailActivity.this,"取消失败，请稍候重试");
                            }
                        });
        // The subscription is kept in the base activity's mCompositeDisposable; the same happens
        // in getOrderDetail.
        mCompositeDisposable.add(disposable);
    }

    private void getOrderDetail() {
        // Fetches the status history for the order with the user's token. The whole update of
        // list, status text and buttons happens in the success consumer.
        Disposable disposable = mAllFixingOrderApi.getFixingOrderDetail(mDataManager.getToken(), mOrderNo)
                .subscribe(new Consumer<List<FixedOrderResultDetailBean>>() {
                               @Override
                               public void accept(List<FixedOrderResultDetailBean> appealHistoryBeanList) throws Exception {
                                   mAppealHistoryBeans.clear();
                                   for (int i = 0; i < appealHistoryBeanList.size(); i++) {
                                       // Only the first server entry has its user_info converted
                                       // from full-width to half-width characters by ToDBC.
                                       if (i == 0) {
                                           appealHistoryBeanList.get(0).setUser_info(ToDBC(appealHistoryBeanList.get(0).getUser_info()));
                                       }
                                       // Inserting at index 0 reverses the server order. For
                                       // example, server entries [s1, s2, s3] are displayed as
                                       // [s3, s2, s1], so the newest entry, which is the server's
                                       // last one, comes first.
                                       mAppealHistoryBeans.add(0, appealHistoryBeanList.get(i));
                                   }
                                   // The screen's current status is taken from the server's last
                                   // entry, which is the first row shown.
                                   mStatus = appealHistoryBeanList.get(appealHistoryBeanList.size() - 1).getStatus() + "";
                                   status.setText(new DealFixingOrderStatus(FixedDetailActivity.this).orderStatus(Integer.parseInt(mStatus)));
                                   mFixedDetailListAdapter.notifyDataSetChanged();
                                   // Buttons are hidden first and shown again here for the current
                                   // status on every refresh. Status below 3 allows cancelling.
                                   fixedDetailCancel.setVisibility(View.GONE);
                                   fixedDetailOther.setVisibility(View.GONE);
                                   fixedDetailEvaluation.setVisibility(View.GONE);
                                   // For example, status 2 shows only Cancel, and status 9 with a
                                   // report id shows Report and Evaluate. Status 11 and above
                                   // shows only Report, and only when a report id exists.
                                   if (Integer.parseInt(appealHistoryBeanList.get(appealHistoryBeanList.size() - 1).getStatus() + "") < 3) {
                                       fixedDetailCancel.setVisibility(View.VISIBLE);
                                   } else if (Integer.parseInt(appealHistoryBeanList.get(appealHistoryBeanList.size() - 1).getStatus() + "") >= 9 && !"".equals(mReportEnclosure)) {
                                       fixedDetailOther.setVisibility(View.VISIBLE);//报告可以下载
                                   }

                                   // Evaluation is offered only for statuses 9 and 10. This check
                                   // is separate from the cancel/report check above, so it can
                                   // show alongside the report button.
                                   if (Integer.parseInt(appealHistoryBeanList.get(appealHistoryBeanList.size() - 1).getStatus() + "") >= 9 && Integer.parseInt(appealHistoryBeanList.get(appealHistoryBeanList.size() - 1).getStatus() + "") < 11){
                                       fixedDetailEvaluation.setVisibility(View.VISIBLE);//可以评价
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                L.e(throwable.toString());
                                // A failed request leaves the previous list and buttons as they
                                // were.
                                ToastUtil.showShort(getApplicationContext(), "请求异常");
                            }
                        });
        mCompositeDisposable.add(disposable);
    }

    // 全角空格为12288，半角空格为32
    // 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
    public static String ToDBC(String input) {
        // Converts full-width characters to half-width. For example, U+3000 (12288) becomes a
        // plain space, and 'Ａ' (65313) becomes 'A' (65313 - 65248 = 65). Other characters are
        // kept.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The full-width space lies outside the 65281–65374 block, so it needs its own case.
            // continue skips the range check.
            if (c[i] == 12288) {
                c[i] = (char) 32;

                continue;
            }
            // The bounds give 65281..65374 inclusive, the full-width forms of ASCII 33..126.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    private static void initJoinPoints() {
        // Builds the join-point signature for the public void onClick(View v) method of this
        // class; onClick passes it to Factory.makeJP for each click.
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("FixedDetailActivity.java", FixedDetailActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.vallator.suponline.HandheldVallator.ui.activity.fixed.FixedDetailActivity", "android.view.View", "v", "", "void"), 312);
    }

    // 点击过滤：两次点击间隔不足时忽略
    private static final void onClickAroundAdvice(FixedDetailActivity fixedDetailActivity, View v, org.aspectj.lang.JoinPoint thiz, com.vallator.suponline.HandheldVallator.aspect.ClickFilterHook hook, org.aspectj.lang.ProceedingJoinPoint joinPoint) {
        // A click runs only if at least the filter time has passed since the last accepted click;
        // both values come from ClickFilterHook. For example, with a 500 ms filter and the last
        // accepted click at t=1000, a click at t=1300 is dropped and one at t=1600 runs.
        if (System.currentTimeMillis() - ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick()
                >= ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$FILTER_TIMEM()) {
            // The timestamp is updated before the handler runs, so a second tap during a slow
            // handler is still filtered. Exceptions from the handler are printed and go no
            // further.
            ClickFilterHook.ajc$inlineAccessFieldSet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick(System.currentTimeMillis());
            try {
                handleClick(fixedDetailActivity, v, joinPoint);
                return;
            } catch (Throwable th) {
                th.printStackTrace();
                return;
            }
        }
        Log.e("ClickFilterHook", "重复点击,已过滤");
    }

    private static final void handleClick(FixedDetailActivity fixedDetailActivity, View v, org.aspectj.lang.JoinPoint joinPoint) {
        // Dispatches on the View id. The three popup buttons share one pattern: close the popup if
        // it is showing, then show it below linearLayout3.
        switch (v.getId()) {
            //联系客服
            case R.id.fixed_detail_connect:
                if (null != fixedDetailActivity.fixedDetailConnectPopup) {
                    // Dismissing first means a second tap reopens the popup at the anchor instead
                    // of leaving the old one in place.
                    if (fixedDetailActivity.fixedDetailConnectPopup.isShowing()) {
                        fixedDetailActivity.fixedDetailConnectPopup.dismiss();
                    }
                    fixedDetailActivity.fixedDetailConnectPopup.showAsDropDown(fixedDetailActivity.mLinearLayout);
                }

                break;
            //取消订单
            case R.id.fixed_detail_cancel:
                if (null != fixedDetailActivity.fixedDetailCancelPopup) {
                    if (fixedDetailActivity.fixedDetailCancelPopup.isShowing()) {
                        fixedDetailActivity.fixedDetailCancelPopup.dismiss();
                    }
                    fixedDetailActivity.fixedDetailCancelPopup.showAsDropDown(fixedDetailActivity.mLinearLayout);
                }

                break;
            //下载报告
            case R.id.fixed_detail_other:
                if (null != fixedDetailActivity.fixedDetailOtherPopup) {
                    if (fixedDetailActivity.fixedDetailOtherPopup.isShowing()) {
                        fixedDetailActivity.fixedDetailOtherPopup.dismiss();
                    }
                    fixedDetailActivity.fixedDetailOtherPopup.showAsDropDown(fixedDetailActivity.mLinearLayout);
                }

                break;
            //评价
            case R.id.fixed_detail_evaluation:
                // mStatus holds the latest fetched status here, because getOrderDetail updates it.
                // The order is stored in DataManager because EvaluateActivity gets no extras.
                fixedDetailActivity.mDataManager.setOrderNum(fixedDetailActivity.mOrderNo);
                fixedDetailActivity.mDataManager.setOrderStatus(Integer.parseInt(fixedDetailActivity.mStatus));
                Intent intent = new Intent(fixedDetailActivity, EvaluateActivity.class);
                fixedDetailActivity.startActivity(intent);
                break;
            //点击订单信息
            case R.id.fixing_detail_title_ll:
                fixedDetailActivity.mDataManager.setOrderNum(fixedDetailActivity.mOrderNo);
                fixedDetailActivity.mDataManager.setOrderStatus(Integer.parseInt(fixedDetailActivity.mStatus));
                // The header tap opens the file detail screen. The order number goes both into
                // DataManager and into the "orderNo" extra.
                intent = new Intent(fixedDetailActivity, FixedFileDetailActivity.class);
                intent.putExtra("orderNo",fixedDetailActivity.mOrderNo);
                fixedDetailActivity.startActivity(intent);
                break;
            default:
                break;
        }
    }

}

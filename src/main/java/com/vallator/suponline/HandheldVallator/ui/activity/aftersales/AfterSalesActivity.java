/*
 * Shows a paged list of the user's appointment records under an after-sales title, fetched through
 * AppointmentApi with the token held by DataManager. onCreate builds the action bar, resets the
 * shared page counter and loads page one. Pull-to-refresh empties the list and restarts at page
 * one, while load-more advances the page and appends. Both request callbacks write into
 * mAfterSalesBeans, the same list the adapter reads, then close whichever refresh or load state is
 * active. The action bar's plus button and its parent layout run the same jurisdiction check,
 * which either opens AppointmentActivity or shows one of two account dialogs.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.aftersales;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.AppointmentApi;
import com.vallator.suponline.HandheldVallator.bean.appointment.AppointmentBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.MainActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.UserRegisterExtendActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.appointment.AppointmentActivity;
import com.vallator.suponline.HandheldVallator.ui.adapter.AfterSalesListAdapter;

import darks.log.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.network.Fault;
import per.guojun.basemodule.utils.ToastUtil;
import per.guojun.mulitipushmodule.utils.L;

/**
 * 售后
 *
 */
public class AfterSalesActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(AfterSalesActivity.class);

    private ListView mListView;
    private AfterSalesListAdapter mAfterSalesListAdapter;
    private List<AppointmentBean> mAfterSalesBeans = new ArrayList<>();

    private RefreshLayout mRefreshLayout;

    private AppointmentApi mAppointmentApi = new AppointmentApi();

    /**
     * Page size sent as the row count with every list request; load-more asks for the next block
     * of 15 records.
     */
    private static final int ROW = 15;
    /**
     * Static, so every instance of this activity shares one page counter and it keeps its value
     * after an instance is destroyed. onCreate and pull-to-refresh reset it to 1.
     */
    private static int PAGE = 1;

    /**
     * Cast from the Application in onCreate, which happens after the click listeners are
     * registered; the listeners only read it when a click arrives later.
     */
    DataManager mDataManager;

    ImageView no_data_hint;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sales);

        // A non-null bundle means the activity is being recreated from saved state. MainActivity
        // is started with NEW_TASK and CLEAR_TASK, which clears the existing task, including this
        // activity. The rest of onCreate still runs here.
        if (null != savedInstanceState) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        //添加自定义 ActionBar
        JSONObject configJSON = new JSONObject();
        try {
            configJSON.put("isParent",true);
            configJSON.put("parentId",R.string.up_return);
            configJSON.put("titleId",R.string.app_after_sales);
            configJSON.put("moreReturn",false);
            configJSON.put("toClass", DisplayMessageRxActivity.class);
            configJSON.put("optionImg",R.drawable.icon_plus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar xActionBar = new XActionBar(this);
        xActionBar.createActionBar(configJSON);
        // repeated clicks are filtered by the ClickFilterHook aspect woven around onClick
        xActionBar.getImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A jurisdiction of 100 does nothing. Any other non-zero value opens the
                // appointment screen. Zero with an empty company shows dialog(). Zero with a
                // company set clears the supplement flag and shows dialog1().
                if (mDataManager.getJurisdict() != 100) {
                    if (mDataManager.getJurisdict() != 0)
                        toAppointment();
                    else {
                        if (mDataManager.getCompany().equals(""))
                            dialog();
                        else {
                            mDataManager.setDisplaySupplement(false);
                            dialog1();
                        }
                    }
                }
            }
        });
        ((LinearLayout)xActionBar.getImageButton().getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branch logic as the button's own listener, so a tap anywhere on the
                // surrounding layout behaves the same as a tap on the icon.
                if (mDataManager.getJurisdict() != 100) {
                    if (mDataManager.getJurisdict() != 0)
                        toAppointment();
                    else {
                        if (mDataManager.getCompany().equals(""))
                            dialog();
                        else {
                            mDataManager.setDisplaySupplement(false);
                            dialog1();
                        }
                    }
                }
            }
        });

        mDataManager = (DataManager) getApplication();

        // Replaces the list made by the field initializer. This must happen before initView,
        // because the adapter is built around whatever list this field holds at that moment.
        mAfterSalesBeans = new ArrayList<>();

        // Static counter, so an earlier instance may have left it at a higher page; resetting
        // makes the first request fetch page 1.
        PAGE = 1;
        initView();
        getAllAfterSalesData(ROW, PAGE);
    }

    /**
     * Offers to open UserRegisterExtendActivity. The supplement flag on DataManager records the
     * choice: true on confirm, false on cancel.
     */
    final void dialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.account_checking_text))
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        log.debug("bigCircle-supple click");
                        mDataManager.setDisplaySupplement(true);
                        Intent intent = new Intent(AfterSalesActivity.this, UserRegisterExtendActivity.class);
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.button_negative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                log.debug("home-supple cancel click");
                mDataManager.setDisplaySupplement(false);
            }
        }).show();
    }

    /**
     * Information-only dialog. Its single button has an empty handler, so pressing it just
     * dismisses the dialog.
     */
    final void dialog1() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.account_checking_text1))
                .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).show();
    }

    /**
     * Only delegates to the base class; the list is not reloaded when the activity returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    final void toAppointment() {
        Intent intent = new Intent(AfterSalesActivity.this, AppointmentActivity.class);
        startActivity(intent);
    }

    /**
     * 初始化View
     */
    private void initView() {

        no_data_hint = (ImageView) findViewById(R.id.no_data_hint);

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mRefreshLayout.setHeaderHeight(60);
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        mRefreshLayout.setFooterHeight(60);
        /** 刷新 */
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is cleared and the adapter notified before the request, so old rows
                // disappear at once and page 1 results are not appended after them.
                PAGE = 1;
                mAfterSalesBeans.clear();
                mAfterSalesListAdapter.notifyDataSetChanged();
                getAllAfterSalesData(ROW, PAGE);
            }
        });
        /** 加载更多 */
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request. The error callback decrements it again if this
                // load fails, so a retry asks for the same page.
                PAGE++;
                getAllAfterSalesData(ROW, PAGE);
            }
        });
        // Load-more stays disabled while fewer rows than fit on screen are shown, so a short first
        // page does not trigger an immediate second request.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);


        mListView = (ListView) findViewById(R.id.app_appointment_cl_lv);

        // The adapter keeps a reference to mAfterSalesBeans. After this point the list must be
        // changed in place with clear and addAll and never reassigned, or the adapter stops seeing
        // updates.
        mAfterSalesListAdapter = new AfterSalesListAdapter(this, mAfterSalesBeans);
        mListView.setAdapter(mAfterSalesListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(AfterSalesActivity.this, AfterSalesDetailActivity.class);
                // The click position indexes mAfterSalesBeans directly, since the ListView has no
                // header rows here. The record's id, status and time go to the detail screen as
                // extras.
                intent.putExtra("appointment_no", mAfterSalesBeans.get(i).getId());
                intent.putExtra("appointment_status", mAfterSalesBeans.get(i).getStatus());
                intent.putExtra("appointment_time", mAfterSalesBeans.get(i).getTime());
                startActivity(intent);
            }
        });

    }

    /**
     * 获取所有的售后服务信息
     */
    private void getAllAfterSalesData(int row, int page) {
        // Each call fetches one page with the current token. The success consumer appends the
        // page, and the error consumer shows a toast and rolls back the page counter.
        Disposable disposable = mAppointmentApi.getAppointmentList(mDataManager.getToken(), row, page)
                .subscribe(new Consumer<List<AppointmentBean>>() {
                    @Override
                    public void accept(List<AppointmentBean> appointmentBeans) throws Exception {
                        /** 请求数据成功 */
                        no_data_hint.setVisibility(View.GONE);
                        // Results are appended rather than replaced. Refresh relies on the clear
                        // done in onRefresh, and load-more relies on earlier pages staying in the
                        // list.
                        mAfterSalesBeans.addAll(appointmentBeans);
                        mAfterSalesListAdapter.notifyDataSetChanged();
                        // Only the refresh layout's current state shows which gesture started the
                        // request, so each finish call is guarded by its matching state.
                        if (mRefreshLayout.getState() == RefreshState.Loading) {
                            mRefreshLayout.finishLoadMore(true);
                        }
                        if (mRefreshLayout.getState() == RefreshState.Refreshing) {
                            mRefreshLayout.finishRefresh(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        /** 请求数据失败 */
                        log.info("request exception");
                        // A JSON parse failure is reported as having no more data. A Fault shows
                        // the server's message after logging its error code.
                        if (throwable instanceof JsonSyntaxException) {
                            ToastUtil.showShort(mDataManager.getApplicationContext(), "没有更多数据");
                        }
                        if (throwable instanceof Fault) {
                            Fault fault = (Fault) throwable;
                            L.i(fault.getErrorCode());
                            ToastUtil.showShort(mDataManager.getApplicationContext(), fault.getMessage());
                        }
                        if (mRefreshLayout.getState() == RefreshState.Loading) {
                            mRefreshLayout.finishLoadMore(false);
                            // Undoes the increment from onLoadMore. For example, if page 3 fails,
                            // PAGE goes back to 2, and the next load-more tries page 3 again. A
                            // failed refresh leaves PAGE at 1.
                            PAGE--;
                        }
                        if (mRefreshLayout.getState() == RefreshState.Refreshing) {
                            mRefreshLayout.finishRefresh(false);
                        }
                    }
                });
        // The subscription is added to the inherited mCompositeDisposable instead of being kept in
        // a local variable.
        mCompositeDisposable.add(disposable);
    }
}

/*
 * Shows the tracking history of a parcel whose number comes in through the "expressid" intent
 * extra. onCreate builds the action bar, creates the API and the trace list, and runs initView
 * before getExpressInfo, because the lookup uses the views and the adapter that initView sets up.
 * getExpressInfo shows a spinning wait panel, asks ExpressApi for the traces, and fills the
 * company name, number and list on success or shows an error text on failure. The subscription
 * goes into the base class's mCompositeDisposable.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.ExpressApi;
import com.vallator.suponline.HandheldVallator.bean.ExpressBean;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.adapter.ExpressListAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.L;
import per.guojun.basemodule.utils.Reflector;

public class ExpressRxActivity extends BaseRxActivity {
    private TextView expressId;
    private TextView companyName;
    private RecyclerView mRecyclerView;
    private ExpressListAdapter mExpressListAdapter;
    /**
     * This one list object is handed to the adapter in initView and is later refilled in place, so
     * it is never reassigned.
     */
    private List<ExpressBean.ListBean> mTracesBeans;
    private LinearLayout feedbackWait;
    private ImageView waitImage;
    private TextView waitText;
    private TextView defaultInfo;
    private String expressIdString;
    private ExpressApi mExpressApi;
    private NestedScrollView mNestedScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_express_rx);
        // A non-null bundle means the activity is being recreated. In that case MainActivity is
        // started in a fresh, cleared task; the setup below still runs.
        if (savedInstanceState != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        expressIdString = getIntent().getStringExtra("expressid");

        JSONObject jo = new JSONObject();
        try {
            jo.put("isParent", true);
            jo.put("parentId", R.string.up_return);
            jo.put("titleId", R.string.express_search);
            jo.put("moreReturn", false);
            jo.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(jo);
        mExpressApi = new ExpressApi();
        mTracesBeans = new ArrayList<>();
        initView();
        getExpressInfo();
    }

    private void getExpressInfo() {
        startLoading();
        setLoadingText(getString(R.string.loading));
        // A null or empty number skips the request. Only the default info text stays, and the list
        // is hidden.
        if (expressIdString == null || "".equals(expressIdString)) {
            defaultInfo.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            stopLoading();
            return;
        }
        Disposable disposable = mExpressApi.getExpressInfo(expressIdString)
                .subscribe(new Consumer<ExpressBean>() {
                    @Override
                    public void accept(ExpressBean bean) throws Exception {
                        defaultInfo.setVisibility(View.GONE);
                        String com_str = getString(R.string.express_company_name);
                        String num_str = getString(R.string.express_express_id);
                        // Only the value part after the label prefix is coloured. For example,
                        // with a prefix of length 9 and a value of length 4, the span covers
                        // indices 9 to 13.
                        SpannableStringBuilder com_span = new SpannableStringBuilder(com_str + bean.getExpName());
                        com_span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF333333")), com_str.length(), (com_str + bean.getExpName()).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        SpannableStringBuilder num_span = new SpannableStringBuilder(num_str + bean.getNumber());
                        num_span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF333333")), num_str.length(), (num_str + bean.getNumber()).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        companyName.setText(com_span);
                        expressId.setText(num_span);
                        mTracesBeans.clear();
                        // Entries whose status is exactly "" are dropped. A null status is kept,
                        // because "".equals(null) is false.
                        for (ExpressBean.ListBean listBean : bean.getList()) {
                            L.i(listBean.toString());
                            if (!"".equals(listBean.getStatus())) {
                                mTracesBeans.add(listBean);
                            }
                        }
                        mExpressListAdapter.notifyDataSetChanged();
                        stopLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        L.i("express get error");
                        // On failure the whole scroll view is hidden and the default text shows
                        // the request error, whereas an empty number hides only the list.
                        defaultInfo.setVisibility(View.VISIBLE);
                        defaultInfo.setText(getString(R.string.express_info_request_error));
                        mNestedScrollView.setVisibility(View.GONE);
                        stopLoading();
                    }
                });

        // Tracked with the activity's other subscriptions in the composite inherited from
        // BaseRxActivity.
        mCompositeDisposable.add(disposable);
    }

    private void initView() {
        expressId = (TextView) findViewById(R.id.express_id);
        companyName = (TextView) findViewById(R.id.company_name);
        mNestedScrollView = (NestedScrollView) findViewById(R.id.express_nested_scroll_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.app_express_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setVisibility(View.VISIBLE);
        // The adapter receives mTracesBeans, which must already exist. onCreate creates it before
        // initView for that reason.
        mExpressListAdapter = new ExpressListAdapter(mTracesBeans, this);
        mRecyclerView.setAdapter(mExpressListAdapter);
        /*error wait*/
        feedbackWait = (LinearLayout) findViewById(R.id.app_lv_feedback_wait);
        waitImage = (ImageView) findViewById(R.id.app_iv_feedback_wait_image);
        waitText = (TextView) findViewById(R.id.app_tv_feedback_wait_text);
        defaultInfo = (TextView) findViewById(R.id.app_express_tv);
    }

    /**
     * The animation is applied to waitImage, and stopLoading clears it again.
     */
    public void startLoading() {
        feedbackWait.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.wait_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        waitImage.startAnimation(operatingAnim);
    }

    public void setLoadingText(String loadingText) {
        // Text is set only while the wait panel is visible, so this must follow startLoading to
        // have any effect.
        if (feedbackWait.getVisibility() == View.VISIBLE) {
            waitText.setText(loadingText);
        }
    }

    public void stopLoading() {
        // The visibility check makes a second call harmless. The empty-number path and both
        // subscribe callbacks each call this once.
        if (feedbackWait.getVisibility() == View.VISIBLE) {
            waitImage.clearAnimation();
            feedbackWait.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 19) {
            Reflector.fixFocusedViewLeak(this.getApplication());
        }
    }
}

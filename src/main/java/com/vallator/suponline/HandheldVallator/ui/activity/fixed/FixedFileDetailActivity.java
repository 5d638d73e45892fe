/*
 * Shows the detail of one fixing order. It reads the order number from the launching intent, sets
 * up a custom action bar, and binds two lists to adapters: a vertical list of devices and a
 * four-column grid of attachments. Both adapters are given the activity's own backing lists. When
 * the window attaches, the order is fetched with the stored token. On success those lists are
 * refilled in place, the adapters are notified, and the order's total description is written into
 * the edit field. Tapping an attachment opens a video player or an image preview for a URL built
 * from the attachment id.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.AllFixingOrderApi;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixingOrderFileDetail;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ImagePreviewActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.VideoPlayActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.fixed.adapter.FixedFileDetailAdapter;
import com.vallator.suponline.HandheldVallator.ui.activity.fixed.adapter.FixedFileDetailFileAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.ToastUtil;

public class FixedFileDetailActivity extends BaseRxActivity {

    private RecyclerView fixed_file_detail_item_rv;
    private RecyclerView fixed_file_detail_file_rv;
    private EditText fixed_file_detail_item_et;


    private String orderNo;
    DataManager mDataManager;
    private AllFixingOrderApi mAllFixingOrderApi;

    private FixedFileDetailAdapter mFixedFileDetailAdapter;
    /**
     * Passed to the device adapter in initView, then refilled with clear and addAll rather than
     * reassigned. Attachments in mEnclosuresBeans are handled the same way.
     */
    List<FixingOrderFileDetail.DevicesBean> mDevicesBeans = new ArrayList<>();
    private FixedFileDetailFileAdapter mFixedFileDetailFileAdapter;
    List<FixingOrderFileDetail.EnclosuresBean> mEnclosuresBeans = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixed_file_detail);

        // May be null when the intent carries no "orderNo" extra. getOrderAllInfo checks for this
        // and closes the activity.
        orderNo = getIntent().getStringExtra("orderNo");

        // Settings read by XActionBar: a parent-style bar whose up label and title are string
        // resource ids, and whose up target is DisplayMessageRxActivity.
        JSONObject actionBarJson = new JSONObject();
        try {
            actionBarJson.put("isParent", true);
            actionBarJson.put("parentId", R.string.up_home);
            actionBarJson.put("titleId", R.string.detail);
            actionBarJson.put("moreReturn", false);
            actionBarJson.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(actionBarJson);

        mDataManager = (DataManager) getApplicationContext();
        mAllFixingOrderApi = new AllFixingOrderApi();

        initView();
    }

    private void initView() {
        fixed_file_detail_item_rv = (RecyclerView) findViewById(R.id.fixed_file_detail_item_rv);
        fixed_file_detail_file_rv = (RecyclerView) findViewById(R.id.fixed_file_detail_file_rv);
        fixed_file_detail_item_et = (EditText) findViewById(R.id.fixed_file_detail_item_et);

        fixed_file_detail_item_rv.setLayoutManager(new LinearLayoutManager(this));
        mFixedFileDetailAdapter = new FixedFileDetailAdapter(this, mDevicesBeans);
        fixed_file_detail_item_rv.setAdapter(mFixedFileDetailAdapter);

        mFixedFileDetailFileAdapter = new FixedFileDetailFileAdapter(this, mEnclosuresBeans);
        // Four columns laid out vertically, not reversed, so attachments fill rows of four from
        // the top.
        fixed_file_detail_file_rv.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        fixed_file_detail_file_rv.setAdapter(mFixedFileDetailFileAdapter);

        mFixedFileDetailFileAdapter.setOnItemClickListener(new FixedFileDetailFileAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int i) {
                // type 4 is a video attachment, everything else is previewed as an image
                if (mEnclosuresBeans.get(i).getType() == 4) {
                    Intent intent = new Intent(FixedFileDetailActivity.this, VideoPlayActivity.class);
                    // The URL is the base file URL string plus the path and the attachment id. For
                    // id 12 the path part is "/ums/api/file?id=12". The image branch below builds
                    // the same URL.
                    intent.putExtra("url", getString(R.string.basemodule_file_url) + "/ums/api/file?id=" + mEnclosuresBeans.get(i).getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FixedFileDetailActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("url", getString(R.string.basemodule_file_url) + "/ums/api/file?id=" + mEnclosuresBeans.get(i).getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The fetch starts here, after onCreate has read orderNo and initView has created the adapters
     * that the success callback notifies.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getOrderAllInfo();
    }

    private void getOrderAllInfo() {
        Loading.showLoading(this);
        Loading.setText(getString(R.string.loading));
        // A missing or empty order number skips the request. The spinner is hidden, a toast is
        // shown and the activity finishes.
        if (orderNo == null || "".equals(orderNo)) {
            Loading.hideLoading();
            ToastUtil.showShort(getApplicationContext(), "请求出现错误，请重试");
            this.finish();
        } else {
            Disposable disposable = mAllFixingOrderApi.getOrderAllInfo(orderNo, mDataManager.getToken()).subscribe(new Consumer<FixingOrderFileDetail>() {
                @Override
                public void accept(FixingOrderFileDetail fixingOrderFileDetail) throws Exception {
                    Loading.hideLoading();
                    // The device list is cleared and refilled before notifyDataSetChanged, so the
                    // adapter redraws from the new contents.
                    mDevicesBeans.clear();
                    mDevicesBeans.addAll(fixingOrderFileDetail.getDevices());
                    mFixedFileDetailAdapter.notifyDataSetChanged();

                    mEnclosuresBeans.clear();
                    // A null attachment list leaves the grid empty, but the adapter is still
                    // notified so earlier items disappear.
                    if (fixingOrderFileDetail.getEnclosures() != null) {
                        mEnclosuresBeans.addAll(fixingOrderFileDetail.getEnclosures());
                    }
                    mFixedFileDetailFileAdapter.notifyDataSetChanged();

                    // A null description shows as an empty field. Any other value is turned into
                    // its string form by concatenating it with "".
                    fixed_file_detail_item_et.setText(fixingOrderFileDetail.getTotal_description() == null ? "" : "" + fixingOrderFileDetail.getTotal_description());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // On failure only the spinner and a toast change, so both lists keep whatever
                    // they held before.
                    Loading.hideLoading();
                    ToastUtil.showShort(getApplicationContext(), "请求错误，请稍候重试！");
                }
            });
            // Registers the subscription with the composite disposable inherited from
            // BaseRxActivity.
            mCompositeDisposable.add(disposable);
        }
    }
}

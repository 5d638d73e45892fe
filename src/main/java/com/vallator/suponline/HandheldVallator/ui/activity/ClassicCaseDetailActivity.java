/*
 * Shows the details of one classic case, chosen by the "id" string extra. onCreate builds the
 * action bar, reads the id, wires the views in initView, then asks ClassicCaseApi for the case in
 * getAllInfo. The success callback fills the text fields and refills two lists that the adapters
 * share by reference: mList holds attachments shown in a grid, and mSolutionBeans holds solutions
 * shown in a vertical list. Tapping an attachment opens an image preview for type "1" and a PDF
 * page for anything else. initView must run before getAllInfo, because the callback writes into
 * the views and adapters that it creates.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.tools.ScreenUtils;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.ClassicCaseApi;
import com.vallator.suponline.HandheldVallator.bean.classiccase.ClassicCaseBean;
import com.vallator.suponline.HandheldVallator.bean.classiccase.ClassicCaseItemFileBean;
import com.vallator.suponline.HandheldVallator.bean.classiccase.ClassicCaseSolutionBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.loadweb.PdfWebActivity;
import com.vallator.suponline.HandheldVallator.ui.adapter.ClassicCaseItemFileAdapter;
import com.vallator.suponline.HandheldVallator.ui.adapter.ClassicCaseListSolutionAdapter;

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
 * 功能描述： 经典案例详情
 */
public class ClassicCaseDetailActivity extends BaseRxActivity {

    private DataManager mDataManager;
    /**
     * Case id from the launching intent; it stays null when the extra is missing or the cast
     * fails.
     */
    private String id;
    private TextView appClassicCaseTime;// 案例添加时间
    private TextView appClassicCaseNo;// 案例编号
    private TextView appClassicCaseSystemType;// 系统类型
    private TextView appClassicCaseClassification;// 故障部位
    private TextView appClassicCaseDescription;// 问题描述

    // 图片recyclerView
    private RecyclerView imageRecyclerView;
    /**
     * The adapter keeps this same list object, so items are added in place and the adapter is then
     * notified; swapping in a new list would leave the adapter showing the old one.
     */
    private List<ClassicCaseItemFileBean> mList = new ArrayList<>();
    private ClassicCaseItemFileAdapter mClassicCaseItemFileAdapter;
    // 解决方案的数据
    private List<ClassicCaseSolutionBean> mSolutionBeans = new ArrayList<>();
    private ClassicCaseListSolutionAdapter mClassicCaseListSolutionAdapter;
    private RecyclerView solutionRecyclerView;
    /**
     * Source of the case request made in getAllInfo.
     */
    ClassicCaseApi mClassicCaseApi = new ClassicCaseApi();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classic_case_detail);

        // Settings read by XActionBar.createActionBar. A JSONException from put is only logged,
        // and the bar is still built from the keys set before the failure.
        JSONObject actionBarBean = new JSONObject();
        try {
            actionBarBean.put("isParent", true);
            actionBarBean.put("parentId", R.string.up_return);
            actionBarBean.put("titleId", R.string.app_classic_case_detail);
            actionBarBean.put("moreReturn", false);
            actionBarBean.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar actionBar = new XActionBar(this);
        actionBar.createActionBar(actionBarBean);

        try {
            id = getIntent().getStringExtra("id");
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // The application object is cast to DataManager here; its token is read later to build PDF
        // links.
        mDataManager = (DataManager) getApplicationContext();
        initView();
        // Must follow initView, since the response callback writes into the views and adapters it
        // sets up.
        getAllInfo(id);
    }

    private void initView() {
        appClassicCaseTime = (TextView) findViewById(R.id.app_classic_case_time);// 案例添加时间
        appClassicCaseNo = (TextView) findViewById(R.id.app_classic_case_no);// 案例编号
        appClassicCaseSystemType = (TextView) findViewById(R.id.app_classic_case_system_type);// 系统类型
        appClassicCaseClassification = (TextView) findViewById(R.id.app_classic_case_classification);// 故障部位
        appClassicCaseDescription = (TextView) findViewById(R.id.app_classic_case_description);// 问题描述

        // 图片的rv
        imageRecyclerView = findViewById(R.id.app_classic_case_detail_rv);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        imageRecyclerView.setLayoutManager(manager);
        // The span count of 4 matches the grid manager, and the 2dp spacing is converted to pixels
        // for the current screen.
        imageRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 2), false));
        mClassicCaseItemFileAdapter = new ClassicCaseItemFileAdapter(mList, this);
        imageRecyclerView.setAdapter(mClassicCaseItemFileAdapter);

        mClassicCaseItemFileAdapter.setOnClickListener(new ClassicCaseItemFileAdapter.OnClickListener() {
            @Override
            public void onClick(int position, View view) {
                // By the time a click arrives, each item's id holds a full URL built in
                // getAllInfo, not the raw attachment id. Only type "1" opens the image preview;
                // any other type, null included, goes to the PDF page.
                if ("1".equals(mList.get(position).getType())) {
                    // 跳转图片预览
                    Intent intent = new Intent(ClassicCaseDetailActivity.this, ImagePreviewActivity.class);
                    intent.putExtra("url",mList.get(position).getId());
                    startActivity(intent);
                } else {
                    // 跳转PDF
                    Intent intent = new Intent(ClassicCaseDetailActivity.this, PdfWebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "文档");
                    // The URL already has "?id=", so the token is appended with "&"; for example
                    // id 7 gives base + "/ums/api/helppdf?id=7&token=" followed by the token.
                    bundle.putString("url", mList.get(position).getId() + "&token=" + mDataManager.getToken());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // 处理方案的rv
        solutionRecyclerView = findViewById(R.id.app_classic_case_detail_solution);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        solutionRecyclerView.setLayoutManager(layoutManager);
        mClassicCaseListSolutionAdapter = new ClassicCaseListSolutionAdapter(mSolutionBeans, this);
        solutionRecyclerView.setAdapter(mClassicCaseListSolutionAdapter);
    }

    /**
     * @desc :获取经典案例所有的信息的网络请求
     */
    private void getAllInfo(String id) {
        // Subscribes with one consumer for the case and one for errors; the returned Disposable is
        // kept below.
        Disposable mDisposable = mClassicCaseApi.getClassicCaseBean(id)
                .subscribe(new Consumer<ClassicCaseBean>() {
                    @Override
                    public void accept(ClassicCaseBean mClassicCaseBean) throws Exception {
                        appClassicCaseTime.setText(TimeTransfer.transLong2String(mClassicCaseBean.getCreate_time()));// 案例添加时间
                        // Shows the id that was requested rather than a field from the response.
                        appClassicCaseNo.setText(id);// 案例编号
                        appClassicCaseSystemType.setText(mClassicCaseBean.getSystem_type());// 系统类型
                        // fault_class arrives as a string and is parsed to an int before mapping;
                        // for example "2" gives "系统软件".
                        appClassicCaseClassification.setText(getSystemPartWithCode(Integer.parseInt(mClassicCaseBean.getFault_class())));// 故障部位
                        appClassicCaseDescription.setText(mClassicCaseBean.getFault_describe());// 问题描述
                        // 文件
                        if (mClassicCaseBean.getEnclosures() != null) {
                            // Builds fresh beans instead of reusing the response ones: only the
                            // type is copied, and the id becomes a full download URL.
                            for (ClassicCaseItemFileBean mItemFileBean : mClassicCaseBean.getEnclosures()) {
                                ClassicCaseItemFileBean mClassicCaseItemFileBean = new ClassicCaseItemFileBean();
                                mClassicCaseItemFileBean.setType(mItemFileBean.getType());
                                if ("1".equals(mItemFileBean.getType())) {// 1：图片
                                    // For example, image id 42 becomes base +
                                    // "/ums/api/file?type=enclosure&id=42".
                                    mClassicCaseItemFileBean.setId(getString(R.string.basemodule_base_url) + "/ums/api/file?type=enclosure&id=" + mItemFileBean.getId());
                                } else {
                                    mClassicCaseItemFileBean.setId(getString(R.string.basemodule_base_url) + "/ums/api/helppdf?id=" + mItemFileBean.getId());
                                }
                                mList.add(mClassicCaseItemFileBean);
                            }
                            mClassicCaseItemFileAdapter.notifyDataSetChanged();
                        }

                        // 解决方案
                        mSolutionBeans.clear();
                        // The list was cleared just above, so after this it holds only the
                        // solutions from this response.
                        mSolutionBeans.addAll(mClassicCaseBean.getSolutions());
                        mClassicCaseListSolutionAdapter.notifyDataSetChanged();


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A JSON parse failure is shown as a "no more data" toast, a Fault logs
                        // its error code and shows its message, and any other error type is
                        // dropped without feedback.
                        if (throwable instanceof JsonSyntaxException) {
                            ToastUtil.showShort(getApplicationContext(), "没有更多数据");
                        }
                        if (throwable instanceof Fault) {
                            Fault fault = (Fault) throwable;
                            L.i(fault.getErrorCode());
                            ToastUtil.showShort(getApplicationContext(), fault.getMessage());
                        }

                    }
                });
        // Registered with the composite held by BaseRxActivity, so the request can be disposed
        // along with the activity's other subscriptions.
        mCompositeDisposable.add(mDisposable);
    }

    /**
     * Maps fault codes 1, 2 and 3 to labels; every other value, including 0 and negatives, falls
     * to the default label.
     */
    private String getSystemPartWithCode(int code) {
        String partString = null;
        switch (code) {
            case 1:
                partString = "系统硬件";
                break;
            case 2:
                partString = "系统软件";
                break;
            case 3:
                partString = "异构通讯";
                break;
            default:
                partString = "其他";
                break;
        }
        return partString;
    }


}

/*
 * Lists the inspection devices of one project as expandable rows and opens a detail screen for a
 * chosen step. onCreate reads projectId, builds the action bar, wires the RecyclerView and
 * adapter, and requests the devices only when projectId is non-empty. On success each item's
 * showChild flag is reset so that only the first row starts expanded, and mList is refilled in
 * place. Tapping a row header flips that row's flag and redraws, while tapping a child row opens
 * PointInspectionWorkDetailActivity with devId, stepId and title. mList is shared by the adapter,
 * the request callback and the header handler.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.pointinspection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.PointInspectionApi;
import com.vallator.suponline.HandheldVallator.bean.pointinspection.PointInspectionItemBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.adapter.PointInspectionWorkAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.ToastUtil;

public class PointInspectionWorkActivity extends BaseRxActivity {

    /**
     * The empty default is overwritten in onCreate by getStringExtra, which gives null when the
     * extra is absent; the check before getData covers both cases.
     */
    private String projectId = "";

    /**
     * recyclerView
     */
    private RecyclerView mRecyclerView;

    /**
     * adapter
     */
    private PointInspectionWorkAdapter mPointInspectionWorkAdapter;

    /**
     * dataManager
     */
    private DataManager mDataManager;

    /**
     * 设备数据源
     */
    private List<PointInspectionItemBean> mList;

    private PointInspectionApi mPointInspectionApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_inspection_work);

        // Must exist before initView, which builds the adapter on this same list object.
        mList = new ArrayList<>();

        JSONObject rightJson = new JSONObject();

        projectId = getIntent().getStringExtra("projectId");

        try{
            rightJson.put("isParent",true);
            rightJson.put("parentId",R.string.up_return);
            rightJson.put("titleId", R.string.point_inspection_item_work);
            rightJson.put("moreReturn",false);
            rightJson.put("toClass",DisplayMessageRxActivity.class);
        }catch (JSONException e){
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(rightJson);

        // The application object must be a DataManager or this cast throws ClassCastException; it
        // supplies the token for the request.
        mDataManager = (DataManager) PointInspectionWorkActivity.this.getApplicationContext();

        // initView creates mPointInspectionApi and the adapter, so it has to run before getData
        // uses both.
        initView();

        // With a null or empty projectId no request is made, and the list stays empty.
        if (projectId != null && !"".equals(projectId)) {
            getData(projectId);
        }
    }

    /**
     * 初始化界面
     */
    private void initView(){
        // Created here rather than in onCreate, so getData depends on initView having run first.
        mPointInspectionApi = new PointInspectionApi();
        mRecyclerView = findViewById(R.id.point_inspection_work_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPointInspectionWorkAdapter = new PointInspectionWorkAdapter(mList, this);
        mRecyclerView.setAdapter(mPointInspectionWorkAdapter);

        /**
         * item的点击事件
         */
        mPointInspectionWorkAdapter.setOnItemClickListener(new PointInspectionWorkAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position, String devId, int stepId, String title) {
                // The detail screen receives the device id, the step id and the title of the
                // tapped child row as extras.
                Intent intent = new Intent(PointInspectionWorkActivity.this, PointInspectionWorkDetailActivity.class);
                intent.putExtra("devId", devId);
                intent.putExtra("stepId", stepId);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });

        /**
         * topbar的点击事件
         */
        mPointInspectionWorkAdapter.setOnLayoutClickListener(new PointInspectionWorkAdapter.OnLayoutClickListener() {
            @Override
            public void onLayoutClickListener(View view, int position) {
                // Flips the expanded state of the tapped row only; the other rows keep their own
                // flags, so several rows can be open at once.
                if (mList.get(position).isShowChild()) {
                    mList.get(position).setShowChild(false);
                } else {
                    mList.get(position).setShowChild(true);
                }
                // Redraws every row, since the number of visible child rows changes with the flag.
                mPointInspectionWorkAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取数据
     */
    public void getData(String projectId){

        Disposable disposable = mPointInspectionApi.getPointInspectionDev(mDataManager.getToken(), projectId).subscribe(
                new Consumer<List<PointInspectionItemBean>>() {
                    @Override
                    public void accept(List<PointInspectionItemBean> pointInspectionItemBeans) throws Exception {

                        // Every returned item gets its flag set explicitly, so stale flags from
                        // the server are never kept; for three items the flags become true, false,
                        // false.
                        for (int i = 0; i < pointInspectionItemBeans.size(); i++){
                            if (i == 0) {
                                pointInspectionItemBeans.get(i).setShowChild(true);
                            } else {
                                pointInspectionItemBeans.get(i).setShowChild(false);
                            }
                        }

                        // Replaced in place so the adapter, which holds this same list, sees the
                        // new data; a repeated request leaves no duplicates.
                        mList.clear();
                        mList.addAll(pointInspectionItemBeans);
                        mPointInspectionWorkAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure only a short toast appears, and the list keeps whatever it
                        // showed before.
                        ToastUtil.showShort(PointInspectionWorkActivity.this, "请求出错！");
                    }
                }
        );
        // The subscription is kept in the inherited mCompositeDisposable together with the
        // activity's other subscriptions.
        mCompositeDisposable.add(disposable);
    }
}

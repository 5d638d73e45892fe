/*
 * Shows the inspection devices of one project as a two-column grid. onCreate reads the projectId
 * extra, builds the action bar from a JSON description, then sets up the RecyclerView and starts
 * the request. The request's success callback refills mList in place and tells the adapter to
 * redraw; a failure is logged and shown as a short toast. The adapter and the callback share the
 * same mList object, so it is only cleared and refilled, never replaced.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.pointinspection;

import android.os.Bundle;
import android.util.Log;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.PointInspectionApi;
import com.vallator.suponline.HandheldVallator.bean.pointinspection.PointInspectionItemBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.adapter.PointInspectionProgressAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.ToastUtil;

public class PointInspectionProgressActivity extends BaseRxActivity{

    /**
     * dataManager
     */
    private DataManager mDataManager;

    /**
     * 数据源
     */
    private List<PointInspectionItemBean> mList;

    /**
     * recycler
     */
    private RecyclerView mRecyclerView;

    /**
     * adapter
     */
    private PointInspectionProgressAdapter mPointInspectionProgressAdapter;

    /**
     * api
     */
    private PointInspectionApi mPointInspectionApi;

    private String projectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_inspection_progress);
        // The extra is null when the launching intent did not set it, and it is passed to the
        // request unchanged.
        projectId = getIntent().getStringExtra("projectId");
        // Created before initView because the adapter is built on this same list object.
        mList = new ArrayList<>();

        // The keys describe a back button labelled up_return, the progress title, and
        // DisplayMessageRxActivity as the target class; a JSONException only prints its stack
        // trace, and the bar is still built from the keys put before the failure.
        JSONObject rightJson = new JSONObject();
        try{
            rightJson.put("isParent",true);
            rightJson.put("parentId",R.string.up_return);
            rightJson.put("titleId", R.string.point_inspection_item_project_progress);
            rightJson.put("moreReturn",false);
            rightJson.put("toClass",DisplayMessageRxActivity.class);
        }catch (JSONException e){
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(rightJson);

        // The application object is cast to DataManager, so the app's Application class must be a
        // DataManager or this throws ClassCastException; it supplies the token for the request.
        mDataManager = (DataManager) getApplicationContext();
        mPointInspectionApi = new PointInspectionApi();

        // initView must run before getData, since the success callback calls notifyDataSetChanged
        // on the adapter that initView creates.
        initView();
        getData();
    }

    /**
     * 获取数据
     */
    private void getData(){
        Disposable disposable = mPointInspectionApi.getPointInspectionDev(mDataManager.getToken(), projectId).subscribe(new Consumer<List<PointInspectionItemBean>>() {
            @Override
            public void accept(List<PointInspectionItemBean> pointInspectionItemBeans) throws Exception {
                // Replacing the whole contents means a repeated request leaves no duplicates, and
                // an empty result empties the grid.
                mList.clear();
                mList.addAll(pointInspectionItemBeans);
                mPointInspectionProgressAdapter.notifyDataSetChanged();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // 请求错误时记录日志并提示
                Log.e("PointInspectionProgress", "getPointInspectionDev failed", throwable);
                ToastUtil.showShort(PointInspectionProgressActivity.this, "请求出错！");
            }
        });
        // The subscription is kept in the inherited mCompositeDisposable together with the
        // activity's other subscriptions.
        mCompositeDisposable.add(disposable);
    }

    /**
     * 初始化界面
     */
    private void initView(){
        mRecyclerView = findViewById(R.id.point_inspection_progress_rv);
        // Two columns fill row by row, so five items give three rows with one item in the last.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
        mPointInspectionProgressAdapter = new PointInspectionProgressAdapter(mList, this);

        mRecyclerView.setAdapter(mPointInspectionProgressAdapter);
    }

}

/*
 * Lists inspection projects page by page, using a keyword search, pull-to-refresh and load-more
 * around a single list, mList. getData asks PointInspectionApi for one page and appends the
 * result, so every path that starts a fresh search or refresh clears mList and resets page to 1
 * first, while load-more only advances page. Item taps are dispatched by type to detail, progress,
 * work, web survey or feedback screens. A confirm button on a row opens a dialog whose positive
 * choice calls checkInfoEnsure, which marks the entry locally after the server accepts. Requests
 * are added to the inherited mCompositeDisposable, and the shared Loading indicator is hidden on
 * each result, error and onDestroy.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.pointinspection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.PointInspectionApi;
import com.vallator.suponline.HandheldVallator.bean.pointinspection.PointInsProjectBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.loadweb.WebActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.adapter.PointInspectionListAdapter;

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

public class PointInspectionListActivity extends BaseRxActivity {
    private PointInspectionApi mPointInspectionApi = new PointInspectionApi();
    private List<PointInsProjectBean> mList = new ArrayList<>();
    private PointInspectionListAdapter mPointInspectionListAdapter;
    private RecyclerView mRecyclerView;
    private DataManager mDataManager;
    private SearchView mSearchView;
    private ImageView mImageView;
    /**
     * Last submitted or typed search text; pull-to-refresh and load-more reuse it.
     */
    private String keyWord = "";
    /**
     * Page size sent with every request.
     */
    private int row = 15;
    /**
     * 1-based page number of the most recent request; load-more raises it before requesting and
     * the error path lowers it again.
     */
    private int page = 1;

    private SmartRefreshLayout mSmartRefreshLayout;

    @Override
    protected void onDestroy() {
        // Hidden here so the shared loading indicator does not stay on screen when a request is
        // still running as the activity is destroyed.
        Loading.hideLoading();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_inspection_list);
        // Describes the action bar: a parent-style back control, its label and title resources,
        // and the activity to return to.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent", true);
            jsonObject.put("parentId", R.string.up_return);
            jsonObject.put("titleId", R.string.point_inspection_task_list);
            jsonObject.put("moreReturn", false);
            jsonObject.put("toClass", DisplayMessageRxActivity.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(jsonObject);

        // The application object is expected to be a DataManager, which supplies the token and the
        // user's jurisdiction level.
        mDataManager = (DataManager)getApplication();
        initView();
        mList.clear();
        // The first load uses an empty keyword and page 1; no loading indicator is shown for this
        // request.
        getData("", row, 1);
    }

    private void initView() {
        mSearchView = (SearchView)findViewById(R.id.searchView);
        SearchView.SearchAutoComplete mSearchAutoComplete = mSearchView.findViewById(R.id.search_src_text);
        mSearchAutoComplete.setTextSize(14);
        mSearchAutoComplete.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A blank or whitespace-only query shows a toast and starts no request; the
                // handler still returns true, so the submit counts as handled.
                if(TextUtils.isEmpty(query.trim())){
                    ToastUtil.showShort(getApplicationContext(), "请输入查找内容！");
                }
                else {
                    keyWord = query;
                    page = 1;
                    Loading.showLoading(PointInspectionListActivity.this);
                    Loading.setText(R.string.loading);
                    // Clearing the list and notifying before the request keeps the new page from
                    // being appended to the old results.
                    mList.clear();
                    mPointInspectionListAdapter.notifyDataSetChanged();
                    getData(keyWord, row, page);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing updates keyWord without a search, so a later pull-to-refresh or load-more
                // uses the text currently in the box even if it was never submitted.
                keyWord = newText;
                // Returning false lets the SearchView apply its default behaviour for text
                // changes.
                return false;
            }
        });
        // The search box is made visible only for jurisdiction level 2.
        if(mDataManager.getJurisdict() == 2){
            mSearchView.setVisibility(View.VISIBLE);
        }
        mImageView = (ImageView)findViewById(R.id.imageView);
        // The empty-state image starts visible and is hidden by getData once any entry arrives.
        mImageView.setVisibility(View.VISIBLE);
        mSmartRefreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(this));
        mSmartRefreshLayout.setHeaderHeight(60);
        mSmartRefreshLayout.setFooterHeight(60);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts from page 1 with the current keyword, clearing the list first
                // because getData appends.
                page = 1;
                Loading.showLoading(PointInspectionListActivity.this);
                Loading.setText(R.string.loading);
                mList.clear();
                mPointInspectionListAdapter.notifyDataSetChanged();
                getData(keyWord, row, page);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page advances before the request; if it fails, getData's error handler moves
                // it back.
                ++ page;
                Loading.showLoading(PointInspectionListActivity.this);
                Loading.setText(R.string.loading);
                getData(keyWord, row, page);
            }
        });
        mRecyclerView = (RecyclerView)findViewById(R.id.point_inspection_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPointInspectionListAdapter = new PointInspectionListAdapter(this, mList);
        mRecyclerView.setAdapter(mPointInspectionListAdapter);
        mPointInspectionListAdapter.setOnItemClickListener(new PointInspectionListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position, int type) {
                Intent intent = null;
                Bundle bundle = null;
                // Types 1, 2 and 6 all open PointInspectionInfoActivity with the project id, but
                // with different titles and type codes; 3, 4, 5 and 7 each open their own screen,
                // and any other type does nothing.
                switch (type){
                    case 1:
                    case 2:
                    case 6:
                        intent = new Intent(PointInspectionListActivity.this, PointInspectionInfoActivity.class);
                        bundle = new Bundle();
                        bundle.putString("id", "" + mList.get(position).getId());
                        Log.i("id", "" + mList.get(position).getId());
                        if(type == 1) {
                            bundle.putString("title", getString(R.string.point_inspection_item_project_info));
                            bundle.putString("type", "1");
                        }
                        else if(type == 2) {
                            bundle.putString("title", getString(R.string.point_inspection_item_qhse));
                            bundle.putString("type", "2");
                        }
                        else if(type == 6) {
                            bundle.putString("title", getString(R.string.point_inspection_item_service_report));
                            // Type 6 is sent on as type code "3".
                            bundle.putString("type", "3");
                        }
                        else {
                            bundle.putString("title", getString(R.string.point_inspection_item_project_info));
                            bundle.putString("type", "1");
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(PointInspectionListActivity.this, PointInspectionProgressActivity.class);
                        // The progress and work screens get the id as a typed extra named
                        // projectId, not as a string in a bundle.
                        intent.putExtra("projectId", mList.get(position).getId());
                        startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(PointInspectionListActivity.this, PointInspectionWorkActivity.class);
                        intent.putExtra("projectId", mList.get(position).getId());
                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(PointInspectionListActivity.this, WebActivity.class);
                        bundle = new Bundle();
                        // The survey screen gets a fixed URL from resources and does not depend on
                        // the tapped row.
                        bundle.putString("url", getString(R.string.point_inspection_survey_url));
                        bundle.putString("title", "用户评价");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 7:
                        intent = new Intent(PointInspectionListActivity.this, PointInspectionFeedbackActivity.class);
                        // The feedback screen gets the project name, not its id.
                        intent.putExtra("param", mList.get(position).getProjectName());
                        startActivity(intent);
                        break;
                }
            }
        });
        mPointInspectionListAdapter.setOnCheckBtnClickListener(new PointInspectionListAdapter.OnCheckBtnClickListener() {
            @Override
            public void onCheckBtnClickListener(View view, final String id) {
                // The server call runs only after the user confirms; the negative button just
                // closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(PointInspectionListActivity.this);
                builder.setTitle(getString(R.string.point_inspection_ensure_title))
                        .setMessage(getString(R.string.point_inspection_ensure_content))
                        .setPositiveButton(getString(R.string.point_inspection_ensure_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkInfoEnsure(id);
                            }
                        })
                        .setNegativeButton(getString(R.string.point_inspection_ensure_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 啥也不做，直接关闭
                            }
                        });
                builder.show();
            }
        });
    }

    /**
     * Sends the confirmation for one project with the user's token and, on success, updates the
     * matching rows locally instead of reloading the page.
     */
    private void checkInfoEnsure(final String id) {
        Loading.showLoading(PointInspectionListActivity.this);
        Loading.setText(R.string.loading);
        Disposable disposable = mPointInspectionApi.checkEnsure(mDataManager.getToken(), id)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Loading.hideLoading();
                        // Every entry whose id equals the confirmed id gets type 2, which changes
                        // how the adapter shows it without another request.
                        for (int i = 0; i < mList.size(); ++ i) {
                            if(id.equals(mList.get(i).getId())){
                                mList.get(i).setType(2);
                            }
                        }
                        mPointInspectionListAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //网络链接失败
                        Loading.hideLoading();
                        // Server faults show their own message; any other error shows the generic
                        // network message.
                        if(throwable instanceof Fault){
                            Fault fault = (Fault)throwable;
                            ToastUtil.showShort(getApplicationContext(), fault.getMessage());
                        }
                        else {
                            ToastUtil.showShort(getApplicationContext(), getString(R.string.net_error));
                        }
                    }
                });
        // Registered with the inherited composite disposable, like the list request.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Appends one page of results to mList; callers that want a fresh list must clear it before
     * calling.
     */
    public void getData(String keyWord, int row, int page){
        Disposable disposable = mPointInspectionApi.getSearchPointInspection(mDataManager.getToken(), keyWord, row, page)
                .subscribe(new Consumer<List<PointInsProjectBean>>() {
                    @Override
                    public void accept(List<PointInsProjectBean> pointInsProjectBeans) throws Exception {
                        // Results are appended, so with row 15 a successful load-more to page 2
                        // grows a 15-entry list to up to 30.
                        mList.addAll(pointInsProjectBeans);
                        if(mList.size() > 0){
                            mImageView.setVisibility(View.GONE);
                        }
                        else {
                            mImageView.setVisibility(View.VISIBLE);
                        }
                        mPointInspectionListAdapter.notifyDataSetChanged();
                        // Both finish calls run because this result may answer either a
                        // pull-to-refresh or a load-more.
                        mSmartRefreshLayout.finishLoadMore(true);
                        mSmartRefreshLayout.finishRefresh(true);
                        Loading.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //网络链接失败
                        Loading.hideLoading();

                        // Only a failed load-more rolls the field back; for example, a failed
                        // request for page 3 sets the field to 2, so the next load-more asks for
                        // page 3 again.
                        if(mSmartRefreshLayout.getState() == RefreshState.Loading){
                            -- PointInspectionListActivity.this.page;
                        }
                        mSmartRefreshLayout.finishLoadMore(false);
                        mSmartRefreshLayout.finishRefresh(false);
                        // 刷新或查找已清空了列表：显示 mList 现有的内容，空时显示空图
                        if(mList.isEmpty()){
                            mImageView.setVisibility(View.VISIBLE);
                        }
                        mPointInspectionListAdapter.notifyDataSetChanged();
                        // A NullPointerException is treated as an empty result, and the toast
                        // depends on whether this was the first page or a later one.
                        if(throwable instanceof NullPointerException){
                            // This page is the method parameter captured by the callback, not the
                            // field, so it still holds the requested page after the rollback
                            // above.
                            if(page == 1) {
                                ToastUtil.showShort(getApplicationContext(), getString(R.string.point_inspection_null));
                            }
                            else{
                                ToastUtil.showShort(getApplicationContext(), getString(R.string.point_inspection_more_null));
                            }
                        }
                        else if(throwable instanceof Fault){
                            Fault fault = (Fault)throwable;
                            ToastUtil.showShort(getApplicationContext(), fault.getMessage());
                            // Logs the fault's error code after its message is shown.
                            L.i(fault.getErrorCode());
                        }
                        else {
                            // Any other failure shows a generic communication error.
                            ToastUtil.showShort(getApplicationContext(), getString(R.string.communicate_error));
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

}

/*
 * Lists classic cases in a pull-to-refresh RecyclerView, fetched page by page through
 * ClassicCaseApi and narrowed by a search keyword and by a system type picked from a drop-down
 * popup. onCreateView wires up the search box, the refresh header and footer, and the popup, then
 * loads the system types and the first page. Every list request goes through loadAllinfo, which
 * reads the shared static KEYWORD, PAGE and TYPE. The search box, the refresh and load-more
 * listeners and the popup rows each change those values and then call it. The popup rows are built
 * from the system type list, and getSystemCode turns a picked row's name back into a code.
 */
package com.vallator.suponline.HandheldVallator.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.ClassicCaseApi;
import com.vallator.suponline.HandheldVallator.bean.SystemBean;
import com.vallator.suponline.HandheldVallator.bean.classiccase.ClassicCaseListBean;
import com.vallator.suponline.HandheldVallator.ui.activity.ClassicCaseDetailActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.document.DocumentActivity;
import com.vallator.suponline.HandheldVallator.ui.adapter.ClassicCaseListAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import per.guojun.basemodule.BaseRxFragment;
import per.guojun.basemodule.network.Fault;
import per.guojun.basemodule.utils.ToastUtil;
import per.guojun.mulitipushmodule.utils.L;

public class ClassicCaseFragment extends BaseRxFragment {

    private SearchView mSearchView;
    private ListView mListView;
    private SimpleAdapter mSimpleAdapter;
    /**
     * Rows for the popup ListView, each a map with one "name" key that SimpleAdapter binds to
     * pop_window_text; loadSystemList puts a fixed entry first, ahead of the system types.
     */
    private List<Map<String, Object>> mPopList = new ArrayList<>();
    private PopupWindow mPopupWindow;
    private View mPopView;
    private TextView mTextView;
    /**
     * System types from the server, kept so getSystemCode can map a popup row name back to its
     * code.
     */
    private List<SystemBean> mSystemList = new ArrayList<>();
    /**
     * KEYWORD, PAGE and TYPE are static, so every instance shares them; onCreateView resets them
     * to their defaults. Each later request reuses whatever they last held.
     */
    private static String KEYWORD = "";
    private static int PAGE = 1;
    /**
     * Page size sent with every list request.
     */
    private static final int ROW = 15;

    private RecyclerView mRecyclerView;
    ClassicCaseListAdapter mClassicCaseListAdapter;
    SmartRefreshLayout mSmartRefreshLayout;
    ImageView noDataHint;
    /**
     * Backing list of the RecyclerView adapter: it is cleared for page 1 and appended to for later
     * pages, so it holds every page loaded since the last reset.
     */
    List<ClassicCaseListBean> mList = new ArrayList<>();
    ClassicCaseApi mClassicCaseApi = new ClassicCaseApi();
    /**
     * System code passed as the type filter; it stays empty until a popup row is picked.
     */
    private static String TYPE = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classic_case, container, false);
        // Reset here so a new view does not inherit the keyword, page or type left behind by an
        // earlier instance.
        KEYWORD = "";
        PAGE = 1;
        TYPE = "";

        mSearchView = (SearchView) view.findViewById(R.id.searchView2);

        // The SearchView's inner text field, given a text size of 14 and a dark grey colour.
        SearchView.SearchAutoComplete mEdit = (SearchView.SearchAutoComplete) mSearchView.findViewById(R.id.search_src_text);
        mEdit.setTextSize(14);
        mEdit.setTextColor(Color.rgb(51, 51, 51));

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // A new search starts again from page 1, and loadAllinfo then clears the list
                // because page is 1.
                PAGE = 1;
                KEYWORD = query;
                loadAllinfo(KEYWORD,ROW,PAGE,TYPE);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                 // Typing only records the keyword. Nothing is fetched until a submit, refresh or
                 // load-more, and each of those sends whatever KEYWORD holds at that moment.
                 // Returning false leaves the SearchView's default handling of the change in
                 // place.
                 KEYWORD = newText;
                return false;
            }
        });

        mRecyclerView = (RecyclerView)view.findViewById(R.id.app_document_classic_case_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mClassicCaseListAdapter = new ClassicCaseListAdapter(mList,getActivity());
        mRecyclerView.setAdapter(mClassicCaseListAdapter);

        mClassicCaseListAdapter.setOnClickListener(new ClassicCaseListAdapter.OnClickListener() {
            @Override
            public void onClick(int position,View v) {
                // Taps are ignored while a refresh or load-more is running, when mList may be
                // cleared or growing, and while the type popup is open.
                if (mSmartRefreshLayout.getState() == RefreshState.Refreshing || mSmartRefreshLayout.getState() == RefreshState.Loading){
                    return;
                }
                if(mPopupWindow!=null){
                    if (mPopupWindow.isShowing()){
                        return;
                    }
                }
               Intent intent = new Intent(getActivity(), ClassicCaseDetailActivity.class);
               // The detail screen receives the case id under the "id" extra.
               intent.putExtra("id" ,mList.get(position).getId());
               getActivity().startActivity(intent);
            }
        });

        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSmartRefreshLayout.setHeaderHeight(60);
        mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        mSmartRefreshLayout.setFooterHeight(60);
        //刷新操作
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads from page 1 with the current keyword and type.
                PAGE = 1;
                mList.clear();
                loadAllinfo(KEYWORD,ROW,PAGE,TYPE);
            }
        });
        //加载更多操作
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // PAGE advances whether or not a keyword is set.
                if (!"".equals(KEYWORD)){
                    PAGE ++;
                    loadAllinfo(KEYWORD,ROW,PAGE,TYPE);
                }else {
                    PAGE ++;
                    loadAllinfo(KEYWORD,ROW,PAGE,TYPE);
                }
            }
        });

        mTextView = (TextView) view.findViewById(R.id.app_document_classic_case_tv);
        mTextView.setOnClickListener(new ShowPopClickListener());

        noDataHint = (ImageView) view.findViewById(R.id.no_data_hint);
        // mPopList is filled only when loadSystemList's success handler runs; until then the popup
        // has no rows.
        loadSystemList();
        // This must run before any tap on mTextView, because showPopWindow uses mPopupWindow
        // without a null check.
        initPopView();
        // Load-more is not offered while the loaded rows do not fill the screen.
        mSmartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        loadAllinfo(KEYWORD,ROW,PAGE,TYPE);
        return view;
    }

    /**
     * Opens or closes the type popup each time mTextView is tapped.
     */
    class ShowPopClickListener implements View.OnClickListener {

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onClick(View v) {
            showPopWindow();
        }
    }

    /**
     * Toggles the type popup below mTextView, dimming the host window to 0.6 alpha while it shows
     * and restoring 1 on close; mPopupWindow must already exist, so initPopView has to run first.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    final void showPopWindow() {
        if(mPopupWindow.isShowing()){
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }else{
                mPopupWindow.showAsDropDown(mTextView,0,0,Gravity.BOTTOM);
                backgroundAlpha(0.6f);
            }
    }

    /**
     * Changes the alpha of the whole activity window, not just this fragment, so every dim has to
     * be undone with 1f.
     */
    private void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }


    @Override
    public void onDestroyView() {
        // Restores full alpha if the popup is still open, otherwise the activity would stay dimmed
        // after this view goes away.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            backgroundAlpha(1f);
        }
        super.onDestroyView();
    }

    private void initPopView() {
        mPopView = getLayoutInflater().inflate(R.layout.popview_appointment, null);
        mListView = (ListView) mPopView.findViewById(R.id.app_Appointment_popView_lv);

        mSimpleAdapter = new SimpleAdapter(getActivity(), mPopList, R.layout.popwindow_text, new String[]{"name"}, new int[]{R.id.pop_window_text});
        mListView.setAdapter(mSimpleAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //popview中选择切换状态，改变成被选中的item中的内容

                mTextView.setText(mPopList.get(position).get("name").toString());
                // The row name is mapped to its system code. The fixed first row yields an empty
                // TYPE unless a system type shares its name, which is the same value TYPE had
                // before any pick.
                TYPE = getSystemCode(mPopList.get(position).get("name").toString());
                PAGE = 1;
                mList.clear();
                loadAllinfo(KEYWORD,ROW,PAGE,TYPE);
                // This runs while the popup is showing, so the call closes it and restores the
                // window alpha.
                showPopWindow();
            }
        });
        // The popup is closed through showPopWindow, by tapping mTextView or picking a
        // row, or when the view is destroyed.
        mPopupWindow = new PopupWindow(mPopView,  ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(false);
    }


    /**
     * Fetches one page of cases and appends it to mList. Page 1 empties the list first, so the
     * result replaces the old rows, while later pages add to them. On success or failure it
     * finishes whichever refresh or load-more the layout is running and shows noDataHint when
     * mList is empty. The host activity has to be a DocumentActivity, because its mDataManager
     * supplies the token.
     */
    private void loadAllinfo(String keyword, int row, final int page, String type){
        if (page == 1) {
            mList.clear();
            mClassicCaseListAdapter.notifyDataSetChanged();
        }
        Disposable disposable = mClassicCaseApi.getClassicCaseList(((DocumentActivity) getActivity()).mDataManager.getToken(), type, keyword, page, row)
                .subscribe(new Consumer<List<ClassicCaseListBean>>() {
                    @Override
                    public void accept(List<ClassicCaseListBean> classicCaseListBeans) throws Exception {
                        // Appended, not replaced: when page 3 arrives the list already holds pages
                        // 1 and 2, and for page 1 it was cleared above.
                        mList.addAll(classicCaseListBeans);
                        noDataHint.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                        // The adapter receives the current static KEYWORD, which may have been
                        // edited after this request was sent.
                        mClassicCaseListAdapter.setKeyword(KEYWORD);
                        mClassicCaseListAdapter.notifyDataSetChanged();

                        // Only a running operation is finished. A load started from the search box
                        // or the popup leaves the layout idle, so neither call applies then.
                        if (mSmartRefreshLayout.getState() == RefreshState.Loading){
                            mSmartRefreshLayout.finishLoadMore(true);
                        }

                        if (mSmartRefreshLayout.getState() == RefreshState.Refreshing){
                            mSmartRefreshLayout.finishRefresh(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed first page leaves the list empty; a failed load-more keeps the
                        // pages already shown. Every error shows a message.
                        if (throwable instanceof JsonSyntaxException){
                            if (page == 1) {
                                mList.clear();
                            }
                            mClassicCaseListAdapter.setKeyword(KEYWORD);
                            mClassicCaseListAdapter.notifyDataSetChanged();
                            ToastUtil.showShort(getActivity().getApplicationContext(), "没有更多数据");
                        }
                        if (throwable instanceof Fault) {
                            Fault fault = (Fault) throwable;
                            L.i(fault.getErrorCode());
                            if (page == 1) {
                                mList.clear();
                            }
                            mClassicCaseListAdapter.setKeyword(KEYWORD);
                            mClassicCaseListAdapter.notifyDataSetChanged();
                            ToastUtil.showShort(((DocumentActivity) getActivity()).mDataManager.getApplicationContext(), fault.getMessage());
                        }
                        if (!(throwable instanceof JsonSyntaxException) && !(throwable instanceof Fault)) {
                            ToastUtil.showShort(getActivity().getApplicationContext(), getString(R.string.communicate_error));
                        }
                        noDataHint.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);

                        if (mSmartRefreshLayout.getState() == RefreshState.Loading){
                            mSmartRefreshLayout.finishLoadMore(false);
                            // A failed load-more steps PAGE back so the next load-more asks for
                            // the same page again: if page 3 fails, PAGE returns to 2 and the next
                            // attempt requests 3 once more.
                            PAGE--;
                        }

                        if (mSmartRefreshLayout.getState() == RefreshState.Refreshing){
                            mSmartRefreshLayout.finishRefresh(false);
                        }
                    }
                });
        // Kept in the inherited composite alongside the fragment's other subscriptions.
        mCompositeDisposable.add(disposable);
    }


    /**
     * Fetches the system types, stores them in mSystemList and rebuilds the popup rows with the
     * fixed entry first, so popup position 0 is that entry and position n is system type n-1. Only
     * JSON and Fault errors show a toast; any other error leaves both lists as they were.
     */
    private void loadSystemList() {
        Disposable disposable = mClassicCaseApi.getSystemType(((DocumentActivity)getActivity()).mDataManager.getToken())
                .subscribe(new Consumer<List<SystemBean>>() {
                    @Override
                    public void accept(List<SystemBean> systemBeens) throws Exception {
                        // Both lists are cleared before filling, so calling this again does not
                        // duplicate rows.
                        mSystemList.clear();
                        mSystemList.addAll(systemBeens);
                        mPopList.clear();

                        Map<String, Object> itemAll = new HashMap<String, Object>();
                        itemAll.put("name", "全部类型");
                        mPopList.add(itemAll);

                        for (SystemBean systemBean : systemBeens) {
                            Map<String, Object> item = new HashMap<String, Object>();
                            item.put("name", systemBean.getName());
                            mPopList.add(item);
                        }

                        mSimpleAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof JsonSyntaxException){
                            ToastUtil.showShort(getActivity().getApplicationContext(), "没有更多数据");
                        }
                        if (throwable instanceof Fault) {
                            Fault fault = (Fault) throwable;
                            L.i(fault.getErrorCode());
                            ToastUtil.showShort(((DocumentActivity) getActivity()).mDataManager.getApplicationContext(), fault.getMessage());
                        }
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Returns the code of the system type whose name equals name, or an empty string when none
     * does. The loop always runs to the end, so with duplicate names the last match wins.
     */
    public String getSystemCode(String name) {
        String code = "";
        for (SystemBean systemBean : mSystemList) {
            if (systemBean.getName().equals(name)) {
                code = systemBean.getCode();
            }
        }
        return code;
    }

}

/*
 * Shows a pull-to-refresh list of DocumentBean items and hands data loading and item clicks to the
 * hosting context. onAttach casts that context to DataSource, OnItemClickListener and
 * OnItemLongClickListener. onCreateView builds the list, reads the "id" argument and asks the host
 * for data. The host answers later through setList or setRefreshFailed, which also close a running
 * refresh. mList is shared with the adapter, so it is changed in place and never reassigned.
 */
package com.vallator.suponline.HandheldVallator.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.DocumentBean;
import com.vallator.suponline.HandheldVallator.ui.adapter.DocumentAdapter;

import java.util.ArrayList;
import java.util.List;

public class DocumentFragment extends Fragment {
    /**
     * The adapter holds this same list instance, so setList clears and refills it rather than
     * replacing it.
     */
    private List<DocumentBean> mList = new ArrayList<>();
    private DocumentAdapter mDocumentAdapter;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private DataSource mDataSource;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    public interface OnItemClickListener{
        void  onItemClickListener(View view,int position,DocumentBean documentBean);
    }
    public interface OnItemLongClickListener{
        void  onItemLongClickListener(View view,int position,DocumentBean documentBean);
    }
    //异步调用
    public interface DataSource{
        void getAllData(int schoolId);
    }
    /**
     * Stays 0 when there are no arguments or no "id" key; it is the value passed to getAllData as
     * schoolId.
     */
    private int id = 0;
    public DocumentFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document, container, false);
        mRecyclerView = view.findViewById(R.id.app_document__list_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDocumentAdapter = new DocumentAdapter(mList, getActivity());
        mRecyclerView.setAdapter(mDocumentAdapter);
        mSmartRefreshLayout = view.findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSmartRefreshLayout.setHeaderHeight(60);
        mSmartRefreshLayout.setFooterHeight(0);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
                // Closes the header after 2000 ms even if the host never answers; an earlier
                // setList or setRefreshFailed closes it sooner, as success or failure.
                mSmartRefreshLayout.finishRefresh(2000);
            }
        });
        mDocumentAdapter.setOnItemClickListener(new DocumentAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // The adapter position indexes mList directly, which lines up because both read
                // the same list.
                mOnItemClickListener.onItemClickListener(view,position,mList.get(position));
            }
        });
        mDocumentAdapter.setOnItemLongClickListener(new DocumentAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClickListener(View view, int position) {
                mOnItemLongClickListener.onItemLongClickListener(view,position,mList.get(position));
            }
        });
        if (getArguments() != null) {
            id = getArguments().getInt("id",0);
        }
        // Data is requested each time the view is created. This depends on onAttach having set
        // mDataSource first.
        mDataSource.getAllData(id);
        return view;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the context lacks any of the three interfaces, the cast fails and is rethrown
            // with the context's description.
            mDataSource = (DataSource) context;
            mOnItemClickListener = (OnItemClickListener) context;
            mOnItemLongClickListener = (OnItemLongClickListener) context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString()
                    + " must implement mDataSource and OnItemClickListener");
        }
    }
    public void setList(List<DocumentBean> list){
        mList.clear();
        mList.addAll(list);
        // setList can arrive before onCreateView; the items stay in mList and appear once the
        // adapter is built over that list.
        if (mDocumentAdapter == null){
            return;
        }
        mDocumentAdapter.notifyDataSetChanged();
        if (mSmartRefreshLayout != null){
            // Only a pull-triggered refresh is closed here, so the initial load in onCreateView
            // leaves the header alone.
            if (mSmartRefreshLayout.getState()== RefreshState.Refreshing){
                mSmartRefreshLayout.finishRefresh(true);
            }
        }
    }
    //刷新失败
    public void setRefreshFailed(){
        if (mSmartRefreshLayout != null){
            if (mSmartRefreshLayout.getState()== RefreshState.Refreshing){
                mSmartRefreshLayout.finishRefresh(false);
            }
        }
    }
    /**
     * Requests data again with the same id; results come back through setList or setRefreshFailed.
     */
    public void refreshData() {
        mDataSource.getAllData(id);
    }
}

/*
 * Shows the documents that are still downloading, taken from the list held by the application's
 * DataManager, and keeps their progress text current from RxBus events. The fragment registers on
 * the bus in onCreate and unregisters in onDestroy, and its handlers update the adapter created in
 * onCreateView. A tap on an unfinished item offers a retry, which starts DownloadService if it is
 * not already running. A long press on an unfinished item offers to remove it from the list.
 */
package com.vallator.suponline.HandheldVallator.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ServiceUtils;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.DocumentBean;
import com.vallator.suponline.HandheldVallator.bean.FileDownloadProgress;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.service.DownloadService;
import com.vallator.suponline.HandheldVallator.ui.adapter.DocumentDownloadingAdapter;

import java.util.List;

import per.guojun.basemodule.BaseRxFragment;
import per.guojun.basemodule.rxbus2.BusData;
import per.guojun.basemodule.rxbus2.RxBus;
import per.guojun.basemodule.rxbus2.Subscribe;
import per.guojun.basemodule.rxbus2.ThreadMode;
import per.guojun.basemodule.utils.FormatSize;
import per.guojun.basemodule.utils.ToastUtil;

public class DocumentDownloadingFragment extends BaseRxFragment {

    private RecyclerView mRecyclerView;
    private DocumentDownloadingAdapter mDocumentDownloadingAdapter;
    /**
     * The list returned by DataManager.getDownloadingBeans; the adapter reads from it, and this
     * fragment removes items from it and re-adds them.
     */
    private List<DocumentBean> mList;
    private DataManager mDataManager;
    /**
     * Id taken from the latest progress event.
     */
    private  int id;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            RxBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mDataManager = (DataManager)getActivity().getApplication();
        // The adapter is given this same list, so any removal or move made here shows once the
        // adapter is notified.
        mList = mDataManager.getDownloadingBeans();

        View view = inflater.inflate(R.layout.fragment_document_downloading, container, false);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.app_document_downloading_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDocumentDownloadingAdapter = new DocumentDownloadingAdapter(mList,getActivity());

        mRecyclerView.setAdapter(mDocumentDownloadingAdapter);
        mDocumentDownloadingAdapter.setOnItemClickListener(new DocumentDownloadingAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                   DocumentBean documentBean = mList.get(position);
                   // Only unfinished items offer a retry; a tap on a finished item does nothing.
                   if(!documentBean.isDownloadingSuccess()) {
                       new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.download_retry)).setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               // Removing the item and adding it again moves it to the end of the
                               // list. Its progress is reset to 0B/0B and its flag set to true, so
                               // later taps on it skip this dialog.
                               mList.remove(documentBean);
                               documentBean.setDownloadingSuccess(true);
                               documentBean.setProgress(0+"B"+"/"+0+"B");
                               mList.add(documentBean);
                               mDocumentDownloadingAdapter.notifyDataSetChanged();

                               // The service is started only when it is not already running.
                               if(!ServiceUtils.isServiceRunning(DownloadService.class)){
                                   Intent intent = new Intent(getActivity(), DownloadService.class);
                                   getActivity().startService(intent);
                               }
                           }
                       }).setNegativeButton(getString(R.string.button_negative), new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {

                           }
                       }).show();
                   }
            }
        });


        mDocumentDownloadingAdapter.setOnItemLongClickListener(new DocumentDownloadingAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClickListener(View view, int position) {

                 // Positions at or past the end of the list are ignored.
                 if (mList.size()>position){
                     final DocumentBean documentBean= mList.get(position);
                     // Finished items have no delete dialog.
                     if(!documentBean.isDownloadingSuccess()){
                         new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.delete_download_document)).setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int which) {

                                 mList.remove(documentBean);
                                 mDocumentDownloadingAdapter.notifyDataSetChanged();

                             }
                         }).setNegativeButton(getString(R.string.button_negative), new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int which) {

                             }
                         }).show();
                     }
                 }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * Sets the progress text of each item whose id matches the event to the formatted loaded size,
     * a slash, and the formatted total, then redraws just those rows. When both loaded and total
     * are -1 the matching rows are still updated, and a failure toast is shown afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(FileDownloadProgress fileDownloadProgress) {
        id = fileDownloadProgress.getId();
        // The loop checks every item, so items sharing an id are all updated.
        for (int i = 0 ; i < mList.size(); i++){

            if (mList.get(i).getId() == id){

                mList.get(i).setProgress(FormatSize.getFormatSize(fileDownloadProgress.getBytesLoaded()) + "/" + FormatSize.getFormatSize(fileDownloadProgress.getTotal()));
                mDocumentDownloadingAdapter.notifyItemChanged(i);

            }
        }

        if (fileDownloadProgress.getTotal() == -1 && fileDownloadProgress.getBytesLoaded() == -1){
            ToastUtil.showShort(getActivity().getApplicationContext(), "文件下载失败");
        }
    }

    /**
     * Redraws the whole list when a DocumentBean is posted; the posted bean itself is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadSuccess(DocumentBean documentBean){
        mDocumentDownloadingAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws the list only for a BusData whose id is "error" and whose status is "success";
     * unlike the two handlers above, no threadMode is given here.
     */
    @Subscribe
    public void error(BusData data){
        if ("error".equals(data.getId())){
            if("success".equals(data.getStatus())){
                mDocumentDownloadingAdapter.notifyDataSetChanged();
            }
        }
    }
}

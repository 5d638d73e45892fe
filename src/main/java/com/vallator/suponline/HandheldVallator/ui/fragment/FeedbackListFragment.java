/*
 * Shows the signed-in user's feedback records in a list and lets the user open one, start an
 * online chat or send new feedback, all through the host FeedbackRxActivity. onCreate caches the
 * application's DataManager, and onCreateView wires the buttons and the RecyclerView over mList.
 * Each onResume calls getFeedback, which fetches the list with the DataManager token and refills
 * mList in place. The host activity must be a FeedbackRxActivity, since every click handler casts
 * to it.
 */
package com.vallator.suponline.HandheldVallator.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.FeedbackApi;
import com.vallator.suponline.HandheldVallator.bean.FeedbackBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.ui.activity.FeedbackRxActivity;
import com.vallator.suponline.HandheldVallator.ui.adapter.FeedbackListAdapter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import per.guojun.basemodule.BaseRxFragment;
import per.guojun.basemodule.network.Fault;
import per.guojun.basemodule.utils.ToastUtil;
import per.guojun.mulitipushmodule.utils.L;

public class FeedbackListFragment extends BaseRxFragment {

    private FeedbackApi mFeedbackApi = new FeedbackApi();
    private LinearLayout mBottomLinearLayout;
    private Button gotoServiceChat;
    private Button gotoFeedback;
    private FeedbackListAdapter mFeedbackListAdapter;
    /**
     * Backing list handed to the adapter. getFeedback clears and refills this same object instead
     * of replacing it, so the adapter and the item-click handler keep working on one list.
     */
    private List<FeedbackBean> mList = new ArrayList<>();
    private DataManager dataManager;
    private ImageView no_data_hint;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application class to be DataManager, which supplies the token used
        // by getFeedback.
        dataManager= (DataManager)getActivity().getApplication();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_feedback_list,container,false);
        mBottomLinearLayout = rootView.findViewById(R.id.bottom_linear_layout);

        gotoServiceChat = rootView.findViewById(R.id.gotoServiceChat);
        // repeated clicks are filtered by the ClickFilterHook aspect
        gotoServiceChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FeedbackRxActivity)getActivity()).goOnlineChatFragment();
            }
        });
        gotoFeedback = rootView.findViewById(R.id.gotoFeedback);
        gotoFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FeedbackRxActivity)getActivity()).gotoIdeaFeedback();
            }
        });
        RecyclerView recyclerView = rootView.findViewById(R.id.app_lv_feedback);
        no_data_hint=rootView.findViewById(R.id.no_data_hint);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mFeedbackListAdapter = new FeedbackListAdapter(mList);
        recyclerView.setAdapter(mFeedbackListAdapter);
        // The click position indexes mList directly, and that entry's feedback number is passed to
        // the host's detail screen.
        mFeedbackListAdapter.setOnItemClick(new FeedbackListAdapter.OnItemClick() {
            @Override
            public void onItemClick(View v, int position) {
                ((FeedbackRxActivity)getActivity()).goDetail(mList.get(position).getFeedback_no());
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume means that returning from the detail or new-feedback screens
        // shows fresh data.
        getFeedback();
    }

    public void getFeedback() {
        Loading.showLoading(getActivity());
        Loading.setText(getString(R.string.loading));
        // The loading indicator is shown before subscribing, and both the success and the error
        // consumers hide it, so it is dismissed on either outcome.
        Disposable disposable = mFeedbackApi.getFeedbackList(dataManager.getToken())
                .subscribe(new Consumer<List<FeedbackBean>>() {
                               @Override
                               public void accept(List<FeedbackBean> feedbackBeans) throws Exception {
                                   Loading.hideLoading();
                                   // On success the empty hint is hidden even when the returned
                                   // list is empty, and notifyDataSetChanged redraws from the
                                   // refilled mList.
                                   no_data_hint.setVisibility(View.GONE);
                                   mList.clear();
                                   mList.addAll(feedbackBeans);
                                   mFeedbackListAdapter.notifyDataSetChanged();
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Loading.hideLoading();
                                // Only a Fault carries an error code to log; any other Throwable
                                // goes straight to the shared handling below.
                                if(throwable instanceof Fault){
                                    L.i(((Fault) throwable).getErrorCode());
                                }
                                // On failure mList is left as it was, so rows from an earlier load
                                // stay beneath the hint and the network-error toast.
                                no_data_hint.setVisibility(View.VISIBLE);
                                ToastUtil.showShort(getActivity().getApplicationContext(),"网络连接异常");
                            }
                        });
        // The subscription is kept in the inherited mCompositeDisposable rather than discarded.
        mCompositeDisposable.add(disposable);
    }
}

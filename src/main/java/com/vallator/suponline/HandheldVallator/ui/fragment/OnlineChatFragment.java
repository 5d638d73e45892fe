/*
 * Runs a customer-support chat screen over a WebSocket: it shows past messages fetched page by
 * page over HTTP, appends live messages pushed through the socket, sends typed text back through
 * the socket, and uploads chosen images, videos and files over HTTP. onCreateView builds the list
 * and loads the first history page, and each pull-down loads the next older page ahead of what is
 * shown. onMessageResponse turns socket messages into ReplyBean rows in mReplyBeans, the same list
 * the adapter draws. Picked media arrive as RxBus events and are built into the shared parts list,
 * which uploadImage, uploadVideo and uploadFile send and then clear. A background thread sends a
 * keep-alive request every 30 seconds until onDestroy sets stopChildThread, and the host activity
 * is cast to FeedbackRxActivity throughout.
 */
package com.vallator.suponline.HandheldVallator.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.EventEntity;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vallator.mylibrary.videocompression.MediaController;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.OnlineChatApi;
import com.vallator.suponline.HandheldVallator.bean.OnlineChatHistoryBean;
import com.vallator.suponline.HandheldVallator.bean.ReplyBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.FileOperate;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.loadweb.WebActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.FeedbackRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.pointinspection.PointInspectionFeedbackActivity;
import com.vallator.suponline.HandheldVallator.ui.adapter.FeedbackDetailAdapter;
import com.vallator.suponline.HandheldVallator.websocket.CommonRequestEntity;
import com.vallator.suponline.HandheldVallator.websocket.CommonResponseEntity;
import com.zhangke.websocket.AbsWebSocketFragment;
import com.zhangke.websocket.ErrorResponse;
import com.zhangke.websocket.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import per.guojun.basemodule.network.Fault;
import per.guojun.basemodule.rxbus2.BusData;
import per.guojun.basemodule.rxbus2.RxBus;
import per.guojun.basemodule.rxbus2.Subscribe;
import per.guojun.basemodule.utils.GlideApp;
import per.guojun.basemodule.utils.ToastUtil;
import per.guojun.mulitipushmodule.utils.L;

/**
 * <p>
 * webSocket在线客服历史记录，发送消息，获取聊天记录fragment
 */
public class OnlineChatFragment extends AbsWebSocketFragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private FeedbackDetailAdapter mFeedbackDetailAdapter;
    /**
     * Rows shown by the chat list; the adapter is built on this same list object, so every add,
     * insert or clear here must be followed by notifyDataSetChanged for the screen to match.
     */
    private List<ReplyBean> mReplyBeans = new ArrayList<>();   //聊天的内容
    private EditText mEditText;
    private TextWatcher mTextWatcher;
    private Disposable mCompressDisposable;
    /**
     * Path of the local temporary file that the upload callbacks delete when an upload ends; an
     * empty string means there is nothing to delete.
     */
    private String selectedPath = "";   //需要上传的文件路径
    /**
     * Next history page to request. It starts at 1, goes up by one after each successful history
     * load, and is reset to 1 in onDestroy; the value 1 also decides the first-load request in
     * onCreateView and the jump to the bottom after loading.
     */
    private int page = 1;      //聊天初始页数
    /**
     * Page size passed to getChatHistory with each history request.
     */
    private int rows = 15;     //一页大小
    /**
     * Base URL read from a string resource in onCreateView; media ids from the server are appended
     * to it to form image, video and file addresses.
     */
    private String get_file_url;           //聊天文件的baseurl

    /**
     * Multipart parts waiting to be uploaded. filesToMultipartBodyParts clears it before filling
     * it, getFileResult appends to it, and every upload callback clears it on both success and
     * failure.
     */
    List<MultipartBody.Part> parts = new ArrayList<>();    //多文件上传

    /**
     * Volatile because the main thread writes it in onDestroy while the heartbeat thread reads it.
     */
    private volatile boolean stopChildThread = false; //控制子线程的停止
    private OnlineChatApi mOnlineChatApi = new OnlineChatApi();


    /**
     * Heartbeat loop that keeps the socket session alive by sending a fixed request on its own
     * thread until stopChildThread is set.
     */
    private Thread mThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    // The loop sleeps before it checks the flag. The first request therefore goes
                    // out 30 seconds after start, and a stop request takes effect only when the
                    // current wait ends.
                    Thread.sleep(30000);
                    if (stopChildThread) {
                        break;
                    }
                    Log.w("websocket", "发送心跳休眠30秒");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Builds the keep-alive request: link type "2", accept terminal "2", message type
                // "11", empty content and the session token. Gson then serialises it to JSON and
                // sendText pushes it through the socket.
                Gson gson = new Gson();
                CommonRequestEntity commonRequestEntity = new CommonRequestEntity();
                commonRequestEntity.setLinkType("2");
                commonRequestEntity.setAcceptTerminal("2");
                commonRequestEntity.setMsgType("11");
                commonRequestEntity.setMsgContent("");
                // The token comes from the application object cast to DataManager.
                commonRequestEntity.setToken(((DataManager) getActivity().getApplicationContext()).getToken());
                sendText(gson.toJson(commonRequestEntity));
            }
        }
    });

    /**
     * Starting the thread here means the heartbeat begins as soon as the fragment object is
     * constructed, before any view exists.
     */
    public OnlineChatFragment() {
        mThread.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard avoids a second RxBus registration when the view is created again for the same
        // fragment instance.
        if (!RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().register(this);
        }
        super.onCreateView(inflater, container, savedInstanceState);
        // Clears the stop flag that onDestroy sets.
        stopChildThread = false;
        get_file_url = getString(R.string.basemodule_websocket_file_url);
        View view = inflater.inflate(R.layout.fragment_online_chat, container, false);
        mRecyclerView = view.findViewById(R.id.app_fl_feedback_rv_detail);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mSmartRefreshLayout = view.findViewById(R.id.getHistory);
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSmartRefreshLayout.setHeaderHeight(60.0f);
        mSmartRefreshLayout.setFooterHeight(0.0f);
        // Each pull-down requests the page held in the page field, which the previous successful
        // load has already advanced to the next older page.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getOnlineChatHistoryResult(page);
            }
        });

        // The adapter receives mReplyBeans itself, so rows added elsewhere in this class show up
        // after a notify.
        mFeedbackDetailAdapter = new FeedbackDetailAdapter(mReplyBeans, getActivity());
        // Tapping an image row passes the row's text, which holds the full image URL for image
        // rows, to the host activity's preview.
        mFeedbackDetailAdapter.setOnClickListener(new FeedbackDetailAdapter.OnClickListener() {
            @Override
            public void onClickListener(View view, int position) {
                ((FeedbackRxActivity) getActivity()).goPreviewImage(mReplyBeans.get(position).getText());
            }
        });
        // Video rows keep their full URL in the text field too, and the host activity plays it
        // from there.
        mFeedbackDetailAdapter.setOnVideoClickListener(new FeedbackDetailAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClickListener(View view, int position) {
                ((FeedbackRxActivity) getActivity()).httpsVideoFile(mReplyBeans.get(position).getText());
            }
        });
        // Picks a viewer from the lowercased extension of the row's text, which holds the file
        // name for file rows. Office formats open WebActivity with the office viewer URL plus
        // realUrl, ".pdf" goes to the host preview with tag "pdf", and anything else gets tag
        // "other". For example, "Plan.XLSX" gives ".xlsx" and opens the web viewer, while "readme"
        // has no dot, gives "", and ends up as "other".
        mFeedbackDetailAdapter.setOnFileClickListener(new FeedbackDetailAdapter.OnFileClickListener() {//点击文件打开对应文件
            @Override
            public void onFileClickListener(View view, int position) {
                String fileName = mReplyBeans.get(position).getText();
                int dotIndex = fileName.lastIndexOf(".");
                // The extension keeps its leading dot, so the comparisons below include it.
                String fileType = dotIndex >= 0 ? fileName.substring(dotIndex).toLowerCase() : "";
                if (".doc".equals(fileType) || ".docx".equals(fileType) || ".ppt".equals(fileType) || ".pptx".equals(fileType) ||
                        ".xls".equals(fileType) || ".xlsx".equals(fileType) || ".docx".equals(fileType)) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", getString(R.string.office_viewer_url) + mReplyBeans.get(position).getRealUrl());
                    bundle.putString("title", "文件查看");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (".pdf".equals(fileType)) {
                    ((FeedbackRxActivity) getActivity()).goPreviewFile(mReplyBeans.get(position).getRealUrl(), mReplyBeans.get(position).getText(), "pdf");
                } else {
                    ((FeedbackRxActivity) getActivity()).goPreviewFile(mReplyBeans.get(position).getRealUrl(), mReplyBeans.get(position).getText(), "other");
                }
            }
        });
        mRecyclerView.setAdapter(mFeedbackDetailAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);

        // Glide image loads are paused while the list moves and resumed when it settles, but only
        // while one of the two feedback activities is in the task stack.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // SCROLL_STATE_IDLE means scrolling has stopped, so paused requests can run
                    // again.
                    if (ActivityUtils.isActivityExistsInStack(FeedbackRxActivity.class)
                            || ActivityUtils.isActivityExistsInStack(PointInspectionFeedbackActivity.class)) {
                        GlideApp.with(getActivity()).resumeRequests();
                    }
                } else {
                    if (ActivityUtils.isActivityExistsInStack(FeedbackRxActivity.class)
                            || ActivityUtils.isActivityExistsInStack(PointInspectionFeedbackActivity.class)) {
                        GlideApp.with(getActivity()).pauseRequests();
                    }
                }
            }
        });
        mEditText = view.findViewById(R.id.app_feedback_detail_bottom_et);
        Button btnSend = view.findViewById(R.id.app_feedback_detail_bottom_btn);
        btnSend.setOnClickListener(this);

        ImageButton ibFileType = view.findViewById(R.id.app_feedback_detail_bottom_select_file);
        ibFileType.setOnClickListener(this);

        // page is still 1 only before the first successful load or after onDestroy has reset it,
        // so a view rebuilt after history has loaded does not fetch the first page again.
        if (page == 1)  //第一次进入加载历史
            getOnlineChatHistoryResult(page);

        return view;
    }

    @Override
    public void onConnected() {
        super.onConnected();

    }

    /**
     * Converts each socket message into a chat row. Message type "2" with command "1010" or "1008"
     * only shows the matching connection toast, and "2" with an empty command carries a chat
     * message. Type "3" always adds an agent text row, and type "1" with command "1004" adds a
     * system-style text row. Only the first element of msgContents is read in every case.
     */
    @Override
    public void onMessageResponse(Response response) {
        try {
            CommonResponseEntity msg = (CommonResponseEntity) response.getResponseEntity();
            if ("2".equals(msg.getMsgType())) {
                if ("1010".equals(msg.getCommandContent())) {
                    ToastUtil.showLong(getActivity().getApplicationContext(), getString(R.string.online_chat_connect_success));
                }
                if ("1008".equals(msg.getCommandContent())) {
                    ToastUtil.showLong(getActivity().getApplicationContext(), getString(R.string.online_chat_connect_error));
                }

                if ("".equals(msg.getCommandContent())) {
                    ReplyBean bean = new ReplyBean();
                    //用sourcetype判断是发送还是回复
                    switch (msg.getMsgContent().getSourceType()) {
                        case 2:
                        case 6:     //自己发送
                            bean.setType(1);
                            bean.setReply_name(((DataManager) getActivity().getApplication()).getName());
                            // A message whose content list is null or empty adds no row and does
                            // not scroll.
                            if (msg.getMsgContent().getMsgContents() != null && msg.getMsgContent().getMsgContents().size() > 0) {
                                // Content type mapping: 1 is text, 2 is an image URL (text_type
                                // 2), 6 is a video URL (text_type 3), 10 is a file (text_type 4)
                                // whose name goes in text and whose address goes in realUrl, and
                                // any other type is shown as plain text.
                                if (msg.getMsgContent().getMsgContents().get(0).getType() == 1) {
                                    bean.setText_type(1);
                                    bean.setText(msg.getMsgContent().getMsgContents().get(0).getContent());
                                } else if (msg.getMsgContent().getMsgContents().get(0).getType() == 2) {
                                    bean.setText_type(2);
                                    String medialId = msg.getMsgContent().getMsgContents().get(0).getMediaId();
                                    bean.setText(get_file_url + medialId);
                                } else if (msg.getMsgContent().getMsgContents().get(0).getType() == 6) {
                                    bean.setText_type(3);
                                    String fileName = msg.getMsgContent().getMsgContents().get(0).getContent();
                                    String medialId = msg.getMsgContent().getMsgContents().get(0).getMediaId();
                                    bean.setText(get_file_url + medialId);
                                } else if (msg.getMsgContent().getMsgContents().get(0).getType() == 10) {
                                    bean.setText_type(4);
                                    String fileName = msg.getMsgContent().getMsgContents().get(0).getContent();
                                    String medialId = msg.getMsgContent().getMsgContents().get(0).getMediaId();
                                    // For the user's own files the address is the base URL plus
                                    // the media id alone, with no extension added.
                                    bean.setRealUrl(get_file_url + medialId);
                                    bean.setText(fileName);
                                } else {
                                    bean.setText_type(1);
                                    bean.setText(msg.getMsgContent().getMsgContents().get(0).getContent());
                                }
                                // After appending, the list is redrawn and jumps to the newest
                                // row.
                                mReplyBeans.add(bean);
                                mFeedbackDetailAdapter.notifyDataSetChanged();
                                slideToBottom();//滚动到底部
                            }
                            break;
                        case 3:
                        case 4:
                        case 5:      //客服回复消息
                            bean.setType(2);
                            bean.setReply_name("客服");
                            if (msg.getMsgContent().getMsgContents() != null && msg.getMsgContent().getMsgContents().size() > 0) {
                                if (msg.getMsgContent().getMsgContents().get(0).getType() == 1) {
                                    bean.setText_type(1);
                                    bean.setText(msg.getMsgContent().getMsgContents().get(0).getContent());
                                } else if (msg.getMsgContent().getMsgContents().get(0).getType() == 2) {
                                    bean.setText_type(2);
                                    String medialId = msg.getMsgContent().getMsgContents().get(0).getMediaId();
                                    bean.setText(get_file_url + medialId);
                                } else if (msg.getMsgContent().getMsgContents().get(0).getType() == 6) {
                                    bean.setText_type(3);
                                    String fileName = msg.getMsgContent().getMsgContents().get(0).getContent();
                                    String medialId = msg.getMsgContent().getMsgContents().get(0).getMediaId();
                                    bean.setText(get_file_url + medialId);
                                } else if (msg.getMsgContent().getMsgContents().get(0).getType() == 10) {  //app接收文件类型
                                    bean.setText_type(4);
                                    String fileName = msg.getMsgContent().getMsgContents().get(0).getContent();
                                    // For agent files the extension of the file name is appended
                                    // to the media id. For example, name "a.pdf" with media id
                                    // "m1" gives base + "m1.pdf", and a name without a dot adds
                                    // nothing.
                                    int dotIndex = fileName.lastIndexOf(".");
                                    String suffix = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
                                    String media_id = msg.getMsgContent().getMsgContents().get(0).getMediaId() + suffix;
                                    bean.setRealUrl(get_file_url + media_id);
                                    bean.setText(fileName);
                                } else {
                                    bean.setText_type(1);
                                    bean.setText(msg.getMsgContent().getMsgContents().get(0).getContent());
                                }
                                mReplyBeans.add(bean);
                                mFeedbackDetailAdapter.notifyDataSetChanged();
                                slideToBottom();//滚动到底部
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else if ("3".equals(msg.getMsgType())) {
                // Type "3" messages skip the source and content-type checks and always become an
                // agent text row built from the first content element.
                ReplyBean bean = new ReplyBean();
                bean.setText(msg.getMsgContent().getMsgContents().get(0).getContent());
                bean.setReply_name("客服");
                bean.setText_type(1);
                bean.setType(2);
                mReplyBeans.add(bean);
                mFeedbackDetailAdapter.notifyDataSetChanged();
                slideToBottom();//滚动到底部
            } else if ("1".equals(msg.getMsgType())) {
                if ("1004".equals(msg.getCommandContent())) {
                    if (msg.getMsgContent().getMsgContents() != null) {
                        // This row is drawn on the agent side with an empty name. Unlike the other
                        // branches, it does not scroll to the bottom.
                        ReplyBean bean = new ReplyBean();
                        bean.setText(msg.getMsgContent().getMsgContents().get(0).getContent());
                        bean.setReply_name("");
                        bean.setText_type(1);
                        bean.setType(2);
                        mReplyBeans.add(bean);
                        mFeedbackDetailAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (ClassCastException e) {

        }
    }

    @Override
    public void onSendMessageError(ErrorResponse error) {
        // Send failures on the socket are only written to the log; nothing is shown to the user.
        Log.w("websocket", "" + error.getResponseText());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The previous watcher is removed before a new one is added, so repeated resumes leave
        // exactly one watcher on the input field.
        if (mTextWatcher != null)
            mEditText.removeTextChangedListener(mTextWatcher);
        mEditText.addTextChangedListener(mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing keeps the newest message in view. The count check prevents slideToBottom
                // from targeting position -1 on an empty list.
                if (mFeedbackDetailAdapter.getItemCount() > 0)
                    slideToBottom();//滚动到底部  , 输入的时候上拉的问题
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The send button trims the input. Text longer than 200 characters shows a toast and stays in
     * the field; otherwise the field is cleared and the text is sent only if it is non-empty. For
     * example, "   " trims to "", so the field empties and nothing is sent.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_feedback_detail_bottom_btn) {
            String content = mEditText.getText().toString().trim();
            if (content.length() > 200) {
                ToastUtil.showShort(getActivity().getApplicationContext(), "限定长度200字以内");
                return;
            }
            mEditText.setText("");
            if (!"".equals(content)) {
                uploadTextResult(content); //发送
            }
        } else if (v.getId() == R.id.app_feedback_detail_bottom_select_file) {
            // The soft keyboard is hidden before the host activity opens its file type picker.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            ((FeedbackRxActivity) getActivity()).fileTypeSelect();
        }
    }

    /**
     * 获取聊天记录历史
     */
    public void getOnlineChatHistoryResult(int page) {
        // The history request uses the token from the host activity's DataManager and shows a
        // loading overlay until a callback hides it. The page parameter hides the field of the
        // same name, so the callbacks refer to OnlineChatFragment.this.page to advance the field.
        String userToken = ((FeedbackRxActivity) getActivity()).mDataManager.getToken();
        Loading.showLoading(getActivity());
        Loading.setText(getString(R.string.loading));
        Disposable disposable = mOnlineChatApi.getChatHistory(userToken, page, rows)
                .subscribe(new Consumer<List<OnlineChatHistoryBean>>() {
                    @Override
                    public void accept(List<OnlineChatHistoryBean> onlineChatList) throws Exception {
                        if (onlineChatList.size() > 0) {//解析
                            // Walks the returned list backwards and inserts each row at index 0,
                            // so the block keeps the server's order and sits ahead of the rows
                            // already shown. For example, returned [A, B, C] on top of [X] gives
                            // [A, B, C, X].
                            for (int i = onlineChatList.size()-1;i>=0;i--
                                 ) {
                                ReplyBean bean = new ReplyBean();
                                // getMe equal to "1" marks the user's own message; any other
                                // value, including null, is drawn as the agent side.
                                if ("1".equals(onlineChatList.get(i).getMe())) {
                                    bean.setType(1);
                                } else {
                                    bean.setType(2);
                                }
                                // History message types 1 and 7 are text, 2 is an image, 6 is a
                                // video and 10 is a file. The listed codes 0, 3, 4, 5, 8, 9, 11
                                // and 12 set neither type nor text, and unlisted codes set
                                // text_type 1 without text. Rows are still inserted in every case.
                                switch (onlineChatList.get(i).getMsgtype()) {
                                    case 1:
                                    case 7:          //text
                                        bean.setText_type(1);
                                        bean.setText(onlineChatList.get(i).getText());
                                        break;
                                    case 2:
                                        bean.setText_type(2);
                                        bean.setText(get_file_url + onlineChatList.get(i).getMediaid());
                                        break;
                                    case 6:
                                        bean.setText_type(3);
                                        bean.setText(get_file_url + onlineChatList.get(i).getMediaid());
                                        break;
                                    case 10:
                                        bean.setText_type(4);
                                        // File rows show the file field as their label, and
                                        // realUrl is the base URL plus the media id.
                                        bean.setText(onlineChatList.get(i).getFile());
                                        bean.setRealUrl(get_file_url + onlineChatList.get(i).getMediaid());
                                        break;
                                    case 0:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 8:
                                    case 9:
                                    case 11:
                                    case 12:
                                        break;
                                    default:
                                        bean.setText_type(1);
                                        break;
                                }
                                mReplyBeans.add(0, bean);
                            }
                            mFeedbackDetailAdapter.notifyDataSetChanged();
                        }
                        Loading.hideLoading();
                        // Only the first page scrolls to the newest message; older pages loaded by
                        // pulling keep the current position.
                        if (OnlineChatFragment.this.page == 1)
                            slideToBottom();
                        // The page advances even when the returned list is empty.
                        OnlineChatFragment.this.page++;
                        // The first-page load is not started by a pull, so finishRefresh is called
                        // only when the header is actually refreshing.
                        if (mSmartRefreshLayout.getState() == RefreshState.Refreshing)
                            mSmartRefreshLayout.finishRefresh(true);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the page is not advanced, so the next pull asks for the same
                        // page again. A Fault shows its own message, other errors show nothing,
                        // and the refresh header is closed either way.
                        Loading.hideLoading();
                        if (throwable instanceof Fault) {
                            Fault fault = (Fault) throwable;
                            L.i(fault.getErrorCode());
                            ToastUtil.showShort(getActivity().getApplicationContext(), fault.getMessage());
                        }
                        if (mSmartRefreshLayout.getState() == RefreshState.Refreshing)
                            mSmartRefreshLayout.finishRefresh(true);
                    }
                });
        ((FeedbackRxActivity) getActivity()).mCompositeDisposable.add(disposable);
    }

    /**
     * 上传文字
     */
    private void uploadTextResult(String context) {
        // A text message uses the same envelope as the heartbeat but with message type "1" and the
        // typed text as content. Nothing is added to mReplyBeans here; rows come only from
        // onMessageResponse and the history load.
        CommonRequestEntity commonRequestEntity = new CommonRequestEntity();
        commonRequestEntity.setToken(((DataManager) getActivity().getApplicationContext()).getToken());
        commonRequestEntity.setMsgContent(context);
        commonRequestEntity.setLinkType("2");
        commonRequestEntity.setMsgType("1");
        commonRequestEntity.setAcceptTerminal("2");
        Gson gson = new Gson();
        sendText(gson.toJson(commonRequestEntity));
    }

    /**
     * 把聊天的recycleview滚动到底部
     */
    public void slideToBottom() {
        // Targets the last index, which is the item count minus one. The smooth scroll is followed
        // by an immediate jump so the list ends at the bottom even if the animation is cut short.
        mRecyclerView.smoothScrollToPosition(mFeedbackDetailAdapter.getItemCount() - 1);
        mRecyclerView.scrollToPosition(mFeedbackDetailAdapter.getItemCount() - 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the heartbeat loop after its current 30-second wait.
        stopChildThread = true;
        // A compression still running is stopped with its loading overlay, so its callback cannot
        // reach the detached fragment.
        if (mCompressDisposable != null && !mCompressDisposable.isDisposed()) {
            mCompressDisposable.dispose();
            Loading.hideLoading();
        }
        // Clearing the rows and resetting page makes a later view of this instance load history
        // from the first page again.
        mReplyBeans.clear();
        page = 1;
        // Unregistering ends delivery of the RxBus events handled by getResult and getFileResult.
        if (RxBus.getDefault().isRegistered(this))
            RxBus.getDefault().unregister(this);
    }

    /**
     * 监听图片和视频选择结果,上传所选文件
     */
    @Subscribe
    public void getResult(EventEntity eventEntity) {
        // Event code 1 means a picked item is ready; the first entry of the host activity's feed
        // list is uploaded.
        if (eventEntity.what == 1) {
            uploadImageResult(((FeedbackRxActivity) getActivity()).mDataManager.getFeedList().get(0));
        }
    }

    /**
     * 接收文件的消息
     */
    @Subscribe
    public void getFileResult(BusData busData){
        String path = busData.getStatus();
        File imageFile = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), imageFile);
        String base64Name = null;
        try {
            // The file name is URL-encoded as UTF-8 before use as the multipart file name, so for
            // example "a b.pdf" becomes "a+b.pdf". If encoding throws, the name stays null.
            base64Name = URLEncoder.encode(imageFile.getName().trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MultipartBody.Part image = MultipartBody.Part.createFormData("file", base64Name, requestBody);
        // The part is appended without clearing, relying on the previous upload's callbacks having
        // emptied the list.
        parts.add(image);
        uploadFile();  //上传文件
    }

    /**
     * 图片压缩和上传
     */
    public void uploadImageResult(final LocalMedia localMedia) {
        // The loading overlay shown here stays up through compression and upload and is hidden by
        // their callbacks.
        Loading.showLoading(getActivity());
        Loading.setText(getString(R.string.upload_loading));
        List<LocalMedia> list = new ArrayList<>();
        list.add(localMedia);
        filesToMultipartBodyParts(list);
    }


    /**
     * 把文件封装到MultipartBody.Part中
     */
    private void filesToMultipartBodyParts(List<LocalMedia> images) {
        // Parts left over from an earlier upload are dropped before the new ones are built.
        parts.clear();
        for (LocalMedia media : images) {
            // The branch is chosen by the media type prefix; types starting with neither "image"
            // nor "video" are skipped. Images use the compressed file when one exists and the
            // original path otherwise, and each image starts its own upload inside the loop.
            if (media.getPictureType().startsWith("image")) {
                File file;
                if (media.isCompressed()) {
                    file = new File(media.getCompressPath());
                    selectedPath = media.getCompressPath();
                } else {
                    file = new File(media.getPath());
                    selectedPath = media.getCompressPath();
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse(media.getPictureType()), file);
                MultipartBody.Part image = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
                parts.add(image);
                uploadImage();
            } else if (media.getPictureType().startsWith("video")) {
                Loading.setText(getString(R.string.video_compressing));
                // Video compression runs on a new thread, and its result is delivered on the main
                // thread. true builds a part from MediaController's cached output file and uploads
                // it, while false or an error hides the overlay and shows the compression failure
                // toast.
                mCompressDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        e.onNext(MediaController.getInstance().convertVideo(media.getPath()));
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean value) throws Exception {
                                if (value) {
                                    L.i("current thread" + Thread.currentThread().getName());
                                    String videoPath = MediaController.cachedFile.getPath();
                                    File file = new File(videoPath);
                                    selectedPath = videoPath;
                                    RequestBody requestBody = RequestBody.create(MediaType.parse(media.getPictureType()), file);
                                    MultipartBody.Part video = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
                                    parts.add(video);
                                    // deleteOnExit only marks the cached file for removal when the
                                    // JVM exits; it is not deleted now.
                                    MediaController.cachedFile.deleteOnExit();
                                    uploadVideo();
                                } else {
                                    Loading.hideLoading();
                                    ToastUtil.showShort(getActivity().getApplicationContext(), getString(R.string.compress_video_failure));
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Loading.hideLoading();
                                ToastUtil.showShort(getActivity().getApplicationContext(), getString(R.string.compress_video_failure));
                            }
                        });
                ((FeedbackRxActivity) getActivity()).mCompositeDisposable.add(mCompressDisposable);
            }
        }
    }


    /**
     * Wraps a plain string as a JSON UTF-8 request body so it can be sent as a named multipart
     * field.
     */
    private RequestBody convertToRequestBody(String param) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);
        return requestBody;
    }


    /**
     * 上传压缩视频
     */
    public void uploadVideo() {
        // The upload token is read from the fragment arguments under "token", so the fragment must
        // be created with that argument. On success and on failure the temporary video is deleted
        // when selectedPath is non-empty and parts is cleared. Failures show the Fault message, or
        // a generic upload failure for any other error.
        Loading.setText(getString(R.string.uploading));
        Map<String, RequestBody> map = new HashMap<>();
        map.put("token", convertToRequestBody(getArguments().getString("token")));
        Disposable disposable = mOnlineChatApi.postVideo(map, parts)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String httpsUrl) throws Exception {
                        L.i(httpsUrl);
                        ((FeedbackRxActivity) getActivity()).mDataManager.getFeedList().clear();
                        if (!"".equals(selectedPath)) {
                            FileOperate fileOperate = new FileOperate(getActivity());
                            fileOperate.deleteFile(selectedPath);//删除临时视频文件
                        }
                        Loading.hideLoading();
                        parts.clear();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!"".equals(selectedPath)) {
                            FileOperate fileOperate = new FileOperate(getActivity());
                            fileOperate.deleteFile(selectedPath);//删除临时视频文件
                        }
                        parts.clear();
                        if (throwable instanceof Fault) {
                            Fault fault = (Fault) throwable;
                            L.i(fault.getErrorCode());
                            Loading.hideLoading();
                            ToastUtil.showShort((getActivity()).getApplicationContext(), fault.getMessage());
                        } else {
                            Loading.hideLoading();
                            ToastUtil.showShort((getActivity()).getApplicationContext(), getString(R.string.ready_upload_file_failure));
                        }
                    }
                });
        ((FeedbackRxActivity) getActivity()).mCompositeDisposable.add(disposable);
    }

    /**
     * 上传图片
     */
    public void uploadImage() {
        // Works like uploadVideo, except that the temporary image path is deleted without first
        // checking whether it is empty.
        Loading.setText(getString(R.string.uploading));
        Map<String, RequestBody> map = new HashMap<>();
        map.put("token", convertToRequestBody(getArguments().getString("token")));
        Disposable disposable = mOnlineChatApi.postImage(map, parts)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String httpsUrl) throws Exception {
                        L.i(httpsUrl);
                        ((FeedbackRxActivity) getActivity()).mDataManager.getFeedList().clear();
                        FileOperate fileOperate = new FileOperate(getActivity());
                        fileOperate.deleteFile(selectedPath);//删除临时图片文件
                        Loading.hideLoading();
                        parts.clear();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        FileOperate fileOperate = new FileOperate(getActivity());
                        fileOperate.deleteFile(selectedPath);//删除临时图片文件
                        parts.clear();
                        if (throwable instanceof Fault) {
                            Fault fault = (Fault) throwable;
                            L.i(fault.getErrorCode());
                            Loading.hideLoading();
                            ToastUtil.showShort((getActivity()).getApplicationContext(), fault.getMessage());
                        } else {
                            Loading.hideLoading();
                            ToastUtil.showShort((getActivity()).getApplicationContext(), getString(R.string.ready_upload_file_failure));
                        }
                    }
                });
        ((FeedbackRxActivity) getActivity()).mCompositeDisposable.add(disposable);
    }

    /**
     * 上传文件
     */
    public void uploadFile() {
        // Unlike the image and video paths, no earlier step has shown the overlay for a file, so
        // this method shows it itself. The token, cleanup and error handling then follow
        // uploadVideo.
        Loading.showLoading(getActivity());
        Loading.setText(getString(R.string.uploading));
        Map<String, RequestBody> map = new HashMap<>();
        map.put("token", convertToRequestBody(getArguments().getString("token")));
        Disposable disposable = mOnlineChatApi.postFile(map, parts)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String httpsUrl) throws Exception {
                        ((FeedbackRxActivity) getActivity()).mDataManager.getFeedList().clear();
                        if (!"".equals(selectedPath)) {
                            FileOperate fileOperate = new FileOperate(getActivity());
                            fileOperate.deleteFile(selectedPath);//删除临时文件
                        }
                        Loading.hideLoading();
                        parts.clear();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!"".equals(selectedPath)) {
                            FileOperate fileOperate = new FileOperate(getActivity());
                            fileOperate.deleteFile(selectedPath);//删除临时文件
                        }
                        parts.clear();
                        if (throwable instanceof Fault) {
                            Fault fault = (Fault) throwable;
                            L.i(fault.getErrorCode());
                            Loading.hideLoading();
                            ToastUtil.showShort((getActivity()).getApplicationContext(), fault.getMessage());
                        } else {
                            Loading.hideLoading();
                            ToastUtil.showShort((getActivity()).getApplicationContext(), getString(R.string.ready_upload_file_failure));
                        }
                    }
                });
        ((FeedbackRxActivity) getActivity()).mCompositeDisposable.add(disposable);
    }
}

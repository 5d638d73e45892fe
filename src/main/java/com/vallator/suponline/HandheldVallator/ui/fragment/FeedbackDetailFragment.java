/*
 * Shows the reply thread of one feedback or inspection item, named by the "no" argument, and lets
 * the user add text, one picture or one video to it. The flag isPointInspection picks the
 * PostFeedbackApi implementation, the host activity class that getActivity() is cast to, and the
 * form field that carries "no". onResume loads the thread through getReplyResult. The send button
 * adds a local entry and posts the text. The file button asks the host to pick media, which comes
 * back as an RxBus event and goes through uploadImageResult, filesToMultipartBodyParts, and then
 * uploadImage or uploadVideo. Those methods share the fields parts and selectedPath, and each
 * successful upload reloads the thread.
 */
package com.vallator.suponline.HandheldVallator.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.blankj.utilcode.util.ActivityUtils;
import com.luck.picture.lib.entity.EventEntity;
import com.luck.picture.lib.entity.LocalMedia;
import com.vallator.mylibrary.videocompression.MediaController;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.FeedbackApi;
import com.vallator.suponline.HandheldVallator.api.PointInspectionApi;
import com.vallator.suponline.HandheldVallator.api.PostFeedbackApi;
import com.vallator.suponline.HandheldVallator.bean.ReplyBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.FileOperate;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;
import com.vallator.suponline.HandheldVallator.ui.activity.FeedbackRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.pointinspection.PointInspectionFeedbackActivity;
import com.vallator.suponline.HandheldVallator.ui.adapter.FeedbackDetailAdapter;

import darks.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import per.guojun.basemodule.BaseRxFragment;
import per.guojun.basemodule.network.Fault;
import per.guojun.basemodule.rxbus2.RxBus;
import per.guojun.basemodule.rxbus2.Subscribe;
import per.guojun.basemodule.utils.GlideApp;
import per.guojun.basemodule.utils.ToastUtil;
import per.guojun.mulitipushmodule.utils.L;

/**
 * 描述: 意见反馈详情fragment
 */

public class FeedbackDetailFragment extends BaseRxFragment implements View.OnClickListener{

    /**
     * One logger for all instances; it only records server responses at debug level.
     */
    private static Logger log = Logger.getLogger(FeedbackDetailFragment.class);

    /**
     * The adapter is given this list object, so it is only changed in place (clear, add, addAll)
     * and then notifyDataSetChanged is called; assigning a new list would leave the adapter
     * showing the old one.
     */
    private List<ReplyBean> mReplyBeans = new  ArrayList<ReplyBean>() ;
    private FeedbackDetailAdapter mFeedbackDetailAdapter;
    private EditText mEditText;
    private RecyclerView mRecyclerView;

    /**
     * Set only in a constructor and used for every network call, so all requests from one instance
     * go to the same implementation.
     */
    private PostFeedbackApi mPostFeedbackApi; //分开传入一般用反馈，二巡检中遇到的问题上传文件
    /**
     * Path of the file that uploadImage and uploadVideo delete once their request finishes,
     * whether it succeeded or failed.
     */
    private String selectedPath;//上传的文件地址
    /**
     * Besides choosing the API, this decides whether the host is cast to
     * PointInspectionFeedbackActivity or FeedbackRxActivity; any other host activity makes those
     * casts throw ClassCastException.
     */
    private boolean isPointInspection = false ;

    /**
     * The flag is kept only in this field and not in the arguments Bundle, so an instance the
     * system rebuilds through the no-arg constructor gets false.
     */
    @SuppressLint("ValidFragment")
    public FeedbackDetailFragment(boolean isPointInspection){
        // Only true is stored; false leaves the field at its default of false.
        if(isPointInspection){
            this.isPointInspection = isPointInspection ;
            this.mPostFeedbackApi = new PointInspectionApi() ;
        }else{
            this.mPostFeedbackApi = new FeedbackApi() ;
        }
    }

    @SuppressLint("ValidFragment")
    public FeedbackDetailFragment(){
        // The no-arg path always uses the general feedback API.
        this.mPostFeedbackApi = new FeedbackApi() ;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The check stops a second registration when the view is rebuilt; onDestroyView
        // unregisters.
        if (!RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().register(this);
        }
        View v = inflater.inflate(R.layout.fragment_feedback_detail, container, false);
        mRecyclerView = v.findViewById(R.id.app_fl_feedback_rv_detail);
        // The layout manager lists reply entries top to bottom, which slideToBottom relies on to
        // show the newest entry.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter renders mReplyBeans directly, so every change to that list must be followed
        // by a notify call.
        mFeedbackDetailAdapter = new FeedbackDetailAdapter(mReplyBeans , getActivity()) ;
        //图片点击事件
        mFeedbackDetailAdapter.setOnClickListener(new FeedbackDetailAdapter.OnClickListener() {
            // position indexes mReplyBeans; for a media entry the text field holds the reference
            // passed to the host's preview method.
            @Override
            public void onClickListener(View v, int position) {
                if(isPointInspection){
                    ((PointInspectionFeedbackActivity)getActivity()).goPreviewImage(mReplyBeans.get(position).getText());
                }else{
                    ((FeedbackRxActivity) getActivity()).goPreviewImage(mReplyBeans.get(position).getText());
                }
            }
        });
        // Handled like image clicks, except the host's video preview is opened instead.
        mFeedbackDetailAdapter.setOnVideoClickListener(new FeedbackDetailAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClickListener(View v, int position) {
                L.i("点击了视频文件");
                if (isPointInspection) {
                    ((PointInspectionFeedbackActivity) getActivity()).goPreviewVideo(mReplyBeans.get(position).getText());
                } else {
                    ((FeedbackRxActivity) getActivity()).goPreviewVideo(mReplyBeans.get(position).getText());
                }
            }
        });
        // The list is hidden at first, so an empty or half-filled list never shows before
        // getReplyResult answers.
        mRecyclerView.setAdapter(mFeedbackDetailAdapter) ;

        //数据加载完成前隐藏列表
        mRecyclerView.setVisibility(View.GONE);
        // Glide requests are paused while the list moves and resumed when it stops, and only while
        // one of the two feedback activities is in the stack.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // SCROLL_STATE_IDLE resumes loading; dragging and settling both fall into the
                // pause branch.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滑动停止时恢复图片加载，滑动时暂停，仅在反馈页面位于栈中时处理
                    if (ActivityUtils.isActivityExistsInStack(FeedbackRxActivity.class) ||
                            ActivityUtils.isActivityExistsInStack(PointInspectionFeedbackActivity.class)) {
                        GlideApp.with(getActivity()).resumeRequests();
                    }
                } else {
                    if (ActivityUtils.isActivityExistsInStack(FeedbackRxActivity.class) ||
                            ActivityUtils.isActivityExistsInStack(PointInspectionFeedbackActivity.class)) {
                        GlideApp.with(getActivity()).pauseRequests();
                    }
                }
            }
        });

        // Its text is read and cleared by the send button.
        mEditText = (EditText) v.findViewById(R.id.app_feedback_detail_bottom_et);
        Button sendButton = (Button) v.findViewById(R.id.app_feedback_detail_bottom_btn);
        // Both bottom buttons share onClick, which tells them apart by view id.
        sendButton.setOnClickListener(this);
        ImageButton mImageButton = (ImageButton) v.findViewById(R.id.app_feedback_detail_bottom_select_file);
        mImageButton.setOnClickListener(this);
        return v;
    }

    /**
     * The thread is reloaded on every resume, for example after coming back from a preview or the
     * media picker.
     */
    @Override
    public void onResume() {
        super.onResume();
        getReplyResult() ;
        // Typing scrolls to the newest entry; the item count check avoids scrolling to index -1
        // when the list is empty.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(mFeedbackDetailAdapter.getItemCount() > 0) slideToBottom() ;
            }

            @Override
            public void afterTextChanged(Editable editable) {}

        });
    }

    //获取回复的列表信息
    public void getReplyResult(){
        //判断请求的是否为检修,token的获取方法不一致
        String token = isPointInspection ?
                ((PointInspectionFeedbackActivity)getActivity()).mDataManager.getToken() :
                ((FeedbackRxActivity)getActivity()).mDataManager.getToken() ;

        // The token comes from the host's DataManager and "no" from the arguments; each call
        // replaces the whole list with the server's copy.
        Disposable disposable = mPostFeedbackApi.getReplyList(token,getArguments().getString("no"))
                .subscribe(new Consumer<List<ReplyBean>>() {
                    @Override
                    public void accept(List<ReplyBean> replyBeans) throws Exception {
                        // Clearing first makes a reload replace the list, which also drops local
                        // entries added in onClick.
                        mReplyBeans.clear();
                        /**
                         * 在每条数据点中设定是否显示 时间戳
                         */
                        if(replyBeans.size() > 0) {
                            // The first entry always shows its timestamp.
                            replyBeans.get(0).setTime_tag(true) ;
                            for(int i = 1 ; i < replyBeans.size() ; i++){
                                // Gaps are measured between neighbouring entries: posts at
                                // 10:00:00 and 10:06:00 give 360000 ms, which is above 300000, so
                                // the second shows a timestamp; posts at 10:00:00 and 10:04:00 do
                                // not.
                                long timeIntervals = TimeTransfer.transDateToLong(replyBeans.get(i).getPost_time()) -
                                        TimeTransfer.transDateToLong(replyBeans.get(i -1).getPost_time()) ;
                                // The test is strictly greater than five minutes, so a gap of
                                // exactly 300000 ms shows no timestamp.
                                if(timeIntervals > 5 * 60 * 1000) replyBeans.get(i).setTime_tag(true);
                            }
                        }
                        // The time tags are set on the server's beans before they are copied into
                        // the list the adapter holds.
                        mReplyBeans.addAll(replyBeans);
                        mFeedbackDetailAdapter.notifyDataSetChanged();
                        // Scrolling only when entries exist keeps slideToBottom from receiving -1.
                        if(mReplyBeans.size() > 0) slideToBottom();
                        //数据刷新完成后显示列表
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The list is shown on failure too; only Fault errors show a toast, and
                        // other errors are silent.
                        mRecyclerView.setVisibility(View.VISIBLE);
                        if (throwable instanceof Fault) {
                            Fault fault = (Fault) throwable;
                            L.i(fault.getErrorCode());
                            ToastUtil.showShort(getActivity().getApplicationContext(), fault.getMessage());
                        }
                    }
                });
        // Every subscription joins the base fragment's composite, so all are handled there
        // together.
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onClick(View view) {
        // Send button: trimmed text is checked, echoed locally, then posted.
        if (view.getId() == R.id.app_feedback_detail_bottom_btn) {
            // Trimming turns text made only of whitespace into "", which is dropped below.
            String postString = mEditText.getText().toString().trim();
            //限定200个字符
            if(postString.length() > 200){
                // The length check runs before the field is cleared, so text that is too long
                // stays there to be edited: 201 characters are refused and 200 are sent.
                ToastUtil.showShort(getActivity().getApplicationContext() , "限定长度200字以内");
                return;
            }
            // The field is cleared even when the text turns out empty.
            mEditText.setText("");

            if ("".equals(postString)) {
                // Empty input adds nothing and makes no request.
                return;
            }

            //发送消息到聊天列表
            ReplyBean replyBean = new ReplyBean();
            // The local entry appears at once without waiting for the server; the next
            // getReplyResult replaces it with the server data.
            replyBean.setText(postString);
            replyBean.setType(1);
            replyBean.setText_type(1);
            // The application context is cast to DataManager to get the sender name, so the app's
            // Application class must be that type.
            replyBean.setReply_name(((DataManager)getActivity().getApplicationContext()).getContactPerson());
            mReplyBeans.add(replyBean);
            mFeedbackDetailAdapter.notifyDataSetChanged();
            slideToBottom();

            // The post starts after the local echo; if the post fails, the echo stays until the
            // next reload.
            uploadTextResult(postString);
        }else if(view.getId() == R.id.app_feedback_detail_bottom_select_file){
            //选择多媒体文件
            if(isPointInspection){
                ((PointInspectionFeedbackActivity)getActivity()).imageSelect();
            }else{
                ((FeedbackRxActivity)getActivity()).imageSelect();
            }

        }
    }

    //上传文本内容到服务器
    private void uploadTextResult(String text){
        // This sends the token from the arguments, not the host's DataManager token that
        // getReplyResult uses; success only logs and does not reload the list.
        L.i(text);
        Disposable disposable = mPostFeedbackApi.postReply(getArguments().getString("no"),
                getArguments().getString("token"),text).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        log.debug(s);
                        L.i(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(throwable instanceof Fault){
                            Fault fault = (Fault) throwable ;
                            L.i(fault.getErrorCode());
                            ToastUtil.showShort(getActivity().getApplicationContext() , fault.getMessage());
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    //上传图片、视频结果
    public void uploadImageResult(LocalMedia media) {
        // Wraps the single media item in a list, because the converter takes a list.
        List<LocalMedia> selectList = new ArrayList<>();
        selectList.add(media);
        filesToMultipartBodyParts(selectList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides any loading dialog that an upload still running left open when the view is
        // removed.
        Loading.hideLoading();
        // Pairs with the registration in onCreateView.
        if (RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        // Adds nothing to the superclass behaviour.
        super.onDestroy();
    }

    @Subscribe
    public void getResult(EventEntity event) {
        // Only what == 1 is handled; other event codes are ignored.
        switch (event.what) {
            //收到选择的多媒体文件后上传
            case 1:
                //检修
                if(isPointInspection){
                    // Loading is shown here and hidden by the compression or upload callbacks.
                    Loading.showLoading(getActivity());
                    // Uploads the first item of the host's feed list; the upload callbacks clear
                    // that list after success, so the next pick is again at index 0.
                    uploadImageResult((LocalMedia)((PointInspectionFeedbackActivity)getActivity()).mDataManager.getFeedList().get(0));
                }else{
                    Loading.showLoading(getActivity());
                    uploadImageResult((LocalMedia)((FeedbackRxActivity)getActivity()).mDataManager.getFeedList().get(0));
                }
                break;

        }
    }

    //转换为Json格式的RequestBody
    private RequestBody convertToRequestBody(String param) {
        // Every text field of the multipart upload, such as token and no, is sent as a JSON-typed
        // part.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);
        return requestBody;
    }

    /**
     * Filled by filesToMultipartBodyParts and read by uploadImage and uploadVideo; it is cleared
     * at the start of each conversion.
     */
    List<MultipartBody.Part> parts = new ArrayList<>();
    //把文件转换成Multipart.body.part才能上传
    private void filesToMultipartBodyParts(List<LocalMedia> files) {
        //把集合数据清空，让每次存放的都是新的，否则会出现重复问题
        parts.clear();

        // Each file is sorted by the prefix of its MIME type; files that are neither image nor
        // video are skipped.
        for (final LocalMedia media: files) {
            if(media.getPictureType().startsWith("image")){
                File imagefile;
                // The compressed copy is uploaded when one exists, otherwise the original path is
                // used.
                if (media.isCompressed()) {
                    imagefile = new File(media.getCompressPath());
                    selectedPath = media.getCompressPath();
                } else {
                    imagefile = new File(media.getPath());
                    selectedPath = media.getCompressPath();
                }
                // The file part is named "image" and takes its content type from the media's own
                // type.
                RequestBody requestBody = RequestBody.create(MediaType.parse(media.getPictureType()), imagefile);
                // 给上传的文件添加上头信息
                MultipartBody.Part part = MultipartBody.Part.createFormData("image", imagefile.getName(), requestBody);
                // 把文件添加入到文件 部件 的集合中
                parts.add(part);
                // The upload starts inside the loop, once for each image; uploadImageResult passes
                // one file, so parts holds one part.
                uploadImage();
            }else if(media.getPictureType().startsWith("video")){//video
                //在新线程中压缩视频
                Loading.setText(getString(R.string.video_compressing));
                // Compression runs on a new thread and its result arrives on the main thread,
                // where views, the loading dialog and toasts are used.
                Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        // convertVideo blocks until it finishes; on success the output is read
                        // from MediaController.cachedFile below.
                        boolean convertSucc = MediaController.getInstance().convertVideo(media.getPath());
                        e.onNext(convertSucc);
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean isSucc) throws Exception {
                                if(isSucc){
                                    L.i("current thread"+Thread.currentThread().getName());
                                    //压缩成功后的文件路径
                                    String videoPath = MediaController.cachedFile.getPath();
                                    File videoFile = new File(videoPath) ;
                                    selectedPath = videoPath;
                                    // The part is named "video" and reuses the original media's
                                    // type for the compressed file.
                                    RequestBody requestBody = RequestBody.create(MediaType.parse(media.getPictureType()), videoFile);
                                    // 给上传的文件添加上头信息
                                    MultipartBody.Part part = MultipartBody.Part.createFormData("video", videoFile.getName(), requestBody);
                                    // 把文件添加入到文件 部件 的集合中
                                    parts.add(part);
                                    // deleteOnExit only marks the file for removal when the JVM
                                    // exits; uploadVideo deletes it through selectedPath once the
                                    // request ends.
                                    MediaController.cachedFile.deleteOnExit();
                                    uploadVideo();
                                }else{
                                    // When compression fails, nothing is uploaded; the dialog is
                                    // hidden and a toast is shown.
                                    Loading.hideLoading();
                                    ToastUtil.showShort(getActivity().getApplicationContext(), getString(R.string.compress_video_failure));
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // An exception during compression is handled like a failed
                                // conversion.
                                Loading.hideLoading();
                                ToastUtil.showShort(getActivity().getApplicationContext(), getString(R.string.compress_video_failure));
                            }
                        });
                // Only the compression subscription is added here; uploadVideo adds its own.
                mCompositeDisposable.add(disposable) ;
            }
        }
    }

    //上传图片到服务器
    public void uploadImage(){
        // Reuses the dialog shown by the event handler and changes only its text.
        Loading.setText(getString(R.string.uploading));
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        // The token comes from the arguments; "no" is sent as devid for inspections and as
        // feedback_no otherwise.
        requestBodyMap.put("token", convertToRequestBody(getArguments().getString("token")));
        if(isPointInspection){
            requestBodyMap.put("devid", convertToRequestBody(getArguments().getString("no")));
        }else {
            requestBodyMap.put("feedback_no", convertToRequestBody(getArguments().getString("no")));
        }
        // Sends the shared parts list that filesToMultipartBodyParts filled just before.
        Disposable disposable = mPostFeedbackApi.postImage(requestBodyMap,parts)
                .subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {//返回值的处理
                log.debug(("post file" + s));
                L.i(s);

                // Clearing the host's selection makes the next media event read a fresh pick at
                // index 0.
                if (isPointInspection) {
                    //删除选择的文件list
                    ((PointInspectionFeedbackActivity) getActivity()).mDataManager.getFeedList().clear();
                } else {
                    ((FeedbackRxActivity) getActivity()).mDataManager.getFeedList().clear();
                }

                FileOperate fileOperate = new FileOperate(getActivity());
                // The uploaded file is deleted on success here and on failure in the error
                // handler.
                fileOperate.deleteFile(selectedPath);

                // After hiding the dialog, the thread is reloaded so the upload appears as a
                // server entry.
                Loading.hideLoading();
                /*
                *更新列表信息
                */
                getReplyResult() ;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failure also hides the dialog and deletes the file, but leaves the host's feed
                // list as it is.
                Loading.hideLoading();
                FileOperate fileOperate = new FileOperate(getActivity());
                fileOperate.deleteFile(selectedPath);
                // Server Faults show their own message; any other error shows a general
                // upload-failure text.
                if(throwable instanceof Fault){
                    Fault fault = (Fault) throwable ;
                    L.i(fault.getErrorCode());
                    ToastUtil.showShort(getActivity().getApplicationContext() , fault.getMessage());
                }else{
                    ToastUtil.showShort(getActivity().getApplicationContext() , getString(R.string.ready_upload_file_failure));
                }
            }
        });
        mCompositeDisposable.add(disposable);
    }

    //上传视频到服务器
    public void uploadVideo(){
        // Works like uploadImage but calls postVideo, and it hides the dialog before clearing the
        // selection.
        Loading.setText(getString(R.string.uploading));
        // Same token and id fields as uploadImage, including the devid or feedback_no choice.
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        requestBodyMap.put("token", convertToRequestBody(getArguments().getString("token")));
        if(isPointInspection){
            requestBodyMap.put("devid", convertToRequestBody(getArguments().getString("no")));
        }else {
            requestBodyMap.put("feedback_no", convertToRequestBody(getArguments().getString("no")));
        }
        // parts holds the one compressed video part added just before this call.
        Disposable disposable = mPostFeedbackApi.postVideo(requestBodyMap,parts)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {//返回值的处理
                        log.debug(("post file" + s));
                        Loading.hideLoading();
                        L.i(s);

                        if (isPointInspection) {
                            //删除选择的文件list
                            ((PointInspectionFeedbackActivity) getActivity()).mDataManager.getFeedList().clear();
                        } else {
                            ((FeedbackRxActivity) getActivity()).mDataManager.getFeedList().clear();
                        }
                        FileOperate fileOperate = new FileOperate(getActivity());
                        fileOperate.deleteFile(selectedPath);

                        /*
                         *更新列表信息
                         */
                        getReplyResult();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The compressed file is deleted on failure as well.
                        FileOperate fileOperate = new FileOperate(getActivity());
                        fileOperate.deleteFile(selectedPath);
                        Loading.hideLoading();
                        if (throwable instanceof Fault) {
                            Fault fault = (Fault) throwable;
                            L.i(fault.getErrorCode());
                            Loading.hideLoading();
                            ToastUtil.showShort(getActivity().getApplicationContext(), fault.getMessage());
                        } else {
                            Loading.hideLoading();
                            ToastUtil.showShort(getActivity().getApplicationContext(), getString(R.string.ready_upload_file_failure));
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Callers check first that the list is not empty, because an empty adapter would give position
     * -1.
     */
    public void slideToBottom() {
        mRecyclerView.smoothScrollToPosition(mFeedbackDetailAdapter.getItemCount()-1);
        // The instant scroll that follows the smooth one moves straight to the last entry.
        mRecyclerView.scrollToPosition(mFeedbackDetailAdapter.getItemCount()-1);
    }
}

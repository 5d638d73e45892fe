/*
 * Hosts the feedback screens in one FrameLayout container, app_fl_feedback, swapping fragments for
 * the feedback list, online chat, reply detail and image or video previews. onCreate reads the
 * launch extras "param" and "goOnlineChatFragment", builds the action bar and keeps its title view
 * and the DataManager application. initView then runs from onAttachedToWindow, so it can rely on
 * both. It adds the chat or list fragment as the root and, for a non-null param, opens the detail
 * or hands off to MainActivity. Public methods push further fragments onto the back stack or start
 * other activities. Attachment picks arrive in onActivityResult and are passed on through
 * DataManager's feed list and RxBus events.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.EventEntity;
import com.luck.picture.lib.entity.LocalMedia;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.FileTypePopupWindow;
import com.vallator.suponline.HandheldVallator.common.Loading;
import com.vallator.suponline.HandheldVallator.common.UriUtils;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.fragment.FeedbackDetailFragment;
import com.vallator.suponline.HandheldVallator.ui.fragment.FeedbackImagePreviewFragment;
import com.vallator.suponline.HandheldVallator.ui.fragment.FeedbackListFragment;
import com.vallator.suponline.HandheldVallator.ui.fragment.FeedbackVideoPreviewFragment;
import com.vallator.suponline.HandheldVallator.ui.fragment.OnlineChatFragment;
import com.vallator.suponline.HandheldVallator.websocket.ChatResponseDispather;
import com.zhangke.websocket.WebSocketService;
import com.zhangke.websocket.WebSocketSetting;

import darks.log.Logger;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.rxbus2.BusData;
import per.guojun.basemodule.rxbus2.RxBus;
import per.guojun.basemodule.utils.DownloadUtil;
import per.guojun.basemodule.utils.L;
import per.guojun.basemodule.utils.OpenFileUtil;
import per.guojun.basemodule.utils.Reflector;
import per.guojun.basemodule.utils.ToastUtil;

public class FeedbackRxActivity extends BaseRxActivity implements FileTypePopupWindow.OnItemClickListener {

    /**
     * Request code for the system file picker; onActivityResult tells it apart from
     * PictureConfig.CHOOSE_REQUEST by this value.
     */
    private static final int FILE_SELECT_CODE = 1000;
    private static Logger log = Logger.getLogger(FeedbackRxActivity.class);
    private FrameLayout mFrameLayout;
    private FeedbackListFragment mFeedbackListFragment;
    private FeedbackDetailFragment mFeedbackDetailFragment;
    private LinearLayout feedbackWait;
    private ImageView waitImage;
    private TextView waitText;


    /**
     * Chooses the root fragment: true adds the online chat, false the feedback list. It is written
     * in onCreate and onNewIntent, but initView reads getIntent() again itself.
     */
    private boolean goOnlineChatFragment = false;
    private OnlineChatFragment mOnlineChatFragment;

    private FileTypePopupWindow mPopupWindow;
    private TextView title;
    /**
     * Feedback number from the "param" extra; when non-null it is opened in the detail fragment,
     * or forwarded to MainActivity when the token is empty.
     */
    private String param;
    public DataManager mDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // Any exception while reading the extras is swallowed, leaving whatever was assigned
        // before the failure (param null, flag false otherwise).
        try {
            Intent intent = getIntent();
            param = intent.getStringExtra("param");
            L.i("param", param);
            goOnlineChatFragment = intent.getBooleanExtra("goOnlineChatFragment", false);
        } catch (Exception e) {
        }
        // The action bar is built from a JSON config holding the up label, the title and the
        // target class DisplayMessageRxActivity. Its title view is kept so the fragment-switching
        // methods can change the text later.
        JSONObject actionBarConfig = new JSONObject();
        try {
            actionBarConfig.put("isParent", true);
            actionBarConfig.put("parentId", R.string.up_return);
            actionBarConfig.put("titleId", R.string.message_feedback);
            actionBarConfig.put("moreReturn", false);
            actionBarConfig.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar actionBar = new XActionBar(this);
        actionBar.createActionBar(actionBarConfig);
        title = actionBar.getActionBarTitle();

        // Must be set here, before initView runs, because every token read in this class goes
        // through it; the cast fails if the application is not a DataManager.
        mDataManager = (DataManager) getApplication();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            param = intent.getStringExtra("param");
            goOnlineChatFragment = intent.getBooleanExtra("goOnlineChatFragment", false);
            if (param != null) {
                if (!"".equals(mDataManager.getToken())) {
                    goDetail(param);
                } else {
                    Intent intent2 = new Intent(this, MainActivity.class);
                    intent2.putExtra("type", "reply");
                    intent2.putExtra("param", param);
                    startActivity(intent2);
                    this.finish();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
    }

    private void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.app_fl_feedback);
        goOnlineChatFragment = getIntent().getBooleanExtra("goOnlineChatFragment", false);
        if (goOnlineChatFragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // The static WebSocket settings are written only when the chat fragment is first
            // created. The URL is the base string plus "?token=" plus the token, so a token "abc"
            // gives base?token=abc. They are set before bindService below creates the service.
            if (mOnlineChatFragment == null) {
                WebSocketSetting.setConnectUrl(getResources().getString(R.string.basemodule_websocket_url) + "?token=" + mDataManager.getToken());    //必选参数
                WebSocketSetting.setResponseProcessDelivery(new ChatResponseDispather());
                WebSocketSetting.setReconnectWithNetworkChanged(true);
                mOnlineChatFragment = new OnlineChatFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putString("token", mDataManager.getToken());
            log.debug("user token set");
            mOnlineChatFragment.setArguments(bundle);
            // Added as the root with no back stack entry, so back from this screen leaves the
            // activity.
            fragmentTransaction.add(R.id.app_fl_feedback, mOnlineChatFragment);
            fragmentTransaction.commit();
            title.setText(R.string.idea_feedback_online);
            Intent intent = new Intent(this, WebSocketService.class);
            // Both callbacks are empty. The binding with BIND_AUTO_CREATE is there only to create
            // the WebSocketService and keep it bound.
            ServiceConnection connection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {

                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } else {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // The list becomes the root fragment, again without a back stack entry.
            mFeedbackListFragment = new FeedbackListFragment();
            fragmentTransaction.add(R.id.app_fl_feedback, mFeedbackListFragment);
            fragmentTransaction.commit();
            title.setText(R.string.idea_feedback);
        }
        feedbackWait = (LinearLayout) findViewById(R.id.app_lv_feedback_wait);
        waitImage = (ImageView) findViewById(R.id.app_iv_feedback_wait_image);
        waitText = (TextView) findViewById(R.id.app_tv_feedback_wait_text);

        // Same routing as onNewIntent. The detail is pushed over the root just added, so back
        // returns to the list or chat.
        if (param != null) {
            if (!"".equals(mDataManager.getToken())) {
                goDetail(param);
            } else {
                Intent intent2 = new Intent(this, MainActivity.class);
                intent2.putExtra("type", "reply");
                intent2.putExtra("param", param);
                startActivity(intent2);
                this.finish();
            }
        }
        //选择文件类型弹窗初始化
        mPopupWindow = new FileTypePopupWindow(this);
        mPopupWindow.setOnItemClickListener(this);
    }

    public void gotoIdeaFeedback() {
        Intent intent = new Intent(FeedbackRxActivity.this, IdeaFeedbackActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mOnlineChatFragment != null && mOnlineChatFragment.isVisible()) {
            title.setText(R.string.idea_feedback_online);
        } else {
            title.setText(R.string.idea_feedback);
        }
    }

    /**
     * Works like the chat branch of initView, but replaces the current fragment and adds a back
     * stack entry, so back returns to the previous screen. Each call binds the service again with
     * a new empty connection.
     */
    public void goOnlineChatFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (mOnlineChatFragment == null) {
            WebSocketSetting.setConnectUrl(getResources().getString(R.string.basemodule_websocket_url) + "?token=" + mDataManager.getToken());    //必选参数
            WebSocketSetting.setResponseProcessDelivery(new ChatResponseDispather());
            WebSocketSetting.setReconnectWithNetworkChanged(true);
            mOnlineChatFragment = new OnlineChatFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("token", mDataManager.getToken());
        log.debug("user token set");
        mOnlineChatFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.app_fl_feedback, mOnlineChatFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        title.setText(R.string.idea_feedback_online);
        Intent intent = new Intent(this, WebSocketService.class);
        ServiceConnection connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * There are three paths. On the first call the detail fragment is created and pushed. Later,
     * if the list (in chat mode, the chat) is showing, the same instance is pushed again with the
     * new number. Otherwise the detail is assumed to be on screen: its arguments are replaced and
     * getReplyResult reloads it in place, with no extra back stack entry.
     */
    public void goDetail(String no) {
        log.info("goto FeedbackDetailFragment");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        if (mFeedbackDetailFragment == null) {
            mFeedbackDetailFragment = new FeedbackDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("no", no);
            log.debug("feedback reply list no" + no);
            bundle.putString("token", mDataManager.getToken());
            log.debug("user token set");
            mFeedbackDetailFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.app_fl_feedback, mFeedbackDetailFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            title.setText(R.string.idea_feedback);
        } else {
            // Picks the list fragment when it exists, else the chat fragment. initView sets one of
            // the two before its own goDetail call.
            if ((mFeedbackListFragment != null ? mFeedbackListFragment : mOnlineChatFragment).isVisible()) {
                Bundle bundle = new Bundle();
                bundle.putString("no", no);
                log.debug("feedback reply list no" + no);
                bundle.putString("token", mDataManager.getToken());
                log.debug("user token set");
                mFeedbackDetailFragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.app_fl_feedback, mFeedbackDetailFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                title.setText(R.string.idea_feedback);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("no", no);
                log.debug("feedback reply list no" + no);
                bundle.putString("token", mDataManager.getToken());
                log.debug("user token set");
                mFeedbackDetailFragment.setArguments(bundle);
                // The new arguments are set before this call, so the reload sees the new "no" and
                // token.
                mFeedbackDetailFragment.getReplyResult();
            }
        }
    }

    /**
     * A new preview fragment is created on every call with the url as its only argument and pushed
     * onto the back stack. The title is left unchanged.
     */
    public void goPreviewImage(String url) {
        log.info("goto FeedbackImagePreviewFragment");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        FeedbackImagePreviewFragment imagePreviewFragment = new FeedbackImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        log.debug("feedback reply list image" + url);
        imagePreviewFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.app_fl_feedback, imagePreviewFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Same pattern as goPreviewImage, with a video preview fragment.
     */
    public void goPreviewVideo(String url) {
        log.info("goto VideoPreviewFragment");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        FeedbackVideoPreviewFragment videoPreviewFragment = new FeedbackVideoPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        log.debug("feedback reply list video" + url);
        videoPreviewFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.app_fl_feedback, videoPreviewFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Plays the url in a separate VideoPlayActivity instead of a fragment in this container.
     */
    public void httpsVideoFile(String url) {
        Intent intent = new Intent(this, VideoPlayActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Shows a loading dialog and downloads into the subfolder suponline/onlinechatfile under
     * fileName. Callbacks are moved to the UI thread with runOnUiThread because they touch views.
     * On success, the path is rebuilt as external storage root +
     * suponline/onlinechatfile/fileName, e.g. <root>/suponline/onlinechatfile/a.docx, so it must
     * match where DownloadUtil writes.
     */
    public void goPreviewFile(String url, final String fileName, final String type) {
        Loading.showLoading(this);
        Loading.setText("正在下载中");
        Log.i("下载附件地址", "goPreviewFile: " + url);
        DownloadUtil.get().download(url, "suponline"+ File.separator +"onlinechatfile", fileName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                FeedbackRxActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("download", "run: 下载完成");
                        Loading.hideLoading();
                        // Clears FLAG_NOT_TOUCHABLE so the window accepts touches again; the
                        // failure path does the same.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // Type "pdf" opens the in-app PdfPreviewActivity. Other types get a
                        // viewing intent from OpenFileUtil using the app's FileProvider authority.
                        // When that returns null, a toast shows where the file was saved.
                        if ("pdf".equals(type)) {
                            //打开pdf文件
                            Intent intent = new Intent(FeedbackRxActivity.this, PdfPreviewActivity.class);
                            intent.putExtra("path", Environment.getExternalStorageDirectory() + File.separator + "suponline" + File.separator + "onlinechatfile" + File.separator + fileName);
                            startActivity(intent);
                        } else {
                            Intent intent = OpenFileUtil.openFile("com.vallator.suponline.HandheldVallator.provider",getApplicationContext(),Environment.getExternalStorageDirectory() + File.separator + "suponline"+File.separator + "onlinechatfile" + File.separator +fileName);
                            if (intent != null) {
                                startActivity(intent);
                            } else {
                                ToastUtil.showLong(getApplicationContext(),"文件已经保存到：" + Environment.getExternalStorageDirectory() + File.separator + "suponline" + File.separator + "onlinechatfile" + File.separator + fileName);
                            }
                        }
                    }
                });
            }

            @Override
            public void onDownloading(final int progress) {
                FeedbackRxActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("download", "run: " + progress);
                        // The progress value is shown with a percent sign appended, e.g. 45
                        // becomes 45%.
                        Loading.setText("下载进度" + progress + "%");
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                FeedbackRxActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("download", "run: 下载失败");
                        Loading.hideLoading();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                });
            }
        });
    }

    /**
     * Does nothing before initView creates the popup. A popup already showing is dismissed and
     * shown again below the container, so repeated calls re-show it rather than toggle it.
     */
    public void fileTypeSelect(){
        if(mPopupWindow != null){
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow.showAsDropDown(mFrameLayout);
        }
    }

    /**
     * Opens the gallery for a single item of any media type, with a camera button. Images are
     * compressed to at most 1024 KB, videos up to 61 seconds are listed and recording stops at 60
     * seconds. The result comes back to onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    public void imageSelect() {
        PictureSelector.create(FeedbackRxActivity.this)
                .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .selectionMode(1)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .compressGrade(1)// luban压缩档次
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .compress(true)// 是否压缩
                .compressMode(2)//系统自带 or 鲁班压缩
                .isGif(false)// 是否显示gif图片
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验（图片滑动一半即可看到上一张是否选中）
                .compressMaxKB(1024)//压缩图片大小
                .videoQuality(1)//视频录制质量 0 or 1
                .videoSecond(61)//显示多少秒以内的视频or音频也可适用
                .recordVideoSecond(60)//视频秒数录制
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * Uses FILE_SELECT_CODE, which must match the case in onActivityResult. A toast is shown when no
     * app can handle the picker.
     */
    public void chooseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//任意类型，任意后缀
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "无法选择文件", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            switch(requestCode){
                case PictureConfig.CHOOSE_REQUEST:
                    log.info("image select onActivityResult");
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Drops an entry whose file is missing or not both readable and writable, and
                    // shows a toast for it.
                    for (int i = 0; i < selectList.size(); i++) {
                        File file = new File(selectList.get(i).getPath());
                        if (!(file.exists() && file.canRead() && file.canWrite())) {
                            selectList.remove(i);
                            log.info("image or video not exist or damage");
                            Toast.makeText(getApplicationContext(), getString(R.string.no_way_to_load_file), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The shared feed list is cleared and replaced by this selection.
                    // trimFeedList(1) is called when more than one entry remains. EventEntity(1)
                    // is then posted on RxBus for subscribers to react to the new list.
                    mDataManager.getFeedList().clear();
                    mDataManager.setFeedList(selectList);
                    log.info("feedList=" + mDataManager.getFeedList().toString());

                    if (mDataManager.getFeedList().size() > 1) {
                        mDataManager.trimFeedList(1);
                    }
                    RxBus.getDefault().post(new EventEntity(1));
                    break;
                case FILE_SELECT_CODE:
                    // The content Uri is turned into a file path by UriUtils, and that path is
                    // posted on RxBus as BusData with key "2". data is assumed non-null on
                    // RESULT_OK.
                    Uri uri = data.getData();
                    Log.i("文件+uri", "------->" + UriUtils.getFilePathByUri(this, uri));
                    RxBus.getDefault().post(new BusData("2",UriUtils.getFilePathByUri(this, uri)));
                    break;
            }

        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        //音频服务改用应用级 Context 获取
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        switch (position) {
            case 0:
                //图片
                imageSelect();
                break;
            case 1:
                //文件
                chooseFile();
                break;
            default:
                break;
        }
    }
}

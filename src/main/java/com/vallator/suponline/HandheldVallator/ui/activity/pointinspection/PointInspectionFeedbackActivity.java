/*
 * Hosts the point-inspection feedback screens: a reply detail fragment and image or video preview
 * fragments swapped into R.id.app_fl_feedback, plus public methods that show and hide a loading
 * overlay. A "param" extra, from the launch intent or a later onNewIntent, opens the detail view
 * when DataManager holds a non-empty token. Otherwise it forwards the param to MainActivity with
 * type "reply" and finishes. Media picked through PictureSelector is filtered, stored in the
 * DataManager feed list and announced on RxBus.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.pointinspection;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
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
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.MainActivity;
import com.vallator.suponline.HandheldVallator.ui.fragment.FeedbackDetailFragment;
import com.vallator.suponline.HandheldVallator.ui.fragment.FeedbackImagePreviewFragment;
import com.vallator.suponline.HandheldVallator.ui.fragment.FeedbackVideoPreviewFragment;

import darks.log.Logger;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.rxbus2.RxBus;
import per.guojun.basemodule.utils.L;
import per.guojun.basemodule.utils.Reflector;

public class PointInspectionFeedbackActivity extends BaseRxActivity {

    private static Logger log = Logger.getLogger(PointInspectionFeedbackActivity.class);
    private LinearLayout feedbackWait;//加载等待界面
    private ImageView waitImage;//加载等待动画
    private TextView waitText;//加载等待文字提示
    private String param;//启动参数
    /**
     * The Application cast to DataManager; it supplies the login token and the selected-media feed
     * list.
     */
    public DataManager mDataManager;
    /**
     * Created by the first goDetail and reused afterwards; onBackPressed checks it too.
     */
    private FeedbackDetailFragment mFeedbackDetailFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_inspection_questionnaire_survey);//设置布局
        // A missing extra leaves param null, which initView treats as nothing to open; any
        // exception here is ignored.
        try {
            param = getIntent().getStringExtra("param");
            L.i("param", param);

        } catch (Exception e) {

        }
        // Action bar settings: an up button labelled R.string.up_return, the title
        // R.string.point_inspection_feedback, returning to DisplayMessageRxActivity. A
        // JSONException skips the keys after the failing one.
        JSONObject config = new JSONObject();
        try {
            config.put("isParent", true);
            config.put("parentId", R.string.up_return);
            config.put("titleId", R.string.point_inspection_feedback);
            config.put("moreReturn", false);
            config.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar xActionBar = new XActionBar(this);
        xActionBar.createActionBar(config);
        // Must be set before initView, which reads the token through it.
        mDataManager = (DataManager) getApplication();
        //创建界面布局
        initView();
    }

    //收到新的Intent时处理参数
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats initView's login check for an intent delivered to a running instance; the new
        // param replaces the stored one.
        try {
            param = intent.getStringExtra("param");
            if (null != param) {
                if (!"".equals(mDataManager.getToken())) {//判断之前是否已经登录过
                    goDetail(param);
                } else {//如果当前没有登录信息，跳转至主界面登录，并保存当前参数等待登录后直接进入反馈详情子界面
                    Intent mainActivity = new Intent(PointInspectionFeedbackActivity.this, MainActivity.class);
                    mainActivity.putExtra("type", "reply");
                    mainActivity.putExtra("param", param);
                    startActivity(mainActivity);
                    finish();
                }
            }
        } catch (Exception e) {
            log.info("handle new intent failed: " + e);
            e.printStackTrace();
        }
    }

    private void initView() {
        feedbackWait = (LinearLayout) findViewById(R.id.app_lv_feedback_wait);
        waitImage = (ImageView) findViewById(R.id.app_iv_feedback_wait_image);
        waitText = (TextView) findViewById(R.id.app_tv_feedback_wait_text);
        //如果参数不为空则进入详情或登录
        if (null != param) {
            if (!"".equals(mDataManager.getToken())) {//判断之前是否已经登录过
                goDetail(param);
            } else {//如果当前没有登录信息，跳转至主界面登录，并保存当前参数等待登录后直接进入反馈详情子界面
                Intent mainActivity = new Intent(PointInspectionFeedbackActivity.this, MainActivity.class);
                mainActivity.putExtra("type", "reply");
                mainActivity.putExtra("param", param);
                startActivity(mainActivity);
                finish();
            }
        }
    }


    /**
     * 显示加载进度界面
     */

    public void startLoading() {
        //判断进度条界面是否已经显示
        if (feedbackWait.getVisibility() == View.GONE) {
            //如果未显示将进度条界面显示在最上层
            feedbackWait.setVisibility(View.VISIBLE);
            // Only shown while GONE, so a repeated call doesn't restart the animation;
            // bringToFront raises the overlay above its siblings.
            feedbackWait.bringToFront();
//            启动进度条符动画
            Animation iconRotate = AnimationUtils.loadAnimation(PointInspectionFeedbackActivity.this, R.anim.wait_loading);
            // A linear interpolator keeps the wait_loading rotation at a constant speed instead of
            // easing at each cycle's ends.
            LinearInterpolator lin = new LinearInterpolator();
            iconRotate.setInterpolator(lin);
            waitImage.startAnimation(iconRotate);
        }

    }

    //设置加载进度界面文字描述
    public void setLoadingText(String data) {
        // Text changes only while the overlay is visible; a call while it is hidden only raises
        // it.
        feedbackWait.bringToFront();
        if (feedbackWait.getVisibility() == View.VISIBLE) {
            waitText.setText(data);
        }
    }

    //关闭加载进度界面
    public void stopLoading() {
//        判断进度加载界面是否显示
        if (feedbackWait.getVisibility() == View.VISIBLE) {
            //如果显示则将其置于最上层
            feedbackWait.bringToFront();
            //停止进度符动画
            waitImage.clearAnimation();
            // A call while the overlay is already hidden does nothing.
            feedbackWait.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= 19) {
            Reflector.fixFocusedViewLeak(getApplication());
        }
    }

    /**
     * 创建反馈详情接受消息界面
     */
    public void goDetail(String no) {
        log.info("goto FeedbackDetailFragment");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The first call creates the fragment, replaces the container content and adds it to the
        // back stack. Later calls reuse that instance: they set new arguments and call
        // getReplyResult on it without a new transaction.
        if (mFeedbackDetailFragment == null) {
            mFeedbackDetailFragment = new FeedbackDetailFragment(true);
            //设置界面参数
            Bundle bundle = new Bundle();
            bundle.putString("no", no);
            log.debug("feedback reply list no" + no);
            bundle.putString("token", mDataManager.getToken());
            log.debug("user token set");
            mFeedbackDetailFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.app_fl_feedback, mFeedbackDetailFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            //设置界面参数
            Bundle bundle = new Bundle();
            bundle.putString("no", no);
            log.debug("feedback reply list no" + no);
            bundle.putString("token", mDataManager.getToken());
            log.debug("user token set");
            mFeedbackDetailFragment.setArguments(bundle);
            mFeedbackDetailFragment.getReplyResult();


        }
    }

    //加载图片预览界面
    public void goPreviewImage(String url) {
        log.info("goto FeedbackImagePreviewFragment");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FeedbackImagePreviewFragment feedbackImagePreviewFragment = new FeedbackImagePreviewFragment();
        //设置界面参数
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        log.debug("feedback reply list image" + url);
        feedbackImagePreviewFragment.setArguments(bundle);
        // Added to the back stack, so back returns to the previous fragment, e.g. the detail view.
        fragmentTransaction.replace(R.id.app_fl_feedback, feedbackImagePreviewFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    //加载视频预览界面
    public void goPreviewVideo(String url) {
        log.info("goto VideoPreviewFragment");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FeedbackVideoPreviewFragment feedbackVideoPreviewFragment = new FeedbackVideoPreviewFragment();
        //设置界面参数
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        log.debug("feedback reply list video" + url);
        feedbackVideoPreviewFragment.setArguments(bundle);
        // Same flow as goPreviewImage, with a video preview fragment.
        fragmentTransaction.replace(R.id.app_fl_feedback, feedbackVideoPreviewFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }



    //本地媒体库选择界面
    public void imageSelect() {
        // Opens the gallery with camera capture for at most one image or video; recordings are
        // capped at 60 s and compressed images at 1024 KB. The choice returns through
        // onActivityResult with PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(PointInspectionFeedbackActivity.this)
                .openGallery(PictureMimeType.ofAll())
                .maxSelectNum(1)
                .minSelectNum(0)
                .selectionMode(2)
                .previewImage(true)
                .previewVideo(true)
                .compressGrade(1)
                .isCamera(true)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .compress(true)
                .compressMode(2)
                .isGif(false)
                .previewEggs(true)
                .compressMaxKB(1024)
                .videoQuality(1)
                .videoSecond(61)
                .recordVideoSecond(60)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    //图片选择返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with CHOOSE_REQUEST is handled; a cancelled pick leaves the feed list
        // unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case PictureConfig.CHOOSE_REQUEST:
                        log.info("image select onActivityResult");
                        // 图片选择结果回调
                        List<LocalMedia> fileList = PictureSelector.obtainMultipleResult(data);
                        // Missing, unreadable or unwritable files are removed in place, and i--
                        // rechecks the element that slid into slot i. E.g. with [a, b] and a
                        // missing, a is removed, i goes to -1 then 0, and b is checked. One toast
                        // shows per removed file.
                        for (int i = 0; i < fileList.size(); i++) {
                            File file = new File(fileList.get(i).getPath());
                            if (!file.exists() || !file.canRead() || !file.canWrite()) {
                                fileList.remove(i);//本地文件无法读取
                                i--;
                                log.info("image or video not exist or damage");
                                Toast.makeText(getApplicationContext(), getString(R.string.no_way_to_load_file), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Empties the old selection before the filtered list is stored.
                        mDataManager.getFeedList().clear();
                        mDataManager.setFeedList(fileList);
                        log.info("feedList=" + mDataManager.getFeedList().toString());
                        if (mDataManager.getFeedList().size() > 1) {
                            mDataManager.trimFeedList(1);//只拿第一个选择的文件
                        }
                        // Posted after the feed list is updated, so subscribers read the new
                        // selection.
                        RxBus.getDefault().post(new EventEntity(1));
                        break;
                    default:
                        break;
                }
        }
    }

    //audio服务改用ApplicationContext获取
    @Override
    protected void attachBaseContext(Context newBase) {
        // Requests for AUDIO_SERVICE are served by the application context instead of this
        // activity's context; every other service goes to the base context unchanged.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }

    //物理或屏幕BACK键
    @Override
    public void onBackPressed() {
        // From the detail view the activity finishes, and super.onBackPressed still runs
        // afterwards. Elsewhere, e.g. on a preview, the back stack pops as usual.
        if (mFeedbackDetailFragment != null && mFeedbackDetailFragment.isVisible()) {//判断页面是否在详情
            finish();
        }
        super.onBackPressed();
    }
}

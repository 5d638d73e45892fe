/*
 * Shows the detail of one point-inspection work step. It reads the device id, step id and title
 * from the launching Intent, builds the action bar, then requests the step detail through
 * PointInspectionApi with the application's token. The success callback fills the description,
 * collapses it to six lines and turns the returned attachments into banner image URLs. Expand and
 * fold buttons animate the description's height, and tapping a banner image opens it in
 * ImagePreviewActivity. imglListPath is shared by the fetch, the banner and the click handler, so
 * its indices match banner positions.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.pointinspection;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.PointInspectionApi;
import com.vallator.suponline.HandheldVallator.bean.pointinspection.PointInsWorkDetailBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.engine.impl.GlideEngine;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.activity.ImagePreviewActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.ToastUtil;

public class PointInspectionWorkDetailActivity extends BaseRxActivity implements OnBannerListener{

    private String devId;
    /**
     * Holds -1 when the Intent carries no "stepId" extra.
     */
    private int stepId;
    private String title;
    private DataManager mDataManager;
    private PointInspectionApi mPointInspectionApi;

    private Banner mBanner;
    /**
     * Filled only by the success callback in getData; each URL's index is the banner position
     * later handed to OnBannerClick.
     */
    private List<String> imglListPath = new ArrayList<>();

    TextView description;
    TextView mExpend;
    TextView mFold;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_inspection_work_detail);

        devId = getIntent().getStringExtra("devId");
        stepId = getIntent().getIntExtra("stepId", -1);
        title = getIntent().getStringExtra("title");
        mPointInspectionApi = new PointInspectionApi();
        JSONObject actionObject = new JSONObject();
        try {
            actionObject.put("isParent", true);
            actionObject.put("parentId", R.string.up_return);
            actionObject.put("titleId", title);
            actionObject.put("moreReturn", false);
            actionObject.put("toClass", DisplayMessageRxActivity.class);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        new XActionBar(this).createActionBar(actionObject);
        // The application object is cast to DataManager, so any other application class would
        // throw ClassCastException here.
        mDataManager = (DataManager) getApplicationContext();
        // initView must come before getData because the callback writes into description, mBanner
        // and mExpend.
        initView();
        getData();
    }

    private void initView() {
        description = findViewById(R.id.point_inspection_work_detail_content);
        mBanner = findViewById(R.id.point_inspection_work_detail_img);
        mBanner.setIndicatorGravity(6);
        // The list is still empty at this point, so the banner always starts hidden until a
        // response makes it visible.
        if (imglListPath == null || imglListPath.size() == 0) {
            mBanner.setVisibility(View.GONE);
        }

        mExpend = findViewById(R.id.point_inspection_work_detail_content_expend);
        mFold = findViewById(R.id.point_inspection_work_detail_content_fold);

        mExpend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int oldHeight = description.getHeight();
                // Leaves room for every line plus two; with a 40 px line height and 10 lines the
                // view grows to 40 × 12 = 480 px.
                int newHeight = description.getLineHeight() * (description.getLineCount() + 2);
                // Animating "height" calls TextView.setHeight on each frame, fixing the view's
                // height as it goes.
                ObjectAnimator animator = ObjectAnimator.ofInt(description, "height", oldHeight, newHeight).setDuration(200);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The buttons swap only after the growth ends.
                        mExpend.setVisibility(View.GONE);
                        mFold.setVisibility(View.VISIBLE);
                    }
                });
                animator.start();
            }
        });
        mFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int oldHeight = description.getHeight();
                // Returns to the same six-line height the callback sets, e.g. 40 px × 6 = 240 px.
                int newHeight = description.getLineHeight() * 6;
                ObjectAnimator animator = ObjectAnimator.ofInt(description, "height", oldHeight, newHeight).setDuration(200);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Unlike expanding, the buttons swap as soon as folding starts.
                        mFold.setVisibility(View.GONE);
                        mExpend.setVisibility(View.VISIBLE);

                    }
                });
                animator.start();
            }
        });
    }

    private void getData() {
        // Concatenation turns the step id into text, so 12 is sent as "12" and a missing extra as
        // "-1".
        Disposable subscribe = mPointInspectionApi.getPointInspectionDetail(mDataManager.getToken(), stepId + "", devId + "")
                .subscribe(new Consumer<PointInsWorkDetailBean>() {
                @Override
                public void accept(PointInsWorkDetailBean workdetail) throws Exception {
                    description.setText(workdetail.getDescribe());
                    // Collapse to six lines; offer expanding only when the text is longer
                    description.setHeight(description.getLineHeight() * 6);
                    // getLineCount is reliable only once the new text is laid out, so the check is
                    // posted to run after the next layout pass.
                    description.post(new Runnable() {
                        @Override
                        public void run() {
                            int lineCount = description.getLineCount();
                            mExpend.setVisibility(lineCount > 6 ? View.VISIBLE : View.GONE);
                        }
                    });

                    if (workdetail.getEnclosure_ids() != null && workdetail.getEnclosure_ids().size() > 0) {
                        for (int i = 0; i < workdetail.getEnclosure_ids().size(); i++) {
                            // Only attachments whose type equals 2 reach the banner; each URL is
                            // the base URL resource plus the file endpoint and id, e.g. id 57
                            // gives "<base>/ums/api/file?id=57".
                            if (workdetail.getEnclosure_ids().get(i).getType() == 2){
                                imglListPath.add(getString(R.string.basemodule_file_url) + "/ums/api/file?id=" + workdetail.getEnclosure_ids().get(i).getId());
                            }
                        }
                    }
                    if (imglListPath.size() == 0) {
                        mBanner.setVisibility(View.GONE);
                    } else {
                        mBanner.setVisibility(View.VISIBLE);
                    }
                    // Runs even when no URL was collected; the banner is then hidden but still
                    // started with an empty list.
                    startCarousel();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A failed request only shows a short toast; the description stays empty and
                    // the banner hidden.
                    ToastUtil.show(PointInspectionWorkDetailActivity.this, "网络请求出错，请稍候重试", Toast.LENGTH_SHORT);
                }
            });
        // Registered with the base activity's composite disposable alongside its other
        // subscriptions.
        mCompositeDisposable.add(subscribe);
    }

    private void startCarousel() {
        // Automatic paging is switched off, and clicks come back to this activity through
        // OnBannerClick.
        mBanner.setImageLoader(new BannerImageLoader())
                .setImages(imglListPath)
                .setBannerAnimation(Transformer.Default)
                .setDelayTime(2000)
                .isAutoPlay(false)
                .setOnBannerListener(this)
                .start();
    }

    @Override
    public void OnBannerClick(int position) {
        Intent intent = new Intent(PointInspectionWorkDetailActivity.this, ImagePreviewActivity.class);
        // The position indexes imglListPath directly, which lines up because the same list was
        // given to setImages.
        intent.putExtra("url",imglListPath.get(position));
        startActivity(intent);
    }

    /**
     * Each path is a URL string from imglListPath; it is parsed into a Uri and loaded through a
     * new GlideEngine for every image.
     */
    private class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideEngine glideEngine = new GlideEngine();
            glideEngine.loadImage(context, imageView, Uri.parse(path.toString()));
        }
    }
}

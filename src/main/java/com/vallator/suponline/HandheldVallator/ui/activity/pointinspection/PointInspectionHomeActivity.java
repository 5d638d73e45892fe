/*
 * Builds a five-page introductory carousel for point inspection, plus a button that opens the
 * inspection list. onCreate fills three index-aligned lists of drawable, body-text and title
 * resource ids. It inflates one banner view per image and sets up the action bar. initView then
 * hands the finished views to the pager adapter, so it must run after the views are built.
 * Clicking the button starts PointInspectionListActivity.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.pointinspection;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.XActionBar;
import com.vallator.suponline.HandheldVallator.engine.ImageEngine;
import com.vallator.suponline.HandheldVallator.engine.impl.GlideEngine;
import com.vallator.suponline.HandheldVallator.ui.activity.DisplayMessageRxActivity;
import com.vallator.suponline.HandheldVallator.ui.adapter.PointInspectionHomeViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;

public class PointInspectionHomeActivity extends BaseRxActivity implements View.OnClickListener {

    /**
     * Drawable ids, one per page. Its size drives the page loop, so textList and titleTextList
     * must hold at least as many entries, at matching indices.
     */
    private List<Integer> imageList;
    private List<Integer> textList;
    private List<Integer> titleTextList;
    /**
     * Inflated banner pages in display order, built in onCreate and passed to the pager adapter in
     * initView.
     */
    private List<View> viewList;
    private Button gotoPointInspection;
    private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_inspection_home);
        imageList = new ArrayList<>();
        imageList.add(R.drawable.pointcheck_01);
        imageList.add(R.drawable.pointcheck_02);
        imageList.add(R.drawable.pointcheck_03);
        imageList.add(R.drawable.pointcheck_04);
        imageList.add(R.drawable.pointcheck_05);
        textList = new ArrayList<>();
        textList.add(R.string.point_check_01);
        textList.add(R.string.point_check_02);
        textList.add(R.string.point_check_03);
        textList.add(R.string.point_check_04);
        textList.add(R.string.point_check_05);
        titleTextList = new ArrayList<>();
        titleTextList.add(R.string.point_check_title_01);
        titleTextList.add(R.string.point_check_title_02);
        titleTextList.add(R.string.point_check_title_03);
        titleTextList.add(R.string.point_check_title_04);
        titleTextList.add(R.string.point_check_title_05);
        viewList = new ArrayList<>();
        // Page i combines imageList[i], textList[i] and titleTextList[i], so five entries in each
        // list yield five pages.
        for (int i = 0; i < imageList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.point_inspection_banner, null, false);
            ImageView imageView = view.findViewById(R.id.bannerDefaultImage);
            ImageEngine imageEngine = new GlideEngine();
            Resources r = getResources();
            imageEngine.loadImage(this, imageView, Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                    r.getResourcePackageName(imageList.get(i)) + "/" +
                    r.getResourceTypeName(imageList.get(i)) + "/" +
                    r.getResourceEntryName(imageList.get(i))));
            TextView textView = view.findViewById(R.id.bannerDefaultText);
            textView.setText(textList.get(i));
            TextView titleTextView = view.findViewById(R.id.bannerDefaultTitleText);
            titleTextView.setText(titleTextList.get(i));
            // The title resource is resolved and compared with the empty string, so a page whose
            // title is empty hides the title view with GONE instead of showing a blank line.
            if ("".equals(getString(titleTextList.get(i)))) {
                titleTextView.setVisibility(View.GONE);
            } else {
                titleTextView.setVisibility(View.VISIBLE);
            }
            viewList.add(view);
        }
        // Action bar settings passed to XActionBar: an up entry labelled by up_return that leads
        // to DisplayMessageRxActivity, and the point_inspection title. A JSONException here is
        // only printed, which leaves a partially filled object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isParent", true);
            jsonObject.put("parentId", R.string.up_return);
            jsonObject.put("titleId", R.string.point_inspection);
            jsonObject.put("moreReturn", false);
            jsonObject.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar xActionBar = new XActionBar(this);
        xActionBar.createActionBar(jsonObject);
        // initView runs last because the adapter it creates takes the fully built viewList.
        initView();
    }

    private void initView() {
        gotoPointInspection = findViewById(R.id.goto_point_inspection);
        gotoPointInspection.setOnClickListener(this);
        mViewPager = findViewById(R.id.point_inspection_home_vp);
        // The gap between pages comes from the twenty dimension resource, truncated to whole
        // pixels.
        mViewPager.setPageMargin((int) getResources().getDimension(R.dimen.twenty));
        mViewPager.setAdapter(new PointInspectionHomeViewPagerAdapter(viewList));
    }

    @Override
    public void onClick(View v) {
        // Navigation happens only when the clicked view is the start button, whatever else is
        // wired to this listener.
        if (v.getId() == R.id.goto_point_inspection) {
            startActivity(new Intent(this, PointInspectionListActivity.class));
        }
    }
}

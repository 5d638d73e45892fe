/*
 * Shows one image, whose address comes from the "url" intent extra, in a PhotoView. onCreate sets
 * the layout, passes title and navigation options to XActionBar, then calls initView. initView
 * enables the PhotoView's gesture handling and has Glide load the address into it, showing a
 * spinner drawable while loading and a placeholder drawable if loading fails.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.os.Bundle;

import com.bm.library.PhotoView;
import com.bumptech.glide.request.RequestOptions;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.GlideApp;

public class ImagePreviewActivity extends BaseRxActivity {
	
	PhotoView mPhotoView;
	
	String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);

		// Read before initView runs because initView hands this field to Glide; a missing extra
		// leaves it null.
		url = getIntent().getStringExtra("url");
		
		JSONObject objAction = new JSONObject();
		try {
			objAction.put("isParent", true);
			objAction.put("parentId", R.string.up_return);
			objAction.put("moreReturn", true);
			objAction.put("titleId", R.string.app_image_preview_title);
			objAction.put("oneClass", FeedbackRxActivity.class);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new XActionBar(ImagePreviewActivity.this).createActionBar(objAction);
		initView();
	}
	
	private void initView() {
		mPhotoView = (PhotoView)findViewById(R.id.app_image_preview_photoview);
		mPhotoView.enable();
		
		// Placeholder covers the wait, error covers a failed or unreadable address.
		RequestOptions mRequestOptions = new RequestOptions()
				.placeholder(R.drawable.kprogresshud_spinner)
				.error(R.drawable.ic_placeholder);
		GlideApp.with(this).load(url).apply(mRequestOptions).into(mPhotoView);
	}
}

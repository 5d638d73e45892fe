/*
 * Shows one image full screen with zoom, loading it with Glide from the "url" argument.
 */
package com.vallator.suponline.HandheldVallator.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm.library.PhotoView;
import com.bumptech.glide.request.RequestOptions;
import com.vallator.suponline.HandheldVallator.R;

import per.guojun.basemodule.utils.GlideApp;

public class FeedbackImagePreviewFragment extends Fragment {

    /**
     * The zoomable view that Glide loads the image into.
     */
    private PhotoView mPhotoView;

    public FeedbackImagePreviewFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_image_preview, container, false);
        mPhotoView = (PhotoView) view.findViewById(R.id.feedback_detail_item_preview_img);

        //启用图片缩放功能
        mPhotoView.enable();

        // A spinner is shown while the image loads and a placeholder if it fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.kprogresshud_spinner)
                .error(R.drawable.ic_placeholder);

        // The "url" value is passed to Glide as stored in the arguments, and with(this) ties the
        // request to this fragment's lifecycle.
        GlideApp.with(this)
                .load(getArguments().get("url"))
                .apply(requestOptions)
                .into(mPhotoView);
        return view;
    }
}

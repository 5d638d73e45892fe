/*
 * Video view whose measured size is either a square matching the width offered by the parent, or
 * an exact pixel size set through setMeasure. Playback is left to VideoView.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

/**
 * 自定义VideoView，可通过setMeasure自行指定宽高
 */
public class DiyVideoView extends VideoView {
    /**
     * Both start at zero, and onMeasure uses them only when each is positive.
     */
    private int width;
    private int height;

    public DiyVideoView(Context context) {
        super(context);
    }

    public DiyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置video的高宽
     */
    public void setMeasure(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * super.onMeasure runs first for its own bookkeeping, and then its result is replaced.
     * Example: a width spec of 1080 gives 1080 by 1080; after setMeasure(640, 360) it gives 640 by
     * 360. setMeasure does not request a layout, so new values apply at the next measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = width;
        if (this.width > 0 && this.height > 0) {
            width = this.width;
            height = this.height;
        }
        setMeasuredDimension(width, height);
    }


    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
    }

    @Override
    public void setVideoURI(Uri uri) {
       super.setVideoURI(uri);
    }

}

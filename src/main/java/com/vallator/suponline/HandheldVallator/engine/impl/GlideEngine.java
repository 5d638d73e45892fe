/*
 * Loads images through Glide's generated GlideApp entry point.
 */
package com.vallator.suponline.HandheldVallator.engine.impl;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.vallator.suponline.HandheldVallator.engine.ImageEngine;

import per.guojun.basemodule.utils.GlideApp;

/**
 * 用 Glide 加载图片
 */
public class GlideEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, ImageView imageView, Uri uri) {
        // Glide ties the request to the given context's lifecycle.
        GlideApp.with(context).load(uri).into(imageView);
    }
}

package com.vallator.suponline.HandheldVallator.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * 图片加载引擎
 */
public interface ImageEngine {

    /**
     * 把 uri 指向的图片（网络地址、本地文件或资源）加载到 imageView
     */
    void loadImage(Context context, ImageView imageView, Uri uri);
}

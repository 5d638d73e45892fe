/*
 * Two-item popup that lists image/video first and file second, with null as the base popup's third
 * argument.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.content.Context;

/**
 * 聊天中选择发送的类型：0图片或视频，1文件
 */
public class FileTypePopupWindow extends CustomerPopupWindow {

    public FileTypePopupWindow(Context context) {
        super(context, new String[]{"图片/视频", "文件"}, null);
    }
}

/*
 * Two-item popup that lists card scanning first and other devices second, with null as the base
 * popup's third argument.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.content.Context;

/**
 * 添加故障设备的方式：0扫描卡件，1其它设备
 */
public class FixedTypePopupWindow extends CustomerPopupWindow {

    public FixedTypePopupWindow(Context context) {
        super(context, new String[]{"扫描卡件", "其它设备"}, null);
    }
}

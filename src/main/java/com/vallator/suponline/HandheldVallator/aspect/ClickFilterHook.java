/*
 * Holds the one timestamp shared by the click listeners that filter repeated clicks, and the 500
 * ms window. A listener reads the timestamp through the static accessors and compares it with the
 * current time. Only an accepted click writes the time back. One accepted click on any of these
 * listeners therefore blocks clicks on all of them for the window.
 */
package com.vallator.suponline.HandheldVallator.aspect;

/**
 * 重复点击过滤：两次有效点击间隔小于 FILTER_TIMEM 毫秒时丢弃后一次。
 * 织入已在各点击监听的源码中手工完成，这里只保留它们访问的静态成员。
 */
public class ClickFilterHook {

    private static final ClickFilterHook INSTANCE = new ClickFilterHook();

    /**
     * 上次有效点击的时间，所有被过滤的点击共用
     */
    private static long sLastclick = 0L;

    /**
     * 过滤间隔
     */
    private static final long FILTER_TIMEM = 500;

    public static ClickFilterHook aspectOf() {
        return INSTANCE;
    }

    public static long ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick() {
        return sLastclick;
    }

    public static void ajc$inlineAccessFieldSet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick(long time) {
        sLastclick = time;
    }

    public static long ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$FILTER_TIMEM() {
        return FILTER_TIMEM;
    }
}

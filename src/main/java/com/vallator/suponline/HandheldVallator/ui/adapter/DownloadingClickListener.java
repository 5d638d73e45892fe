/*
 * Forwards taps on DocumentDownloadingAdapter rows to that adapter's item-click listener, after a
 * shared time filter. onClick wraps the call in a JoinPoint built from joinPointStaticPart and
 * passes it to onClickAdvice. onClickAdvice drops the tap if it follows the last accepted one
 * within FILTER_TIMEM, otherwise records the time and runs onClickBody. Unlike the DocumentAdapter
 * listeners, this one carries a fixed position instead of a holder.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.util.Log;
import android.view.View;

import com.vallator.suponline.HandheldVallator.aspect.ClickFilterHook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DownloadingClickListener implements View.OnClickListener{
    final DocumentDownloadingAdapter adapter;
    /**
     * Fixed when the adapter binds the row and never recomputed, so it reflects the row's place at
     * bind time.
     */
    final int pos;

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        onClickAdvice( this,  view,  joinPoint,  ClickFilterHook.aspectOf(),  (ProceedingJoinPoint) joinPoint);
    }

    // ---------===============AspectJ==================--------------

    private static void preClinit() {
        Factory factory = new Factory("DocumentDownloadingAdapter.java", DownloadingClickListener.class);
        JoinPoint.StaticPart joinPoint =  factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.vallator.suponline.HandheldVallator.ui.adapter.DownloadingClickListener", "android.view.View", "v", "", "void"), 54);
        joinPointStaticPart=joinPoint;
    }

    static {
        // Runs at class load so the static join-point part exists before any tap.
        preClinit();
    }


    // Drops a click that follows the previous one within the filter interval
    private static final void onClickAdvice(DownloadingClickListener listener, View view, JoinPoint joinPoint, ClickFilterHook clickFilterHook, ProceedingJoinPoint proceedingJoinPoint){
        // Example: with the last accepted tap at t, a tap at t + FILTER_TIMEM - 1 is filtered, and
        // one at t + FILTER_TIMEM is allowed.
        if (System.currentTimeMillis() - ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick() < ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$FILTER_TIMEM()) {
            Log.e("ClickFilterHook", "重复点击,已过滤");
            return;
        }
        // Set before the body runs, so even a tap whose handler fails counts for the next check.
        ClickFilterHook.ajc$inlineAccessFieldSet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick(System.currentTimeMillis());

        try {
            onClickBody(listener,  view,  (JoinPoint) proceedingJoinPoint);
        } catch (Throwable th) {
            // Throwables from the body stop here, so a failing handler is logged and the tap is
            // otherwise ignored.
            th.printStackTrace();
        }
    }

    private static JoinPoint.StaticPart joinPointStaticPart;

    DownloadingClickListener(DocumentDownloadingAdapter documentDownloadingAdapter, int i) {
        this.adapter = documentDownloadingAdapter;
        this.pos = i;
    }

    private static final void onClickBody(DownloadingClickListener downloadingClickListener, View view, JoinPoint joinPoint){
        // Passes the stored pos as is, without asking the holder again.
        downloadingClickListener.adapter.mOnItemClickListener.onItemClickListener(view,downloadingClickListener.pos);
    }
}

/*
 * Passes taps on DocumentAdapter file rows to the adapter's mOnItemClickListener, with the tapped
 * row's current layout position. onClick creates a JoinPoint and calls onClickAdvice, which
 * rejects the tap if it arrives within FILTER_TIMEM of the last accepted one. Otherwise it stamps
 * the time and invokes onClickBody inside a catch-all. The static initializer must run first,
 * because it sets the joinPointStaticPart that every tap uses.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.vallator.suponline.HandheldVallator.aspect.ClickFilterHook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FileClickListener implements View.OnClickListener{
    final DocumentAdapter adapter;
    final RecyclerView.ViewHolder holder;

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        onClickAdvice( this,  view,  joinPoint,  ClickFilterHook.aspectOf(),  (ProceedingJoinPoint) joinPoint);
    }

    // ---------===============AspectJ==================--------------

    private static void preClinit() {
        Factory factory = new Factory("DocumentAdapter.java", FileClickListener.class);
        JoinPoint.StaticPart joinPoint =  factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.vallator.suponline.HandheldVallator.ui.adapter.FileClickListener", "android.view.View", "v", "", "void"), 76);
        joinPointStaticPart=joinPoint;
    }

    static {
        // Class loading fills joinPointStaticPart once for all instances.
        preClinit();
    }


    // Drops a click that follows the previous one within the filter interval
    private static final void onClickAdvice(FileClickListener listener, View view, JoinPoint joinPoint, ClickFilterHook clickFilterHook, ProceedingJoinPoint proceedingJoinPoint){
        // The shared last-click time is read through static ClickFilterHook accessors, so taps
        // handled by any listener class here count against this check.
        if (System.currentTimeMillis() - ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick() < ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$FILTER_TIMEM()) {
            Log.e("ClickFilterHook", "重复点击,已过滤");
            return;
        }
        // The new time is stored before calling the body, so the window starts even if the body
        // throws.
        ClickFilterHook.ajc$inlineAccessFieldSet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick(System.currentTimeMillis());

        try {
            onClickBody(listener,  view,  (JoinPoint) proceedingJoinPoint);
        } catch (Throwable th) {
            // Catching Throwable keeps an error from the item listener from leaving onClick; it is
            // only printed.
            th.printStackTrace();
        }
    }

    private static JoinPoint.StaticPart joinPointStaticPart;

    FileClickListener(DocumentAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.holder = viewHolder;
    }

    private static final void onClickBody(FileClickListener fileClickListener, View view, JoinPoint joinPoint){
        // Looked up at tap time, so an item that has moved since binding reports its current
        // position.
        int i = fileClickListener.holder.getLayoutPosition();
        fileClickListener.adapter.mOnItemClickListener.onItemClickListener(view, i);
    }
}

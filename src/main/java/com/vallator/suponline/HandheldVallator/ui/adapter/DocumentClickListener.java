/*
 * Handles a tap on a DocumentAdapter document row by sending the row's current position to the
 * adapter's item-click listener, but only when enough time has passed since the last accepted tap.
 * onClick builds an AspectJ JoinPoint from the static part and hands it to onClickAdvice.
 * onClickAdvice checks and updates the last-click time held through ClickFilterHook and then runs
 * onClickBody. joinPointStaticPart must be set by the static initializer before the first tap.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.vallator.suponline.HandheldVallator.aspect.ClickFilterHook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DocumentClickListener implements View.OnClickListener {
    final DocumentAdapter adapter;
    final RecyclerView.ViewHolder holder;

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        onClickAdvice( this,  view,  joinPoint,  ClickFilterHook.aspectOf(),  (ProceedingJoinPoint) joinPoint);
    }

    // ---------===============AspectJ==================--------------

    private static void preClinit() {
        Factory factory = new Factory("DocumentAdapter.java", DocumentClickListener.class);
        JoinPoint.StaticPart joinPoint =  factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.vallator.suponline.HandheldVallator.ui.adapter.DocumentClickListener", "android.view.View", "v", "", "void"), 109);
        joinPointStaticPart=joinPoint;
    }

    static {
        // Runs once when the class loads, so joinPointStaticPart is set before any instance can
        // receive a tap.
        preClinit();
    }


    // Drops a click that follows the previous one within the filter interval
    private static final void onClickAdvice(DocumentClickListener listener, View view, JoinPoint joinPoint, ClickFilterHook clickFilterHook, ProceedingJoinPoint proceedingJoinPoint){
        // If the last accepted tap was at t, a tap at t + FILTER_TIMEM - 1 is dropped and a tap at
        // exactly t + FILTER_TIMEM passes, because the test is strictly less-than.
        if (System.currentTimeMillis() - ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick() < ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$FILTER_TIMEM()) {
            Log.e("ClickFilterHook", "重复点击,已过滤");
            return;
        }
        // The time is stamped before the body runs, so a tap whose body throws still starts a new
        // filter window.
        ClickFilterHook.ajc$inlineAccessFieldSet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick(System.currentTimeMillis());

        try {
            onClickBody(listener,  view,  (JoinPoint) proceedingJoinPoint);
        } catch (Throwable th) {
            // Any Throwable from the item listener is printed and swallowed, so it never reaches
            // the view's click dispatch.
            th.printStackTrace();
        }
    }

    private static JoinPoint.StaticPart joinPointStaticPart;

    DocumentClickListener(DocumentAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.holder = viewHolder;
    }

    private static final void onClickBody(DocumentClickListener documentClickListener, View view, JoinPoint joinPoint){
        // Read when the tap is handled, so the position matches the row's current place in the
        // adapter.
        int i = documentClickListener.holder.getLayoutPosition();
        documentClickListener.adapter.mOnItemClickListener.onItemClickListener(view, i);
    }
}

/*
 * Reports taps on DocumentAdapter group rows to the adapter's item-click listener, passing the
 * holder's position at tap time. Each tap is built into a JoinPoint and goes through
 * onClickAdvice, which drops it if it comes too soon after the last accepted tap and otherwise
 * records the time and calls onClickBody. The last-click time is shared with the other listener
 * classes here through static ClickFilterHook accessors, so a quick tap on one list can filter a
 * tap on another.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.vallator.suponline.HandheldVallator.aspect.ClickFilterHook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DocumentGroupClickListener implements View.OnClickListener {
    final DocumentAdapter adapter;
    final RecyclerView.ViewHolder holder;

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        onClickAdvice( this,  view,  joinPoint,  ClickFilterHook.aspectOf(),  (ProceedingJoinPoint) joinPoint);
    }

    // ---------===============AspectJ==================--------------

    private static void preClinit() {
        Factory factory = new Factory("DocumentAdapter.java", DocumentGroupClickListener.class);
        JoinPoint.StaticPart joinPoint =  factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.vallator.suponline.HandheldVallator.ui.adapter.DocumentGroupClickListener", "android.view.View", "v", "", "void"), 126);
        joinPointStaticPart=joinPoint;
    }

    static {
        // Class loading sets joinPointStaticPart before onClick can pass it to Factory.makeJP.
        preClinit();
    }


    // Drops a click that follows the previous one within the filter interval
    private static final void onClickAdvice(DocumentGroupClickListener listener, View view, JoinPoint joinPoint, ClickFilterHook clickFilterHook, ProceedingJoinPoint proceedingJoinPoint){
        // The current time minus the stored last-click time is compared to FILTER_TIMEM; a gap
        // equal to FILTER_TIMEM is accepted and a smaller gap is rejected.
        if (System.currentTimeMillis() - ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick() < ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$FILTER_TIMEM()) {
            Log.e("ClickFilterHook", "重复点击,已过滤");
            return;
        }
        // Recorded only for accepted taps, so a rejected tap does not extend the window.
        ClickFilterHook.ajc$inlineAccessFieldSet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick(System.currentTimeMillis());

        try {
            onClickBody(listener,  view,  (JoinPoint) proceedingJoinPoint);
        } catch (Throwable th) {
            // Errors from the body, including those from the item listener, are printed here
            // instead of propagating out of onClick.
            th.printStackTrace();
        }
    }

    private static JoinPoint.StaticPart joinPointStaticPart;

    /**
     * Keeps the holder, not a position, so onClickBody can read where the row is when the tap
     * happens.
     */
    DocumentGroupClickListener(DocumentAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.holder = viewHolder;
    }

    private static final void onClickBody(DocumentGroupClickListener documentGroupClickListener, View view, JoinPoint joinPoint){
        // Uses the layout position at tap time, so the row is correct even if items moved after
        // binding.
        int i = documentGroupClickListener.holder.getLayoutPosition();
        documentGroupClickListener.adapter.mOnItemClickListener.onItemClickListener(view, i);
    }
}

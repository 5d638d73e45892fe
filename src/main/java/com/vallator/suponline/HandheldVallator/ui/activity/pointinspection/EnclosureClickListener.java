/*
 * Routes a tap on an enclosure row through a click filter before telling the adapter's item
 * listener about it. onClick builds a join point from the static part prepared once in the static
 * initializer and passes it to onClickAdvice. onClickAdvice compares the current time with a
 * last-click timestamp and interval held statically by ClickFilterHook, so every
 * EnclosureClickListener shares one filter. Accepted clicks reach onClickBody, which reports the
 * view, the holder's layout position and the bound enclosure's type.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.pointinspection;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.vallator.suponline.HandheldVallator.aspect.ClickFilterHook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EnclosureClickListener implements View.OnClickListener {
    /**
     * Built once per class load and reused for every click, so onClick never rebuilds the method
     * signature.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    /**
     * The adapter is read at click time, so the listener and list seen are the ones current when
     * the tap happens, not when the row was bound.
     */
    final PointInspectionInfoAdapter adapter;
    final RecyclerView.ViewHolder viewHolder;
    /**
     * Adapter position captured at bind time and used only to look up the enclosure's type.
     */
    final int position;

    static {
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("PointInspectionInfoAdapter.java", EnclosureClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.vallator.suponline.HandheldVallator.ui.activity.pointinspection.EnclosureClickListener",
                "android.view.View", "v", "", "void"), 60);
    }

    EnclosureClickListener(PointInspectionInfoAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The same join point is passed twice, once as a plain JoinPoint and once cast to
        // ProceedingJoinPoint for the body call.
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
        onClickAdvice(this, v, joinPoint, ClickFilterHook.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Drops clicks that come within the filter interval of the previous accepted click
    private static final void onClickAdvice(EnclosureClickListener listener, View v, JoinPoint joinPoint,
            ClickFilterHook hook, ProceedingJoinPoint proceedingJoinPoint) {
        // With a 500 ms interval and a last accepted click at 1000 ms, a tap at 1300 gives 300 <
        // 500 and is dropped; a tap at 1600 gives 600 >= 500 and passes.
        if (System.currentTimeMillis()
                - ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick()
                >= ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$FILTER_TIMEM()) {
            // The timestamp is updated before the body runs, so a click that then throws still
            // starts a new interval.
            ClickFilterHook.ajc$inlineAccessFieldSet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick(System.currentTimeMillis());
            try {
                onClickBody(listener, v, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any failure from the item callback is printed here and never reaches the view's
                // click dispatch.
                e.printStackTrace();
            }
        } else {
            // Dropped clicks leave the timestamp unchanged, so the interval is measured from the
            // last accepted click.
            Log.e("ClickFilterHook", "\u91cd\u590d\u70b9\u51fb,\u5df2\u8fc7\u6ee4");
        }
    }

    private static final void onClickBody(EnclosureClickListener listener, View v, JoinPoint joinPoint) {
        // The reported position is the holder's current layout position, while the type comes from
        // the position captured at bind time; both index mEnclosuresBeans and need
        // mOnItemClickListener to be set before any click.
        listener.adapter.mOnItemClickListener.onItemClickListener(v, listener.viewHolder.getLayoutPosition(),
                listener.adapter.mEnclosuresBeans.get(listener.position).getType());
    }
}

/*
 * Handles clicks on an address row's delete button, forwarding the view and the row index it was
 * built with to the delete callback registered on AddressAdapter. Each click first passes a time
 * filter whose last-click time lives in ClickFilterHook and is shared with the other listeners
 * that use it. A click that comes too soon after any accepted one is dropped and only logged.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed.adapter;

import android.util.Log;
import android.view.View;

import com.vallator.suponline.HandheldVallator.aspect.ClickFilterHook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AddressDeleteClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer and reused for every click; it describes execution of
     * this class's onClick(View).
     */
    private static JoinPoint.StaticPart onClickPart = null;
    final AddressAdapter adapter;
    final int position;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("AddressAdapter.java", AddressDeleteClickListener.class);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.vallator.suponline.HandheldVallator.ui.activity.fixed.adapter.AddressDeleteClickListener", "android.view.View",
                "v", "", "void"), 49);
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(onClickPart, this, this, view);
        filterClick(this, view, point, ClickFilterHook.aspectOf(), (ProceedingJoinPoint) point);
    }

    // Drops clicks that follow the previous one within the hook's filter interval
    private static final void filterClick(AddressDeleteClickListener listener, View view, JoinPoint point,
            ClickFilterHook hook, ProceedingJoinPoint proceedingPoint) {
        // With the last accepted click at t and the hook's interval d, a click at t+d passes
        // because the test is >=, while one at t+d-1 takes the else branch.
        if (System.currentTimeMillis()
                - ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick()
                >= ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$FILTER_TIMEM()) {
            // The time is stored before the callback runs, so the interval applies even if the
            // callback throws; the Throwable is printed here and not passed back to the view.
            ClickFilterHook.ajc$inlineAccessFieldSet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick(System.currentTimeMillis());
            try {
                performClick(listener, view, proceedingPoint);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Log.e("ClickFilterHook", "\u91cd\u590d\u70b9\u51fb,\u5df2\u8fc7\u6ee4");
        }
    }

    AddressDeleteClickListener(AddressAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    private static final void performClick(AddressDeleteClickListener listener, View view, JoinPoint point) {
        // Reads the adapter's delete callback at click time, so a callback set after binding is
        // still used.
        listener.adapter.mOnDeleteClickListener.onDeleteClickListener(view, listener.position);
    }
}

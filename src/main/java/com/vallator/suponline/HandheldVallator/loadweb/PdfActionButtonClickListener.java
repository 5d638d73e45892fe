/*
 * Click listener for a PdfWebActivity that runs the activity's show() only when the shared 500 ms
 * repeat-click check passes. onClick builds a join point from the static part prepared at class
 * load and passes it to onClickAdvice. onClickAdvice reads the last accepted time from
 * ClickFilterHook. When enough time has passed, it records the current time and calls onClickBody;
 * otherwise it logs and drops the click. ClickFilterHook keeps one timestamp for all filtering
 * listeners, so an accepted click elsewhere also blocks this one for the window.
 */
package com.vallator.suponline.HandheldVallator.loadweb;

import android.util.Log;
import android.view.View;

import com.vallator.suponline.HandheldVallator.aspect.ClickFilterHook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 操作栏按钮点击监听，带重复点击过滤
 */

class PdfActionButtonClickListener implements View.OnClickListener {

	final PdfWebActivity outerActivity;

	PdfActionButtonClickListener(PdfWebActivity activity) {
		outerActivity = activity;
	}
	private static final void onClickBody(PdfActionButtonClickListener listener, View view, JoinPoint joinPoint) {
		listener.outerActivity.show();
	}

	@Override
	public void onClick(View view) {
		JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
		onClickAdvice(this,view,joinPoint,ClickFilterHook.aspectOf(), (ProceedingJoinPoint)joinPoint);
	}
	/**
	 * Assigned once when the class loads, so it is ready before the first click.
	 */
	private static JoinPoint.StaticPart clickJoinPoint;
	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("PdfWebActivity.java", PdfActionButtonClickListener.class);
		clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.vallator.suponline.HandheldVallator.loadweb.PdfActionButtonClickListener", "android.view.View", "v", "", "void"), 176);
	}
	private static final void onClickAdvice(PdfActionButtonClickListener listener, View view, JoinPoint joinPoint, ClickFilterHook hook, ProceedingJoinPoint proceedingJoinPoint) {
		// Example: with the last accepted click at 2000 ms, a click at 2499 gives 499 < 500 and is
		// dropped, while a click at 2500 is accepted.
		if (System.currentTimeMillis() - ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick() >= ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$FILTER_TIMEM())
			try {
				// Recorded before show() runs, so the window starts even if show() throws.
				ClickFilterHook.ajc$inlineAccessFieldSet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick(System.currentTimeMillis());
				PdfActionButtonClickListener target = listener;
				onClickBody(target, view, (JoinPoint)proceedingJoinPoint);
			} catch (Throwable e) {
				// Any Throwable from show() is printed rather than passed to the view system.
				e.printStackTrace();
			}
		else
			Log.e("ClickFilterHook", "重复点击,已过滤");
	}
}

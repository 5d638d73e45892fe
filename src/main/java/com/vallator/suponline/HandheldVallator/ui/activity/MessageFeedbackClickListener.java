/*
 * Handles clicks on the feedback button of QRresultActivity through the ClickFilterHook aspect.
 * onClick builds an AspectJ join point and passes it to an around-advice method. That method drops
 * the click if it comes within the hook's filter time of the last accepted click. An accepted
 * click records the current time on the hook and then calls the activity's toMessageFeedback.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.util.Log;
import android.view.View;

import com.vallator.suponline.HandheldVallator.aspect.ClickFilterHook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MessageFeedbackClickListener implements View.OnClickListener {

	/**
	 * Static description of this onClick execution, set once by the static initializer before any
	 * click can arrive and used for every join point that onClick creates.
	 */
	private static JoinPoint.StaticPart clickJoinPoint = null;

	final QRresultActivity activity;

	MessageFeedbackClickListener(QRresultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The listener is passed as both this and target, and the cast below expects the join
		// point from Factory.makeJP to also be a ProceedingJoinPoint.
		JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
		onClickAroundAdvice(this, v, joinPoint, ClickFilterHook.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("QRresultActivity.java", MessageFeedbackClickListener.class);
		clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.vallator.suponline.HandheldVallator.ui.activity.MessageFeedbackClickListener", "android.view.View", "v", "", "void"), 239);
	}

	// Drops clicks that follow the previous one within the hook's filter time
	private static final void onClickAroundAdvice(MessageFeedbackClickListener listener, View view, JoinPoint joinPoint, ClickFilterHook hook, ProceedingJoinPoint proceedingJoinPoint) {
		if (System.currentTimeMillis() - ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick() < ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$FILTER_TIMEM()) {
			Log.e("ClickFilterHook", "重复点击,已过滤");
		} else {
			// The time is stored before the activity call, so a click that throws still starts a
			// new filter window. With a filter time of 500, a click accepted at 1000 makes one at
			// 1300 be dropped and one at 1600 be accepted.
			ClickFilterHook.ajc$inlineAccessFieldSet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick(System.currentTimeMillis());

			try {
				onClickAroundBody(listener, view, proceedingJoinPoint);
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
	}

	private static final void onClickAroundBody(MessageFeedbackClickListener listener, View view, JoinPoint joinPoint) {
		listener.activity.toMessageFeedback();
	}
}

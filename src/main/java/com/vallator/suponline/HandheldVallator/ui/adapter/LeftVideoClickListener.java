/*
 * Handles a tap on the play button of a left-side video row by passing the view and the bound
 * position to the adapter's mOnVideoClickListener, after a time filter. onClick builds an AspectJ
 * JoinPoint from the static part set up at class load, and filterClick decides whether to
 * dispatch. A tap is dispatched only when the time since ClickFilterHook's last recorded click
 * reaches FILTER_TIMEM; the last-click time is updated first, and faster taps are logged and
 * ignored.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.util.Log;
import android.view.View;

import com.vallator.suponline.HandheldVallator.aspect.ClickFilterHook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LeftVideoClickListener implements View.OnClickListener {

  /**
   * @Action : 当前Adapater
   */
  final FeedbackDetailAdapter adapter;
  // 当前点击item position
  final int position;

  LeftVideoClickListener(FeedbackDetailAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  /**
   * describe：点击事件监听
   */
  @Override
  public void onClick(View v) {
    // Each tap builds a fresh JoinPoint around this listener and the clicked view.
    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
    filterClick(this, v, joinPoint, ClickFilterHook.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }

  /**
   * The position is the one captured when the row was bound, not re-read from the adapter at click
   * time.
   */
  private static final void dispatchClick(LeftVideoClickListener listener, View v, JoinPoint joinPoint) {
    //实现onClick方法(业务逻辑)
    listener.adapter.mOnVideoClickListener.onVideoClickListener(v, listener.position);
  }

  static private JoinPoint.StaticPart clickJoinPoint;

  /**
   * 初始化注解切入点
   */
  static private void initJoinPoints() {
    Factory factory = new Factory("FeedbackDetailAdapter.java", LeftVideoClickListener.class);
    clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.vallator.suponline.HandheldVallator.ui.adapter.LeftVideoClickListener", "android.view.View", "v", "", "void"), 180);
  }

  static {
    initJoinPoints();
  }

  @SuppressWarnings("unchecked")
  private static final void filterClick(LeftVideoClickListener listener, View v, JoinPoint joinPoint, ClickFilterHook hook, ProceedingJoinPoint proceedingJoinPoint) {
    long nowTime = System.currentTimeMillis();
    // Example with a 500 ms window: a tap 499 ms after the last recorded one is dropped, and a tap
    // 500 ms after it passes, because the check is >=.
    long time = nowTime - ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick();
    if (time >= ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$FILTER_TIMEM()) {
      ClickFilterHook.ajc$inlineAccessFieldSet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick(System.currentTimeMillis());
      // Throwables from the callback are caught and printed, so a failing video handler does not
      // propagate out of the view's click handling.
      try {
        dispatchClick(listener, v, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throwable.printStackTrace();
      }
    } else {
      Log.e("ClickFilterHook", "重复点击,已过滤");
    }
  }
}

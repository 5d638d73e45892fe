/*
 * Handles a tap on the file label of a right-side file row by forwarding the view and the bound
 * position to mOnFileClickListener, the callback shared with left file rows. onClick wraps the
 * event in an AspectJ JoinPoint built from a static part created when the class loads. filterClick
 * compares the current time with ClickFilterHook's last-click time and dispatches only when the
 * gap is at least FILTER_TIMEM. In that case it stores the new time first; otherwise it logs the
 * tap and drops it.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.util.Log;
import android.view.View;

import com.vallator.suponline.HandheldVallator.aspect.ClickFilterHook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RightFileClickListener implements View.OnClickListener {

  /**
   * @Action : 当前Adapater
   */
  final FeedbackDetailAdapter adapter;
  // 当前点击item position
  final int position;

  RightFileClickListener(FeedbackDetailAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  /**
   * describe：点击事件监听
   */
  @Override
  public void onClick(View v) {
    // The static part used here is ready before any instance exists, because initJoinPoints runs
    // in the static initializer.
    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
    filterClick(this, v, joinPoint, ClickFilterHook.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }

  /**
   * With no file callback set this throws, and filterClick's catch prints it rather than letting
   * it escape.
   */
  private static final void dispatchClick(RightFileClickListener listener, View v, JoinPoint joinPoint) {
    //实现onClick方法(业务逻辑)
    listener.adapter.mOnFileClickListener.onFileClickListener(v, listener.position);
  }

  static private JoinPoint.StaticPart clickJoinPoint;

  /**
   * 初始化注解切入点
   */
  static private void initJoinPoints() {
    Factory factory = new Factory("FeedbackDetailAdapter.java", RightFileClickListener.class);
    clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.vallator.suponline.HandheldVallator.ui.adapter.RightFileClickListener", "android.view.View", "v", "", "void"), 211);
  }

  static {
    initJoinPoints();
  }

  @SuppressWarnings("unchecked")
  private static final void filterClick(RightFileClickListener listener, View v, JoinPoint joinPoint, ClickFilterHook hook, ProceedingJoinPoint proceedingJoinPoint) {
    long nowTime = System.currentTimeMillis();
    // The difference is measured against a last-click time shared through ClickFilterHook's
    // accessors, so taps on other rows count too; with a 500 ms window, taps at 0 and 300 let only
    // the first through.
    long time = nowTime - ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick();
    if (time >= ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$FILTER_TIMEM()) {
      // Recording happens before dispatch, so a callback that throws still blocks the next tap for
      // the whole window.
      ClickFilterHook.ajc$inlineAccessFieldSet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick(System.currentTimeMillis());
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

/*
 * Handles a tap on the file label of a left-side file row by forwarding the view and the bound
 * position to the adapter's mOnFileClickListener, but only after a time filter lets the tap
 * through. onClick builds an AspectJ JoinPoint from the static part prepared when the class loads.
 * filterClick then compares the current time with the last-click time kept by ClickFilterHook. A
 * tap inside the FILTER_TIMEM window is logged and dropped; otherwise the last-click time is
 * updated and dispatchClick runs.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.util.Log;
import android.view.View;

import com.vallator.suponline.HandheldVallator.aspect.ClickFilterHook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LeftFileClickListener implements View.OnClickListener {

  /**
   * @Action : 当前Adapater
   */
  final FeedbackDetailAdapter adapter;
  // 当前点击item position
  final int position;

  LeftFileClickListener(FeedbackDetailAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  /**
   * describe：点击事件监听
   */
  @Override
  public void onClick(View v) {
    // clickJoinPoint is already set here, because the static initializer runs before any instance
    // can exist.
    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
    filterClick(this, v, joinPoint, ClickFilterHook.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }

  /**
   * If no file callback is set, this call throws; filterClick catches the exception and prints it,
   * so the tap has no visible effect.
   */
  private static final void dispatchClick(LeftFileClickListener listener, View v, JoinPoint joinPoint) {
    //实现onClick方法(业务逻辑)
    listener.adapter.mOnFileClickListener.onFileClickListener(v, listener.position);
  }

  static private JoinPoint.StaticPart clickJoinPoint;

  /**
   * 初始化注解切入点
   */
  static private void initJoinPoints() {
    Factory factory = new Factory("FeedbackDetailAdapter.java", LeftFileClickListener.class);
    clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.vallator.suponline.HandheldVallator.ui.adapter.LeftFileClickListener", "android.view.View", "v", "", "void"), 196);
  }

  static {
    initJoinPoints();
  }

  @SuppressWarnings("unchecked")
  private static final void filterClick(LeftFileClickListener listener, View v, JoinPoint joinPoint, ClickFilterHook hook, ProceedingJoinPoint proceedingJoinPoint) {
    // Example with a 500 ms window: last click at 10000, a tap at 10300 gives 300 and is dropped,
    // while a tap at 10600 gives 600 and is dispatched. A clock that moves backwards gives a
    // negative difference, which is also dropped.
    long nowTime = System.currentTimeMillis();
    long time = nowTime - ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick();
    if (time >= ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$FILTER_TIMEM()) {
      // The new time is stored before dispatch, so even a callback that throws starts a fresh
      // filter window.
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

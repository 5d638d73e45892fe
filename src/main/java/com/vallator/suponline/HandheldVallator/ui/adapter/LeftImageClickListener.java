/*
 * Handles a tap on the picture of a left-side image row by sending the view and the row's bound
 * position to the adapter's mOnClickListener, the same callback the right image rows use. onClick
 * wraps the call in an AspectJ JoinPoint built from a static part created once when the class
 * loads. filterClick lets the tap through only when at least FILTER_TIMEM has passed since the
 * last-click time held by ClickFilterHook, and records the new time before dispatching. Faster
 * taps are logged under the ClickFilterHook tag and discarded.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.util.Log;
import android.view.View;

import com.vallator.suponline.HandheldVallator.aspect.ClickFilterHook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LeftImageClickListener implements View.OnClickListener {

  /**
   * @Action : 当前Adapater
   */
  final FeedbackDetailAdapter adapter;
  // 当前点击item position
  final int position;

  LeftImageClickListener(FeedbackDetailAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  /**
   * describe：点击事件监听
   */
  @Override
  public void onClick(View v) {
    // Construction relies on the static initializer having already set clickJoinPoint.
    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
    filterClick(this, v, joinPoint, ClickFilterHook.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }

  /**
   * Any exception here, including one from an unset mOnClickListener, reaches filterClick's catch
   * and is only printed.
   */
  private static final void dispatchClick(com.vallator.suponline.HandheldVallator.ui.adapter.LeftImageClickListener listener, View v, JoinPoint joinPoint) {
    //实现onClick方法(业务逻辑)
    listener.adapter.mOnClickListener.onClickListener(v, listener.position);
  }

  static private JoinPoint.StaticPart clickJoinPoint;

  /**
   * 初始化注解切入点
   */
  static private void initJoinPoints() {
    Factory factory = new Factory("FeedbackDetailAdapter.java", com.vallator.suponline.HandheldVallator.ui.adapter.LeftImageClickListener.class);
    clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.vallator.suponline.HandheldVallator.ui.adapter.LeftImageClickListener", "android.view.View", "v", "", "void"), 135);
  }

  static {
    initJoinPoints();
  }

  private static final void filterClick(com.vallator.suponline.HandheldVallator.ui.adapter.LeftImageClickListener listener, View v, JoinPoint joinPoint, ClickFilterHook hook, ProceedingJoinPoint proceedingJoinPoint) {
    long nowTime = System.currentTimeMillis();
    // The last-click time is read and written through ClickFilterHook's accessors, so a tap on one
    // row can filter out a quick tap on another row of any kind that uses the same accessors.
    long time = nowTime - ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick();
    if (time >= ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$FILTER_TIMEM()) {
      // The stamp is taken before dispatch, so the window starts even when the callback fails.
      ClickFilterHook.ajc$inlineAccessFieldSet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick(System.currentTimeMillis());
      try {
        com.vallator.suponline.HandheldVallator.ui.adapter.LeftImageClickListener.dispatchClick(listener, v, proceedingJoinPoint);
      } catch (Throwable throwable) {
        throwable.printStackTrace();
      }
    } else {
      Log.e("ClickFilterHook", "重复点击,已过滤");
    }
  }
}

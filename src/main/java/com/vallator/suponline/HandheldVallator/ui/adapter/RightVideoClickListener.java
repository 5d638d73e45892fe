/*
 * Handles a tap on the play button of a right-side video row by passing the view and the bound
 * position to mOnVideoClickListener, the callback left video rows share. onClick builds an AspectJ
 * JoinPoint from a static part made once when the class loads. filterClick then gates the call on
 * the time since ClickFilterHook's last recorded click. When that gap reaches FILTER_TIMEM, it
 * stores the new time and dispatches; otherwise it logs the tap under the ClickFilterHook tag and
 * drops it.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.util.Log;
import android.view.View;

import com.vallator.suponline.HandheldVallator.aspect.ClickFilterHook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RightVideoClickListener implements View.OnClickListener {

  /**
   * @Action : 当前Adapater
   */
  final FeedbackDetailAdapter adapter;
  // 当前点击item position
  final int position;

  RightVideoClickListener(FeedbackDetailAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  /**
   * describe：点击事件监听
   */
  @Override
  public void onClick(View v) {
    // The static initializer sets clickJoinPoint before any instance exists, so it is available on
    // every tap.
    JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
    filterClick(this, v, joinPoint, ClickFilterHook.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }

  /**
   * The position was fixed when the row was bound; if items moved without a rebind, it can point
   * at a different bean.
   */
  private static final void dispatchClick(RightVideoClickListener listener, View v, JoinPoint joinPoint) {
    //实现onClick方法(业务逻辑)
    listener.adapter.mOnVideoClickListener.onVideoClickListener(v, listener.position);
  }

  static private JoinPoint.StaticPart clickJoinPoint;

  /**
   * 初始化注解切入点
   */
  static private void initJoinPoints() {
    Factory factory = new Factory("FeedbackDetailAdapter.java", RightVideoClickListener.class);
    clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.vallator.suponline.HandheldVallator.ui.adapter.RightVideoClickListener", "android.view.View", "v", "", "void"), 165);
  }

  static {
    initJoinPoints();
  }

  @SuppressWarnings("unchecked")
  private static final void filterClick(RightVideoClickListener listener, View v, JoinPoint joinPoint, ClickFilterHook hook, ProceedingJoinPoint proceedingJoinPoint) {
    long nowTime = System.currentTimeMillis();
    // The last-click time comes from ClickFilterHook's shared accessors, so a tap on any other
    // filtered row within the window also blocks this one; with a 500 ms window, taps 200 ms apart
    // let only the first through.
    long time = nowTime - ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$sLastclick();
    if (time >= ClickFilterHook.ajc$inlineAccessFieldGet$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$com_vallator_suponline_HandheldVallator_aspect_ClickFilterHook$FILTER_TIMEM()) {
      // Recording before dispatch means a throwing handler still starts a full filter window.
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

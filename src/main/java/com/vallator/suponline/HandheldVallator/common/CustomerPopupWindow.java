/*
 * Shows a full-screen popup with up to two option rows and a cancel row, sliding its content in on
 * show and out on dismiss. The constructor fills the rows from the given texts and icons and
 * routes every click to onClick, which reports option 0 or 1 to the registered OnItemClickListener
 * and then closes the window. The isDismiss flag, set by dismiss and cleared when the exit
 * animation ends or the popup is shown again, keeps a second dismiss from restarting the exit
 * animation.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;

import java.lang.reflect.Field;

public class CustomerPopupWindow extends PopupWindow implements View.OnClickListener {

    private Animation animationIn;
    private Animation animationOut;

    private LinearLayout ll_root;
    private boolean isDismiss = false;

    public CustomerPopupWindow(Context context, String[] textStrs, int[] icResIds) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.customer_popup_window_layout, null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable());
        setContentView(contentView);
        // Sets PopupWindow's private mLayoutInScreen flag by reflection on API 21 and later.
        fitPopupWindowOverStatusBar(this,true);

        animationIn = AnimationUtils.loadAnimation(context,R.anim.up_in);
        animationOut = AnimationUtils.loadAnimation(context,R.anim.down_out);

        ll_root = (LinearLayout) contentView.findViewById(R.id.ll_root);
        FrameLayout fl_content = (FrameLayout) contentView.findViewById(R.id.fl_content);

        LinearLayout customer_popup_window_ll = (LinearLayout) contentView.findViewById(R.id.customer_popup_window_ll);
        TextView customer_popup_window_tv1 = (TextView) contentView.findViewById(R.id.customer_popup_window_tv1);
        TextView customer_popup_window_tv_cancle = (TextView) contentView.findViewById(R.id.customer_popup_window_tv_cancel);
        TextView customer_popup_window_tv2 = (TextView) contentView.findViewById(R.id.customer_popup_window_tv2);

        // A single text hides the second row, two texts fill both rows, any other length leaves
        // the layout's own text in place, and null skips this step.
        if (textStrs != null) {
            if (textStrs.length == 1) {
                customer_popup_window_tv1.setText(textStrs[0]);
                customer_popup_window_tv2.setVisibility(View.GONE);
            } else if (textStrs.length == 2) {
                customer_popup_window_tv1.setText(textStrs[0]);
                customer_popup_window_tv2.setText(textStrs[1]);
            }
        }

        // One entry sets the first icon, two or more set both, and an empty array sets none.
        if (icResIds != null) {
            if (icResIds.length == 1) {
                customer_popup_window_tv1.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(icResIds[0]),
                        null,null,null);
            } else if (icResIds.length >= 2) {
                customer_popup_window_tv1.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(icResIds[0]),
                        null,null,null);
                customer_popup_window_tv2.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(icResIds[1]),
                        null,null,null);
            }
        }

        customer_popup_window_tv1.setOnClickListener(this);
        customer_popup_window_tv_cancle.setOnClickListener(this);
        customer_popup_window_tv2.setOnClickListener(this);

        customer_popup_window_ll.setOnClickListener(this);
        fl_content.setOnClickListener(this);
    }

    @Override
    public void showAsDropDown(View anchor) {

        try {
            // Both branches call showAtLocation with Gravity.BOTTOM; from API 24 the offset is the
            // anchor's left edge and bottom on screen, before that it is zero.
            if (Build.VERSION.SDK_INT >= 24) {
                //24>=版本不能使用showAsDropDown(view,0,0)方法,要动态的获取view底部距离父布局的高度
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                showAtLocation(anchor, Gravity.BOTTOM, location[0],location[1]+anchor.getHeight());
            } else {
                showAtLocation(anchor, Gravity.BOTTOM, 0,0);
            }
            // Cleared here so a dismiss after reshowing runs the exit animation again.
            isDismiss = false;
            ll_root.startAnimation(animationIn);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {

        // While an exit animation is running, further calls return here.
        if (isDismiss){
            return;
        }

        isDismiss = true;
        ll_root.startAnimation(animationOut);

        dismiss();

        // When the slide-out animation ends, the flag is cleared and the window is closed through
        // PopupWindow's own dismiss, deferred through a Handler on API 16 and below.
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismiss = false;
                if (Build.VERSION.SDK_INT <= 16) {
                    dismiss4Pop();
                }else {
                    CustomerPopupWindow.super.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Option rows call super.dismiss to close at once after reporting their index, then still
        // reach the animated dismiss below; without a listener they get only the animated close.
        if (id == R.id.customer_popup_window_tv1) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(0);
                super.dismiss();
            }
        }

        if (id == R.id.customer_popup_window_tv2) {
            if (onItemClickListener !=null){
                onItemClickListener.onItemClick(1);
                super.dismiss();
            }
        }

        // The container row reports index 0, just as the first text does.
        if (id == R.id.customer_popup_window_ll) {
            if (onItemClickListener !=null){
                onItemClickListener.onItemClick(0);
                super.dismiss();
            }
        }

        // Every click ends here, including cancel and the background frame, which report nothing.
        dismiss();
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    /**
     * Below API 21 this returns without change; a missing field or refused access only prints the
     * exception.
     */
    public static void fitPopupWindowOverStatusBar(PopupWindow popupWindow, boolean needFullScreen) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;

        try {
            Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
            mLayoutInScreen.setAccessible(needFullScreen);
            mLayoutInScreen.set(popupWindow, needFullScreen);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the real close to the Handler of the calling thread's Looper, so it runs after the
     * current animation callback returns.
     */
    private void dismiss4Pop() {

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                CustomerPopupWindow.super.dismiss();
            }
        });
    }
}

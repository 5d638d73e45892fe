/*
 * Shows and hides one full-screen loading popup with a spinning image, held in static fields so
 * any code can update or close it without a reference. showLoading first closes any popup already
 * showing, inflates the layout, attaches it over the activity's content view and starts the
 * animation. setText changes the message only while a popup exists, and hideLoading dismisses it
 * and clears all three fields.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;

public class Loading
{
    /**
     * The static fields hold views from the activity passed to the most recent showLoading call
     * until hideLoading clears them.
     */
    public static TextView mTextView;
    public static ImageView waitImage;
    public static PopupWindow loading;

    public static void showLoading( Activity activity)
    {
        if (activity == null)
            return;

        // Closing the previous popup first keeps no more than one showing popup referenced by
        // these fields.
        hideLoading();

        View contentView = activity.getLayoutInflater().inflate(R.layout.pop_loading_layout, null, false);
        mTextView = (TextView) contentView.findViewById(R.id.app_tv_feedback_wait_text);
        waitImage = (ImageView) contentView.findViewById(R.id.app_iv_feedback_wait_image);
        final View parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        loading = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loading.setTouchable(true);
        // The popup fills the screen and is touchable but not outside-touchable, so touches go to
        // it instead of the activity beneath.
        loading.setOutsideTouchable(false);
        loading.showAtLocation(parent, Gravity.CENTER, 0, 0);
        loading.update();
        Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.wait_loading);
        // A linear interpolator keeps the wait_loading animation at a constant speed, with no
        // easing at its start or end.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        waitImage.startAnimation(operatingAnim);
    }

    public static void hideLoading()
    {
        // Only a showing popup is cleared; if the popup exists but is not showing, the fields keep
        // their references.
        if (loading != null && loading.isShowing())
        {
            loading.dismiss();
            waitImage.clearAnimation();
            waitImage = null;
            mTextView = null;
            loading = null;
        }
    }

    /**
     * Does nothing when no popup is active, so it can be called after hideLoading without a check.
     */
    public static void setText(String info)
    {
        if (mTextView != null)
            mTextView.setText( info );
    }

    public static void setText(int info)
    {
        if (mTextView != null)
            mTextView.setText( info );
    }
}

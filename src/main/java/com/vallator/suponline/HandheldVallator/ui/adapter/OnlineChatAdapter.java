/*
 * Supplies RecyclerView rows for a chat transcript of CommonRequestEntity items, with separate
 * layouts for left and right text, left and right images, and right-side video. onCreateViewHolder
 * turns a view type into one of five holder classes. Each holder looks up its views by id once at
 * creation, including a time_chat label and an include2 container. Click and video-click callbacks
 * are stored through setters, and an image engine is created with the adapter. The item count
 * follows the supplied list, treating a null list as empty.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.engine.ImageEngine;
import com.vallator.suponline.HandheldVallator.engine.impl.GlideEngine;
import com.vallator.suponline.HandheldVallator.websocket.CommonRequestEntity;

import java.util.List;

import per.guojun.basemodule.widget.RoundImageView;

public class OnlineChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CommonRequestEntity> mList;
    private Context mContext;

    /**
     * View-type codes compared in onCreateViewHolder against whatever getItemViewType returns for
     * a position.
     */
    private static final int TYPE_RIGHT_TEXT = 1;
    private static final int TYPE_LEFT_TEXT = 2;
    private static final int TYPE_LEFT_IMAGE = 3;
    private static final int TYPE_RIGHT_IMAGE = 4;
    private static final int TYPE_RIGHT_VIDEO = 5;
    private ImageEngine mImageEngine;
    private OnClickListener mOnClickListener;
    private OnVideoClickListener mOnVideoClickListener;


    /**
     * Keeps the caller's list reference, so changes the caller makes to it appear once the adapter
     * is notified.
     */
    public OnlineChatAdapter(List<CommonRequestEntity> list, Context context) {
        mList = list;
        mContext = context;
        mImageEngine = new GlideEngine();
    }


    /**
     * Stores only the latest video callback, replacing any earlier one.
     */
    public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener){
        mOnVideoClickListener = onVideoClickListener;
    }


    /**
     * Callback receiving the tapped view and its adapter position for video rows.
     */
    public interface OnVideoClickListener{
        void onVideoClickListener(View v, int position);
    }

    public void setOnClickListener(OnClickListener onClickListener){
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener{
        void onClickListener(View v, int position);
    }


    /**
     * Any view type other than the five codes, such as 0 or 6, falls back to the left-text layout,
     * so a holder is always created.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_LEFT_TEXT) {
            // Inflating with attachToRoot false lets the RecyclerView add the view itself while
            // still applying the parent's layout parameters.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_detail_item_left, parent, false);
            holder = new ViewHolderLeftText(view);
        } else if (viewType == TYPE_RIGHT_TEXT){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_detail_item_right, parent, false);
            holder = new ViewHolderRightText(view);
        } else if (viewType == TYPE_LEFT_IMAGE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_detail_item_left_image, parent, false);
            holder = new ViewHolderLeftImage(view);
        } else if (viewType == TYPE_RIGHT_IMAGE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_detail_item_right_image, parent, false);
            holder = new ViewHolderRightImage(view);
        } else if (viewType == TYPE_RIGHT_VIDEO){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_detail_item_right_video, parent, false);
            holder = new ViewHolderRightVideo(view);
        } else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_detail_item_left, parent, false);
            holder = new ViewHolderLeftText(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderLeftText) {

        } else if (holder instanceof ViewHolderRightText){

        } else if (holder instanceof ViewHolderLeftImage){

        } else if (holder instanceof ViewHolderRightImage){

        } else if (holder instanceof ViewHolderRightVideo){

        }
    }

    @Override
    public int getItemCount() {
        return mList==null ? 0 : mList.size();
    }

    /**
     * The view type is the position itself, so position 1 selects right text, 2 left text, 3 left
     * image, 4 right image, 5 right video, and every other position the left-text fallback.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }




    /**
     * Left text row: message text, time label, a text view in the round-image area and the
     * include2 container, resolved once so binding needs no further lookups.
     */
    class ViewHolderLeftText extends RecyclerView.ViewHolder {

        TextView text;
        TextView time;
        TextView feedbackDetailItemLeftRoundImgTextview;

        LinearLayout mLinearLayout;

        ViewHolderLeftText(View view) {
            super(view);
            text = view.findViewById(R.id.app_feedback_detail_left_item_text);
            time = view.findViewById(R.id.time_chat);
            feedbackDetailItemLeftRoundImgTextview = view.findViewById(R.id.feedback_detail_item_left_round_img_textview);
            mLinearLayout = view.findViewById(R.id.include2);
        }
    }

    /**
     * Right text row, laid out like the left one but using the right-side text ids.
     */
    class ViewHolderRightText extends RecyclerView.ViewHolder {

        TextView text;
        TextView time;
        TextView appFeedbackDetailRightItemTextTv;

        LinearLayout mLinearLayout;

        ViewHolderRightText(View v) {
            super(v);
            text = v.findViewById(R.id.app_feedback_detail_right_item_text);
            time = v.findViewById(R.id.time_chat);
            appFeedbackDetailRightItemTextTv = v.findViewById(R.id.app_feedback_detail_right_item_text_tv);
            mLinearLayout = v.findViewById(R.id.include2);

        }
    }

    /**
     * Left image row: the RoundImageView holds the picture, alongside the time label and
     * container.
     */
    class ViewHolderLeftImage extends RecyclerView.ViewHolder{

        RoundImageView mRoundImageView;
        TextView time;
        TextView feedbackDetailItemLeftRoundImgTextview;

        LinearLayout mLinearLayout;

        ViewHolderLeftImage(View view) {
            super(view);
            mRoundImageView = view.findViewById(R.id.feedback_detail_item_left_round_img_view);
            time = view.findViewById(R.id.time_chat);
            feedbackDetailItemLeftRoundImgTextview = view.findViewById(R.id.feedback_detail_item_left_round_img_textview);
            mLinearLayout = view.findViewById(R.id.include2);
        }
    }

    class ViewHolderRightImage extends RecyclerView.ViewHolder{

        RoundImageView mRoundImageView;
        TextView time;
        TextView feedbackDetailItemRightRoundImgTextview;

        LinearLayout mLinearLayout;

        ViewHolderRightImage(View view) {
            super(view);
            mRoundImageView = view.findViewById(R.id.feedback_detail_item_right_round_img_view);
            time = view.findViewById(R.id.time_chat);
            feedbackDetailItemRightRoundImgTextview = view.findViewById(R.id.feedback_detail_item_right_round_img_textview);
            mLinearLayout = view.findViewById(R.id.include2);
        }
    }


    /**
     * Right video row: adds the btn ImageView from the video layout to the fields an image row
     * has.
     */
    class ViewHolderRightVideo extends RecyclerView.ViewHolder{

        RoundImageView mRoundImageView;
        TextView time;
        TextView feedbackDetailItemRightRoundVideoTextview;

        LinearLayout mLinearLayout;
        ImageView btn;

        public ViewHolderRightVideo(View view) {
            super(view);
            mRoundImageView = view.findViewById(R.id.feedback_detail_item_right_round_video_view);
            time = view.findViewById(R.id.time_chat);
            feedbackDetailItemRightRoundVideoTextview = view.findViewById(R.id.feedback_detail_item_right_round_video_textview);
            mLinearLayout = view.findViewById(R.id.include2);
            btn = view.findViewById(R.id.feedback_detail_item_right_video_btn);
        }
    }
}

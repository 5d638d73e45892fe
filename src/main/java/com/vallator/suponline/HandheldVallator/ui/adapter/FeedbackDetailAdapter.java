/*
 * Renders a feedback conversation as a RecyclerView list in which each ReplyBean becomes one of
 * eight row kinds: text, image, video or file, drawn on the right when the bean's type is 1 and on
 * the left otherwise. getItemViewType maps each bean to a kind. onCreateViewHolder inflates the
 * matching layout into a holder that caches its child views, and onBindViewHolder fills that
 * holder from the same bean. Image, video and file rows attach one of six position-carrying click
 * listener classes, which forward to the three callbacks stored here. If a callback is unset, the
 * forwarding call throws, and the listener's catch prints the stack trace instead.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.ReplyBean;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;
import com.vallator.suponline.HandheldVallator.engine.ImageEngine;
import com.vallator.suponline.HandheldVallator.engine.impl.GlideEngine;

import java.util.List;

import per.guojun.basemodule.widget.RoundImageView;

public class FeedbackDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder.
     * RecyclerView only needs them to be distinct. Each left/right pair differs only in which side
     * of the conversation the row is drawn on.
     */
    private static final int TYPE_RIGHT_TEXT = 1;
    private static final int TYPE_LEFT_TEXT = 2;
    private static final int TYPE_LEFT_IMAGE = 3;
    private static final int TYPE_RIGHT_IMAGE = 4;
    private static final int TYPE_RIGHT_VIDEO = 5;
    private static final int TYPE_LEFT_VIDEO = 6;
    private static final int TYPE_RIGHT_FILE = 7;
    private static final int TYPE_LEFT_FILE = 8;

    /**
     * Passed to the image engine when image and video rows load; layout inflation uses the
     * parent's context instead.
     */
    private Context mContext;
    /**
     * Created once per adapter and reused for every image and video row that is bound.
     */
    private ImageEngine mImageEngine;
    /**
     * Held by reference, not copied, so the caller's later changes to the same list appear once
     * the caller notifies the adapter. May be null, in which case getItemCount reports 0.
     */
    private List<ReplyBean> mList;

    /**
     * Package-visible rather than private because the separate listener classes read these fields
     * when a click arrives. The image listeners use mOnClickListener, the video ones
     * mOnVideoClickListener and the file ones mOnFileClickListener.
     */
    OnClickListener mOnClickListener;
    OnVideoClickListener mOnVideoClickListener;
    OnFileClickListener mOnFileClickListener;

    public FeedbackDetailAdapter(List<ReplyBean> list,Context context) {
        this.mList = list;
        this.mContext = context;
        mImageEngine = new GlideEngine();
    }

    /**
     * Setters may be called after rows are bound, because the listeners read the callback fields
     * only at click time, not at bind time.
     */
    public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener) {
        mOnVideoClickListener = onVideoClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setOnFileClickListener(OnFileClickListener onFileClickListener) {
        mOnFileClickListener = onFileClickListener;
    }

    /**
     * Holder for right-side text rows: the message body, the sender name and the time header.
     * Every holder looks up include2 and time_chat by the same ids, so all eight row layouts are
     * expected to provide both.
     */
    class ViewHolderRightText extends RecyclerView.ViewHolder {
        TextView text,time,appFeedbackDetailRightItemTextTv;
        LinearLayout mLinearLayout;
        ViewHolderRightText(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.app_feedback_detail_right_item_text);
            time = itemView.findViewById(R.id.time_chat);
            appFeedbackDetailRightItemTextTv = itemView.findViewById(R.id.app_feedback_detail_right_item_text_tv);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.include2);
        }
    }
    class ViewHolderLeftText extends RecyclerView.ViewHolder {
        TextView text,time,feedbackDetailItemLeftRoundImgTextview;
        LinearLayout mLinearLayout;
        ViewHolderLeftText(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.app_feedback_detail_left_item_text);
            time = itemView.findViewById(R.id.time_chat);
            feedbackDetailItemLeftRoundImgTextview = itemView.findViewById(R.id.feedback_detail_item_left_round_img_textview);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.include2);
        }
    }
    /**
     * For image rows the rounded view is both the picture target and the click target.
     */
    class ViewHolderLeftImage extends RecyclerView.ViewHolder {
        RoundImageView mRoundImageView;
        TextView time,feedbackDetailItemLeftRoundImgTextview;
        LinearLayout mLinearLayout;
        ViewHolderLeftImage(View itemView) {
            super(itemView);
            mRoundImageView = itemView.findViewById(R.id.feedback_detail_item_left_round_img_view);
            time = itemView.findViewById(R.id.time_chat);
            feedbackDetailItemLeftRoundImgTextview = itemView.findViewById(R.id.feedback_detail_item_left_round_img_textview);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.include2);


        }
    }
    class ViewHolderRightImage extends RecyclerView.ViewHolder {
        RoundImageView mRoundImageView;
        TextView time,feedbackDetailItemRightRoundImgTextview;
        LinearLayout mLinearLayout;
        ViewHolderRightImage(View itemView) {
            super(itemView);
            mRoundImageView = itemView.findViewById(R.id.feedback_detail_item_right_round_img_view);
            time = itemView.findViewById(R.id.time_chat);
            feedbackDetailItemRightRoundImgTextview = itemView.findViewById(R.id.feedback_detail_item_right_round_img_textview);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.include2);
        }
    }
    /**
     * Video rows show a thumbnail in mRoundImageView but take clicks only on btn, not on the
     * thumbnail.
     */
    class ViewHolderRightVideo extends RecyclerView.ViewHolder {
        RoundImageView mRoundImageView;
        TextView time,feedbackDetailItemRightRoundVideoTextview;
        ImageView btn;
        LinearLayout mLinearLayout;
        public ViewHolderRightVideo(View itemView) {
            super(itemView);
            mRoundImageView = itemView.findViewById(R.id.feedback_detail_item_right_round_video_view);
            time = itemView.findViewById(R.id.time_chat);
            feedbackDetailItemRightRoundVideoTextview = itemView.findViewById(R.id.feedback_detail_item_right_round_video_textview);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.include2);
            btn = itemView.findViewById(R.id.feedback_detail_item_right_video_btn);
        }
    }
    class ViewHolderLeftVideo extends RecyclerView.ViewHolder {
        RoundImageView mRoundImageView;
        TextView time,feedbackDetailItemLeftRoundVideoTextview;
        LinearLayout mLinearLayout;
        ImageView btn;
        ViewHolderLeftVideo(View itemView) {
            super(itemView);
            mRoundImageView = itemView.findViewById(R.id.feedback_detail_item_left_round_video_view);
            time = itemView.findViewById(R.id.time_chat);
            feedbackDetailItemLeftRoundVideoTextview = itemView.findViewById(R.id.feedback_detail_item_left_round_video_textview);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.include2);
            btn = itemView.findViewById(R.id.feedback_detail_item_left_video_btn);
        }
    }

    /**
     * File rows have no picture; the file text view shows the bean's text and is also the click
     * target.
     */
    class ViewHolderRightFile extends RecyclerView.ViewHolder{
        TextView time,feedbackDetailItemRightRoundFileTextview;
        TextView appFeedbackDetailRightFileText;
        LinearLayout mLinearLayout;
        public ViewHolderRightFile(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time_chat);
            feedbackDetailItemRightRoundFileTextview = itemView.findViewById(R.id.feedback_detail_item_right_round_file_textview);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.include2);
            appFeedbackDetailRightFileText = itemView.findViewById(R.id.app_feedback_detail_right_file_text);
        }
    }
    class ViewHolderLeftFile extends RecyclerView.ViewHolder{
        TextView time,feedbackDetailItemLeftRoundFileTextview;
        TextView appFeedbackDetailLeftFileText;
        LinearLayout mLinearLayout;
        ViewHolderLeftFile(View itemView){
            super(itemView);
            time = itemView.findViewById(R.id.time_chat);
            feedbackDetailItemLeftRoundFileTextview = itemView.findViewById(R.id.feedback_detail_item_left_round_file_textview);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.include2);
            appFeedbackDetailLeftFileText = itemView.findViewById(R.id.app_feedback_detail_left_file_text);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Each view type inflates its own layout with attachToRoot false, because RecyclerView
        // attaches the row itself. Example: TYPE_RIGHT_FILE (7) inflates
        // feedback_detail_item_right_file into a ViewHolderRightFile.
        RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_LEFT_TEXT){
            holder = new ViewHolderLeftText(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_detail_item_left, parent, false));
        }else if(viewType == TYPE_RIGHT_TEXT){
            holder = new ViewHolderRightText(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_detail_item_right, parent, false));
        }else if(viewType == TYPE_LEFT_IMAGE){
            holder = new ViewHolderLeftImage(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_detail_item_left_image, parent, false));
        }else if(viewType == TYPE_RIGHT_IMAGE){
            holder = new ViewHolderRightImage(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_detail_item_right_image, parent, false));
        }else if(viewType == TYPE_LEFT_VIDEO){
            holder = new ViewHolderLeftVideo(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_detail_item_left_video, parent, false));
        }else if(viewType == TYPE_RIGHT_VIDEO){
            holder = new ViewHolderRightVideo(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_detail_item_right_video, parent, false));
        }else if(viewType == TYPE_LEFT_FILE){
            holder = new ViewHolderLeftFile(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_detail_item_left_file,parent,false));
        }else if(viewType == TYPE_RIGHT_FILE){
            holder = new ViewHolderRightFile(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_detail_item_right_file,parent,false));
        } else{
            holder = new ViewHolderLeftText(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_detail_item_left, parent, false));
        }

        return holder;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){
        // Branches on the holder's class, which follows from the view type getItemViewType
        // returned for this position, so the bean fields read in each branch fit that row kind.
        // Text rows get no click listener.
        if(holder instanceof ViewHolderLeftText){
            ((ViewHolderLeftText)holder).text.setText(mList.get(position).getText());
            ((ViewHolderLeftText)holder).feedbackDetailItemLeftRoundImgTextview.setText(mList.get(position).getReply_name());
            // The time header is set to VISIBLE or GONE on every bind, not only when it is shown,
            // because holders are recycled; a reused row would otherwise keep a header from its
            // previous item. When shown, post_time is formatted by TimeTransfer.transChatTime.
            if(mList.get(position).isTime_tag()){
                ((ViewHolderLeftText)holder).mLinearLayout.setVisibility(View.VISIBLE);
                ((ViewHolderLeftText)holder).time.setText(TimeTransfer.transChatTime(mList.get(position).getPost_time()));

            }else {
                ((ViewHolderLeftText)holder).mLinearLayout.setVisibility(View.GONE);
            }

        }else if(holder instanceof ViewHolderRightText){
            ((ViewHolderRightText)holder).text.setText(mList.get(position).getText());
            ((ViewHolderRightText)holder).appFeedbackDetailRightItemTextTv.setText(mList.get(position).getReply_name());
            if(mList.get(position).isTime_tag()){
                ((ViewHolderRightText)holder).mLinearLayout.setVisibility(View.VISIBLE);
                ((ViewHolderRightText)holder).time.setText(TimeTransfer.transChatTime(mList.get(position).getPost_time()));

            }else {
                ((ViewHolderRightText)holder).mLinearLayout.setVisibility(View.GONE);
            }

        }else if(holder instanceof ViewHolderLeftImage){
            // For image rows, getText holds the picture's location as a URI string rather than
            // message text; it is parsed and loaded into the rounded view. A new listener replaces
            // the previous one on every bind and captures this position, so rows must be rebound
            // when items move for clicks to report the right index.
            mImageEngine.loadImage(mContext, ((ViewHolderLeftImage)holder).mRoundImageView, Uri.parse(mList.get(position).getText()));
            ((ViewHolderLeftImage)holder).mRoundImageView.setOnClickListener(new LeftImageClickListener(this, position));
            ((ViewHolderLeftImage)holder).feedbackDetailItemLeftRoundImgTextview.setText(mList.get(position).getReply_name());
            if(mList.get(position).isTime_tag()){
                ((ViewHolderLeftImage)holder).mLinearLayout.setVisibility(View.VISIBLE);
                ((ViewHolderLeftImage)holder).time.setText(TimeTransfer.transChatTime(mList.get(position).getPost_time()));

            }else {
                ((ViewHolderLeftImage)holder).mLinearLayout.setVisibility(View.GONE);
            }
        }
        else if(holder instanceof ViewHolderRightImage){
            // Mirrors the left image branch but goes through RightImageClickListener. Both sides
            // end at mOnClickListener, so the callback can tell the sides apart only by looking up
            // the bean at the reported position.
            mImageEngine.loadImage(mContext, ((ViewHolderRightImage)holder).mRoundImageView, Uri.parse(mList.get(position).getText()));
            ((ViewHolderRightImage)holder).mRoundImageView.setOnClickListener(new RightImageClickListener(this, position));
            ((ViewHolderRightImage)holder).feedbackDetailItemRightRoundImgTextview.setText(mList.get(position).getReply_name());
            if(mList.get(position).isTime_tag()){
                ((ViewHolderRightImage)holder).mLinearLayout.setVisibility(View.VISIBLE);
                ((ViewHolderRightImage)holder).time.setText(TimeTransfer.transChatTime(mList.get(position).getPost_time()));

            }else {
                ((ViewHolderRightImage)holder).mLinearLayout.setVisibility(View.GONE);
            }
        }else if(holder instanceof ViewHolderRightVideo){
            // Video rows also treat getText as an image URI, loaded as the thumbnail; the play
            // button, not the picture, carries the listener.
            mImageEngine.loadImage(mContext, ((ViewHolderRightVideo)holder).mRoundImageView, Uri.parse(mList.get(position).getText()));
            ((ViewHolderRightVideo)holder).btn.setOnClickListener(new RightVideoClickListener(this, position));
            ((ViewHolderRightVideo)holder).feedbackDetailItemRightRoundVideoTextview.setText(mList.get(position).getReply_name());
            if(mList.get(position).isTime_tag()){
                ((ViewHolderRightVideo)holder).mLinearLayout.setVisibility(View.VISIBLE);
                ((ViewHolderRightVideo)holder).time.setText(TimeTransfer.transChatTime(mList.get(position).getPost_time()));

            }else {
                ((ViewHolderRightVideo)holder).mLinearLayout.setVisibility(View.GONE);
            }
        }else if(holder instanceof ViewHolderLeftVideo){
            // Left video rows mirror the right ones, and both listener classes forward to
            // mOnVideoClickListener.
            mImageEngine.loadImage(mContext, ((ViewHolderLeftVideo)holder).mRoundImageView, Uri.parse(mList.get(position).getText()));
            ((ViewHolderLeftVideo)holder).btn.setOnClickListener(new LeftVideoClickListener(this, position));
            ((ViewHolderLeftVideo)holder).feedbackDetailItemLeftRoundVideoTextview.setText(mList.get(position).getReply_name());
            if(mList.get(position).isTime_tag()){
                ((ViewHolderLeftVideo)holder).mLinearLayout.setVisibility(View.VISIBLE);
                ((ViewHolderLeftVideo)holder).time.setText(TimeTransfer.transChatTime(mList.get(position).getPost_time()));

            }else {
                ((ViewHolderLeftVideo)holder).mLinearLayout.setVisibility(View.GONE);
            }
        }else if(holder instanceof ViewHolderLeftFile){
            ((ViewHolderLeftFile)holder).appFeedbackDetailLeftFileText.setText(mList.get(position).getText());
            ((ViewHolderLeftFile)holder).feedbackDetailItemLeftRoundFileTextview.setText(mList.get(position).getReply_name());
            ((ViewHolderLeftFile)holder).appFeedbackDetailLeftFileText.setOnClickListener(new LeftFileClickListener(this, position));
            // File rows, filled just above with getText as the visible label and click target,
            // follow the same time-header rule as every other kind.
            if(mList.get(position).isTime_tag()){
                ((ViewHolderLeftFile)holder).mLinearLayout.setVisibility(View.VISIBLE);
                ((ViewHolderLeftFile)holder).time.setText(TimeTransfer.transChatTime(mList.get(position).getPost_time()));
            }else {
                ((ViewHolderLeftFile)holder).mLinearLayout.setVisibility(View.GONE);
            }
        }else if(holder instanceof ViewHolderRightFile){
            ((ViewHolderRightFile)holder).appFeedbackDetailRightFileText.setText(mList.get(position).getText());
            ((ViewHolderRightFile)holder).feedbackDetailItemRightRoundFileTextview.setText(mList.get(position).getReply_name());
            ((ViewHolderRightFile)holder).appFeedbackDetailRightFileText.setOnClickListener(new RightFileClickListener(this, position));
            // Same header handling as the left file row; a missing time_tag hides the header even
            // if post_time is set.
            if(mList.get(position).isTime_tag()){
                ((ViewHolderRightFile)holder).mLinearLayout.setVisibility(View.VISIBLE);
                ((ViewHolderRightFile)holder).time.setText(TimeTransfer.transChatTime(mList.get(position).getPost_time()));
            }else {
                ((ViewHolderRightFile)holder).mLinearLayout.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public int getItemCount(){
        // A null list counts as empty, so RecyclerView never asks for a view type or a bind at any
        // position.
        if (mList == null) return 0;
            return mList.size();
    }

    // text_type: 2 image, 3 video, 4 file, anything else text
    @Override
    public int getItemViewType(int position){
        int type;
        // The side depends on type alone: exactly 1 means right, and any other value, including 0,
        // means left. Example: type 1 with text_type 2 gives TYPE_RIGHT_IMAGE (4); type 2 with
        // text_type 7 hits the default and gives TYPE_LEFT_TEXT (2).
        if(mList.get(position).getType() == 1){
            switch (mList.get(position).getText_type()){
                case 2:
                    type = TYPE_RIGHT_IMAGE;
                    break;
                case 3:
                    type = TYPE_RIGHT_VIDEO;
                    break;
                case 4:
                    type = TYPE_RIGHT_FILE;
                    break;
                default:type = TYPE_RIGHT_TEXT;
            }

        }else {
            switch (mList.get(position).getText_type()){
                case 2:
                    type = TYPE_LEFT_IMAGE;
                    break;
                case 3:
                    type = TYPE_LEFT_VIDEO;
                    break;
                case 4:
                    type = TYPE_LEFT_FILE;
                    break;
                default:type = TYPE_LEFT_TEXT;
            }
        }

        return type;
    }


    public Uri getUriFromDrawableRes(Context context, int id) {
        Resources resources = context.getResources();
        String path = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + resources.getResourcePackageName(id) + "/"
                + resources.getResourceTypeName(id) + "/"
                + resources.getResourceEntryName(id);
        return Uri.parse(path);
    }


    /**
     * Callback for image rows on both sides; position is the adapter position captured when the
     * row was last bound.
     */
    public interface OnClickListener {
        void onClickListener(View view,int position);
    }

    /**
     * Callback for video rows, fired from the play button of either side.
     */
    public interface OnVideoClickListener {
        void onVideoClickListener(View view,int position);
    }
    /**
     * Callback for file rows, fired from the file text view of either side.
     */
    public interface OnFileClickListener {
        void onFileClickListener(View view,int position);
    }
}

/*
 * Shows the attachments of a repair-order detail as a grid of square thumbnails, four per row.
 * onCreateViewHolder sizes each cell from the display width minus the feedback margin.
 * onBindViewHolder loads each thumbnail from the server file endpoint by attachment id through a
 * GlideEngine, and shows the tag icon only for attachments of type 4. Taps on a thumbnail go to
 * the listener given to setOnItemClickListener, which must be set before the first tap because it
 * is called without a null check.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixingOrderFileDetail;
import com.vallator.suponline.HandheldVallator.engine.ImageEngine;
import com.vallator.suponline.HandheldVallator.engine.impl.GlideEngine;

import java.util.List;

import per.guojun.basemodule.widget.RoundImageView;

public class FixedFileDetailFileAdapter extends RecyclerView.Adapter<FixedFileDetailFileAdapter.ViewHolder>{

    Context mContext;
    List<FixingOrderFileDetail.EnclosuresBean> mList;
    OnItemClickListener mOnItemClickListener;

    /**
     * Created once in the constructor and reused for every bind.
     */
    ImageEngine mImageEngine;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RoundImageView mRoundImageView;

        ImageView mImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mRoundImageView = (RoundImageView)itemView.findViewById(R.id.fixed_file_card_image_view);
            mImageView = (ImageView)itemView.findViewById(R.id.fixed_file_card_video_view_tag);
        }
    }

    public FixedFileDetailFileAdapter(Context context, List<FixingOrderFileDetail.EnclosuresBean> list) {
        mContext = context;
        mList = list;
        mImageEngine = new GlideEngine();
    }

    @NonNull
    @Override
    public FixedFileDetailFileAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root must be a RelativeLayout for this cast to succeed.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.fixed_file_image, parent, false);

        final WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);

        final Display display = windowManager.getDefaultDisplay();

        // getDimension returns pixels, so the width below is in pixels too.
        float mStringMargin = mContext.getResources().getDimension(R.dimen.feedback_margin);

        // four square cells per row, inside the horizontal margins
        int width = (int) (display.getWidth() - mStringMargin * 2) / 4;

        // Worked example: a 1080 px display with a 31 px margin gives (int)(1080 - 62) = 1018, and
        // 1018 / 4 = 254 by integer division, so each cell is 254 × 254.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);

        // These margins are raw pixels, not dp.
        layoutParams.setMargins(10, 10, 10, 10);

        view.setLayoutParams(layoutParams);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FixedFileDetailFileAdapter.ViewHolder holder, int position) {

        // The URL is the base from the string resource plus the file path and the attachment id,
        // so id 42 gives "<base>/ums/api/file?id=42".
        mImageEngine.loadImage(mContext,holder.mRoundImageView, Uri.parse(mContext.getString(R.string.basemodule_file_url)+"/ums/api/file?id="+mList.get(position).getId()));

        // Every branch sets visibility explicitly because holders are recycled, and a reused cell
        // would otherwise keep a tag that was visible earlier.
        if (mList.get(position).getType()==2){
            holder.mImageView.setVisibility(View.GONE);
        }else if (mList.get(position).getType()==4){
            holder.mImageView.setVisibility(View.VISIBLE);
        }else {
            holder.mImageView.setVisibility(View.GONE);
        }

        holder.mRoundImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not captured at bind time, so it
                // stays correct if items have moved since binding.
                mOnItemClickListener.onItemClickListener(view,holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList==null?0:mList.size();
    }
}

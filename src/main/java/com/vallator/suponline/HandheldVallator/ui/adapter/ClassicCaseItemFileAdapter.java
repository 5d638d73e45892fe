/*
 * Shows thumbnails for the files attached to a classic case in a RecyclerView. Files of type "1"
 * are loaded from the URI held in their id through GlideEngine. Every other type shows the bundled
 * classic_pdf drawable. Taps on a thumbnail report the adapter position and the view to the
 * OnClickListener set by the caller.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.classiccase.ClassicCaseItemFileBean;
import com.vallator.suponline.HandheldVallator.engine.ImageEngine;
import com.vallator.suponline.HandheldVallator.engine.impl.GlideEngine;

import java.util.List;

public class ClassicCaseItemFileAdapter extends RecyclerView.Adapter<ClassicCaseItemFileAdapter.ClassicCaseImageHolder> {

    List<ClassicCaseItemFileBean> mList;
    Context mContext;
    ImageEngine mImageEngine;

    OnClickListener mOnClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public ClassicCaseItemFileAdapter(List<ClassicCaseItemFileBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
        // Each adapter creates its own GlideEngine and uses it only through the ImageEngine
        // interface.
        this.mImageEngine = new GlideEngine();
    }

    @Override
    public ClassicCaseImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.classic_case_detail_image_item_layout, parent, false);
        return new ClassicCaseImageHolder(view);
    }

    @Override
    public void onBindViewHolder(final ClassicCaseImageHolder holder, int position) {
        // Calling equals on the literal means a null type does not throw; it falls through to the
        // PDF branch.
        if ("1".equals(mList.get(position).getType())){
            // The file id itself is parsed as the image URI.
            mImageEngine.loadImage(mContext, holder.mImageView, Uri.parse(mList.get(position).getId()));
        }else {
            mImageEngine.loadImage(mContext,holder.mImageView,Uri.parse("android.resource://" +
                    mContext.getResources().getResourcePackageName(R.drawable.classic_pdf) + "/"
                    + mContext.getResources().getResourceTypeName(R.drawable.classic_pdf) + "/"
                    + mContext.getResources().getResourceEntryName(R.drawable.classic_pdf)));
        }

        // getLayoutPosition is read at tap time, so it reflects the row's current place.
        // setOnClickListener must have been called first, since mOnClickListener is used here
        // without a check.
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onClick(holder.getLayoutPosition(), v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mList == null ? 0 : mList.size();
    }

    class ClassicCaseImageHolder extends RecyclerView.ViewHolder {

        ImageView mImageView;

        public ClassicCaseImageHolder(View itemView) {
            super(itemView);

            mImageView = (ImageView) itemView.findViewById(R.id.app_classic_case_detail_item_image);

        }
    }

    public interface OnClickListener{
        public void onClick(int position, View view);
    }

}

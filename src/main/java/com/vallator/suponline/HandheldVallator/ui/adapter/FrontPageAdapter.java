/*
 * Builds front-page cards from FrontPageBean items. Each card shows a title, a subtitle and an
 * image loaded from the item's picture URL through a GlideEngine that is created once per adapter.
 * Tapping a card's LinearLayout calls the OnItemClickListener registered with
 * setOnItemClickListener, passing the card's layout position at the moment of the tap.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.FrontPageBean;
import com.vallator.suponline.HandheldVallator.engine.ImageEngine;
import com.vallator.suponline.HandheldVallator.engine.impl.GlideEngine;

import java.util.List;

/**
 * @description: 首页
 */

public class FrontPageAdapter extends RecyclerView.Adapter<FrontPageAdapter.ViewHolder> {
    private List<FrontPageBean> mList;
    private Context mContext;
    private ImageEngine mImageEngine;
    /**
     * Must be set before a card is tapped, because onClick calls it without a null check.
     */
    OnItemClickListener mOnItemClickListener;

    /**
     * The raw List is stored unchecked and read as FrontPageBean items in onBindViewHolder, so an
     * element of any other type fails there with a ClassCastException.
     */
    public FrontPageAdapter(List list, Context context) {
        this.mList = list;
        this.mContext = context;
        mImageEngine = new GlideEngine();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.front_page_rv_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.title.setText(mList.get(position).getTitle());
        holder.subTiltle.setText(mList.get(position).getSubTitle());
        // A new listener is set on each bind, so a recycled holder reads its own current layout
        // position when tapped.
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClickListener(view, holder.getLayoutPosition());
            }
        });
        // The URL string is parsed into a Uri and handed to the shared image engine, which loads
        // it into this holder's ImageView.
        mImageEngine.loadImage(mContext, holder.mImageView, Uri.parse(mList.get(position).getPicUrl()));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cards, so binding never reads it.
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView subTiltle;
        private ImageView mImageView;
        private LinearLayout mLinearLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.front_page_rv_item_iv);
            title = itemView.findViewById(R.id.front_page_rv_item_title);
            subTiltle = itemView.findViewById(R.id.front_page_rv_item_subtitle);
            mLinearLayout = itemView.findViewById(R.id.front_page_rv_item_ll);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Callback for card taps, where position is an index into the list passed to the constructor.
     */
    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }
}

/*
 * Fills a RecyclerView with delivery-tracking entries drawn as a vertical timeline. Each row shows
 * the entry's status, its time split by TimeTransfer into an hour-minute part and a day part, a
 * dot image, and connector lines above and below the dot. onBindViewHolder first makes both lines
 * visible, then the row's position decides what to hide. The first row hides its top line and gets
 * a highlighted spot image, and the last row hides its bottom line, so the line runs only between
 * entries.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.ExpressBean;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;

import java.util.List;

/**
 * @description: 物流
 */

public class ExpressListAdapter extends RecyclerView.Adapter<ExpressListAdapter.ViewHolder> {
    /**
     * The caller's list is kept by reference, so changes to it appear in rows only when they are
     * next bound.
     */
    private List<ExpressBean.ListBean> mTracesBeans;
    private Context mContext;

    public ExpressListAdapter(List<ExpressBean.ListBean> list, Context context) {
        this.mTracesBeans = list;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.express_rv_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both lines are reset here because a recycled holder may still have an INVISIBLE line
        // from an earlier first or last position.
        holder.topLine.setVisibility(View.VISIBLE);
        holder.bottomLine.setVisibility(View.VISIBLE);
        holder.tvExpressText.setText(mTracesBeans.get(position).getStatus());
        // The same time value is formatted twice: hours and minutes here, the day on the next
        // line.
        holder.express_item_time_tv1.setText(TimeTransfer.transDateToHoursAndMins(mTracesBeans.get(position).getTime()));
        holder.express_item_time_tv2.setText(TimeTransfer.transDateToDay(mTracesBeans.get(position).getTime()));
        if (position==0){
            holder.topLine.setVisibility(View.INVISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.mImageView.setImageResource(R.drawable.imp_spot);
        }else {
            holder.mImageView.setImageResource(R.drawable.dot);
        }
        // This check runs after the first-entry check. With a single entry both apply: the top
        // line stays hidden and the bottom line is hidden.
        if (position==mTracesBeans.size()-1){
            // With three entries, position 2 gets a visible top line and a hidden bottom line,
            // while position 0 keeps its hidden top line from the first check.
            holder.topLine.setVisibility(position==0 ? View.INVISIBLE : View.VISIBLE);
            holder.bottomLine.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never reads it.
        return mTracesBeans != null ? mTracesBeans.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvExpressText;
        TextView express_item_time_tv1;
        TextView express_item_time_tv2;
        View topLine;
        View bottomLine;
        ImageView mImageView;

        ViewHolder(View itemView) {
            super(itemView);
            tvExpressText = itemView.findViewById(R.id.tv_express_text);
            express_item_time_tv1 = itemView.findViewById(R.id.express_item_time_tv1);
            express_item_time_tv2 = itemView.findViewById(R.id.express_item_time_tv2);
            topLine = itemView.findViewById(R.id.view_top_line);
            bottomLine = itemView.findViewById(R.id.view_bottom_line);
            mImageView = itemView.findViewById(R.id.view_left_image);
        }
    }

}

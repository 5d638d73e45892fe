/*
 * Lists user feedback records, with each row showing the feedback text, its post time formatted by
 * TimeTransfer as a slash-separated day, and a type label from FeedBackType. Taps on a row's
 * LinearLayout go to the OnItemClick callback set through setOnItemClick, along with the row's
 * current layout position.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.FeedbackBean;
import com.vallator.suponline.HandheldVallator.common.FeedBackType;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListAdapter extends RecyclerView.Adapter<FeedbackListAdapter.ViewHolder> {

    /**
     * This empty list is replaced by the constructor argument, which must not be null, since
     * getItemCount calls size on it without a check.
     */
    private List<FeedbackBean> mList = new ArrayList<>();
    /**
     * Must be set before any row is tapped, because the click handler calls it with no null check.
     */
    OnItemClick mOnItemClick;

    public interface OnItemClick {
        void onItemClick(View view, int position);
    }

    public void setOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    public FeedbackListAdapter(List<FeedbackBean> list) {
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_list_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.text.setText(mList.get(position).getText());
        // A new TimeTransfer is created on each bind to call this instance method.
        holder.time.setText(new TimeTransfer().toTransDateToDaySlash(mList.get(position).getPost_time()));
        holder.type.setText(FeedBackType.getFeedBackType(mList.get(position).getType()));
        // Each bind installs a fresh listener, which replaces the one a recycled holder kept from
        // its previous row.
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getLayoutPosition is read at click time, so the index stays current even if rows
                // moved after binding, which the captured position would not.
                mOnItemClick.onItemClick(view, holder.getLayoutPosition());
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView text;
        TextView time;
        TextView type;
        LinearLayout mLinearLayout;

        ViewHolder(View view) {
            super(view);
            mLinearLayout = view.findViewById(R.id.app_feedback_item_ll);
            text = view.findViewById(R.id.app_feedback_list_item_text);
            time = view.findViewById(R.id.app_feedback_list_item_time);
            type = view.findViewById(R.id.app_feedback_list_item_type);
        }

    }
}

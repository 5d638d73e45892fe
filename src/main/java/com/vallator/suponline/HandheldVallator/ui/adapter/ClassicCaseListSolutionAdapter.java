/*
 * Shows a fixed header row followed by one row per solution bean, each giving a reason and its
 * solution. getItemCount adds one to the list size for the header, and getItemViewType sends
 * position 0 to TITLE and every other position to CONTENT. onCreateViewHolder inflates the layout
 * that matches the type. onBindViewHolder fills only content rows, so the header keeps the text
 * from its layout.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.classiccase.ClassicCaseSolutionBean;

import java.util.List;

public class ClassicCaseListSolutionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ClassicCaseSolutionBean> mList;
    Context mContext;

    /**
     * These view-type codes link getItemViewType to onCreateViewHolder and must stay different
     * from each other.
     */
    final int TITLE = 1;
    final int CONTENT = 2;


    public ClassicCaseListSolutionAdapter(List<ClassicCaseSolutionBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TITLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.classic_case_list_solution_item_title_layout, parent, false);
            viewHolder = new TitleViewHolder(view);
        } else if (viewType == CONTENT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.classic_case_list_solution_item_content_layout, parent, false);
            viewHolder = new ContentViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.classic_case_list_solution_item_title_layout, parent, false);
            viewHolder = new TitleViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // position 0 is the title row, so content rows are shifted by one
        if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).reason.setText(mList.get(position - 1).getReason());
            ((ContentViewHolder) holder).method.setText(mList.get(position - 1).getSolution());
        }

    }

    @Override
    public int getItemCount() {
        // For 3 solutions there are 4 rows, and positions 1 to 3 read list indexes 0 to 2. A null
        // list still shows the header alone.
        return mList != null ? mList.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TITLE;
        } else {
            return CONTENT;
        }
    }

    /**
     * Looks up the same view ids as ContentViewHolder, but it is never bound. onBindViewHolder
     * tells the two holders apart only by instanceof.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView reason;
        TextView method;

        public TitleViewHolder(View itemView) {
            super(itemView);
            reason = (TextView) itemView.findViewById(R.id.app_classic_case_list_solution_item_reason);
            method = (TextView) itemView.findViewById(R.id.app_classic_case_list_solution_item_method);
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {

        /**
         * reason is filled from getReason and method from getSolution of the bean one index before
         * the row's position.
         */
        TextView reason;
        TextView method;

        public ContentViewHolder(View itemView) {
            super(itemView);
            reason = (TextView) itemView.findViewById(R.id.app_classic_case_list_solution_item_reason);
            method = (TextView) itemView.findViewById(R.id.app_classic_case_list_solution_item_method);
        }
    }

}

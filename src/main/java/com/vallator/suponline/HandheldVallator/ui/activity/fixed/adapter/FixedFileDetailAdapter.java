/*
 * Lists the devices of an order file in a RecyclerView, one text line per DevicesBean, taking the
 * items from the list given to the constructor. Bind shows only the name for type 1 and the name
 * followed by the count for any other type, and a null list gives no rows.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixingOrderFileDetail;

import java.util.List;

public class FixedFileDetailAdapter extends RecyclerView.Adapter<FixedFileDetailAdapter.ViewHolder>{
    Context mContext;
    List<FixingOrderFileDetail.DevicesBean> mList;

    public FixedFileDetailAdapter(Context context, List<FixingOrderFileDetail.DevicesBean> list){
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.fixed_new_problem_item_child_rv_item_layout,viewGroup,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // For a device named X with count 3, type 1 shows "X", while type 2 shows "X    3" with
        // four spaces between.
        if (mList.get(i).getType() == 1){
            viewHolder.mTextView.setText(""+mList.get(i).getName());
        }else {
            viewHolder.mTextView.setText(mList.get(i).getName()+"    "+mList.get(i).getNum());

        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.fixed_new_problem_item_child_rv_item_layout_tv);
        }
    }
}

/*
 * RecyclerView adapter that inflates R.layout.popwindow_text for each row, with one row per list
 * element. onBindViewHolder sets nothing, so every row keeps the layout's default content.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.pointinspection;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallator.suponline.HandheldVallator.R;

import java.util.List;

/**
 * 文件adapter
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder> {

    List<Object> mList;
    Context mContext;

    public FileAdapter(List<Object> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.popwindow_text, viewGroup, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

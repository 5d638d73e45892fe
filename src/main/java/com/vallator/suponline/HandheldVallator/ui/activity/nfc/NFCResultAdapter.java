/*
 * Shows name and value pairs in a RecyclerView, one row per DataBean, each inflated from the
 * nfc_result_item layout. The list given to the constructor is held by reference and read on every
 * bind and count, so a null list shows no rows.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.nfc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.nfc.DataBean;

import java.util.List;

/**
 * nfc读取结果列表，每行为名称和值
 */
public class NFCResultAdapter extends RecyclerView.Adapter<NFCResultAdapter.ViewHolder> {
    private Context mContext;
    private List<DataBean> mList;

    public NFCResultAdapter(Context context, List<DataBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.nfc_result_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both fields are set on every bind, because a holder may be reused for another row and
        // would otherwise keep its old text.
        holder.name.setText(mList.get(position).getName());
        holder.value.setText(mList.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Finds the two text views once per inflated row, so each bind only has to set text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView value;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.nfc_result_item_name);
            value = itemView.findViewById(R.id.nfc_result_item_value);
        }
    }
}

/*
 * Lists DocumentBean items in a single row layout, showing the title plus a second line that holds
 * either the keyword or the progress text. onBindViewHolder sends taps through
 * DownloadingClickListener, which applies the shared click filter and then calls
 * mOnItemClickListener. Long presses go straight to mOnItemLongClickListener. Both listeners
 * receive the position taken from the holder when the row was bound, not when the event fires.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.DocumentBean;

import java.util.List;

public class DocumentDownloadingAdapter extends RecyclerView.Adapter<DocumentDownloadingAdapter.ViewHolder>{
    /**
     * Kept by reference and read by position on each bind; getItemCount treats null as empty.
     */
    private List<DocumentBean> mList;
    private Context mContext;

    /**
     * 长按事件
     */
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * 点击事件
     */
    OnItemClickListener mOnItemClickListener;

    /**
     * The field this sets has package access because DownloadingClickListener reads it directly.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * 点击事件
     */
    public interface OnItemClickListener {
        void onItemClickListener(View v,int pos);
    }
    /**
     * 长按事件
     */
    public interface OnItemLongClickListener {
        void onItemLongClickListener(View v,int pos);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    public DocumentDownloadingAdapter(List<DocumentBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ConstraintLayout mConstraintLayout;
        TextView title;
        /**
         * A single view that shows either the progress or the keyword, never both.
         */
        TextView keyword;

        public ViewHolder(View view){
            super(view);
            mConstraintLayout = view.findViewById(R.id.document_list_cl);
            title = view.findViewById(R.id.app_document_downloading_list_rv_title);
            keyword = view.findViewById(R.id.app_document_downloading_list_rv_keyword);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Every row uses the same layout, so viewType is not consulted.
        view = LayoutInflater.from(mContext).inflate(R.layout.document_downloading_item_layout, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Taken at bind time and captured by both listeners, so if rows are inserted or removed
        // above this one, it keeps reporting the old place until it is bound again.
        final int pos = holder.getLayoutPosition();
        //点击事件
        holder.mConstraintLayout.setOnClickListener(new DownloadingClickListener(this, pos));

        //长按事件
        holder.mConstraintLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnItemLongClickListener.onItemLongClickListener(v,pos);

                // Returning true consumes the long press.
                return true;
            }
        });


        holder.title.setText(mList.get(position).getTitle());
        // Cleared for null or empty progress so a recycled row does not keep the text of the item
        // it showed before.
        if("".equals(mList.get(position).getProgress()) || mList.get(position).getProgress() == null){
            holder.keyword.setText("");
        }else{
            holder.keyword.setText(mList.get(position).getProgress());
        }

        // A non-empty keyword overwrites what progress set: progress "p" with keyword "k" shows
        // "k", and with a null or empty keyword it shows "p".
        if(!("".equals(mList.get(position).getKeyword())) && mList.get(position).getKeyword() != null){
            holder.keyword.setText(mList.get(position).getKeyword());
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mList==null?0:mList.size();
    }
}

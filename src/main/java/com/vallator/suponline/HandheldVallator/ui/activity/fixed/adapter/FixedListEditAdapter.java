/*
 * Shows a list of FixingEditOrderBean items as cards, each with a time text and an edit button,
 * and passes user gestures back to the host. Each bind shows the item's time through TimeTransfer
 * and attaches two click handlers. A long press on the card and a tap on the button are forwarded,
 * with the holder's current layout position, to listeners the host sets through the two setters.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixingEditOrderBean;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;

import java.util.List;

public class FixedListEditAdapter extends RecyclerView.Adapter<FixedListEditAdapter.ViewHolder> {
    private Context mContext;


    /**
     * Shared with the caller and read on every bind. The raw List from the constructor is stored
     * without a type check, so it must hold only FixingEditOrderBean items or binding fails with a
     * cast error.
     */
    private List<FixingEditOrderBean> mList;

    public FixedListEditAdapter(List list, Context context){
        this.mList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fixing_list_edit_item_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Handlers are attached again on every bind because holders are recycled across positions.
        viewHolder.mCardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The position is read when the press happens rather than taken from i, so it
                // stays correct after items move. The listener is called without a null check, so
                // it must be set before the user can press a card.
                mOnItemLongClickListener.onItemLongClickListener(view,viewHolder.getLayoutPosition());
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the long-press listener, this one is called without a null check and gets
                // the position at tap time.
                mOnBtnClickListener.onBtnClickListener(v,viewHolder.getLayoutPosition());
            }
        });
        viewHolder.time.setText(TimeTransfer.transLong2String(mList.get(i).getTime()));
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty RecyclerView instead of failing.
        return mList==null?0:mList.size();
    }
    public interface OnBtnClickListener{
        void onBtnClickListener(View v,int position);
    }

    OnBtnClickListener mOnBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener){
        mOnBtnClickListener = onBtnClickListener;
    }
    public interface OnItemLongClickListener{
        void onItemLongClickListener(View v,int position);
    }
    private OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Holds the card, the time text and the edit button, looked up once per inflated view, so
     * rebinding only sets text and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CardView mCardView;
        private TextView time,button;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mCardView = itemView.findViewById(R.id.card_view);
            time = itemView.findViewById(R.id.general_item_text);
            button = itemView.findViewById(R.id.goto_edit);
        }
    }
}

/*
 * Renders a vertical timeline of order progress entries in a RecyclerView, one
 * FixedOrderResultDetailBean per row. Each bind first resets the recycled row, then styles it by
 * position: row 0 gets the highlighted node, later rows a gray dot, with connector lines between
 * neighbours. It then fills status, info text and time, and uses the entry's status, the first and
 * last entries' statuses and the pay flag to decide whether the action button shows. Button clicks
 * go through RowButtonClickListener to the callback set with setOnBtnClickListener.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixedOrderResultDetailBean;
import com.vallator.suponline.HandheldVallator.common.DealOrderStatus2;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;

import java.util.List;

public class FixedDetailListAdapter extends RecyclerView.Adapter<FixedDetailListAdapter.ViewHolder> {

    private List<FixedOrderResultDetailBean> mList;
    private Context mContext;
    /**
     * Only compared with 1, in the status 7 case, where 1 hides the button.
     */
    private int payFlag;
    /**
     * Package-private so RowButtonClickListener can read it when a click arrives.
     */
    OnBtnClickListener mOnBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener;
    }

    public interface OnBtnClickListener {
        void onBtnClickListener(View v, int position);
    }

    /**
     * The list is held by reference; the row count follows its current size.
     */
    public FixedDetailListAdapter(List list, Context context ,int payFlag){
        this.mList = list;
        this.mContext = context;
        this.payFlag = payFlag;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.fixed_detail_list_item_layout,viewGroup,false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        // Recycled holders keep the previous row's styling, so lines, button and content colour
        // are reset here before the position branches change only what they need.
        viewHolder.itemLeftLineUp.setVisibility(View.INVISIBLE);
        viewHolder.itemLeftLineDown.setVisibility(View.INVISIBLE);
        viewHolder.listBtn.setVisibility(View.INVISIBLE);
        viewHolder.listContent.setTextColor(viewHolder.listContentDefaultColors);
        // A single entry is both first and last: it gets the highlighted node, and both connector
        // lines stay hidden from the reset.
        if (i == 0 && mList.size() == 1){
            viewHolder.listStatus.setTextColor(Color.DKGRAY);
            viewHolder.itemLeftNode.setImageResource(R.drawable.imp_spot);
        }else if (i == 0){
            viewHolder.itemLeftNode.setImageResource(R.drawable.imp_spot);
            viewHolder.listStatus.setTextColor(Color.DKGRAY);
            viewHolder.itemLeftLineUp.setVisibility(View.INVISIBLE);
            viewHolder.itemLeftLineDown.setVisibility(View.VISIBLE);
        }else if(i == mList.size() -1){
            viewHolder.itemLeftNode.setImageResource(R.drawable.dot);
            viewHolder.listStatus.setTextColor(0xffBBBBBB);
            viewHolder.listContent.setTextColor(0xffBBBBBB);
            viewHolder.itemLeftLineUp.setVisibility(View.VISIBLE);
            viewHolder.itemLeftLineDown.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.itemLeftNode.setImageResource(R.drawable.dot);
            viewHolder.listStatus.setTextColor(0xffBBBBBB);
            viewHolder.listContent.setTextColor(0xffBBBBBB);
            viewHolder.itemLeftLineUp.setVisibility(View.VISIBLE);
            viewHolder.itemLeftLineDown.setVisibility(View.VISIBLE);
        }
        // Builds a new DealOrderStatus2 on every bind and shows what it returns for this status.
        viewHolder.listStatus.setText(new DealOrderStatus2(mContext).orderStatus2(mList.get(i).getStatus()));
        // Only an exact empty string counts as absent. If both are empty the text is hidden, and
        // if one is present that one is shown. With both present it shows service info, a line
        // break, the upload label and user info.
        if ("".equals(mList.get(i).getService_info())){
            if ("".equals(mList.get(i).getUser_info())){
                viewHolder.listContent.setVisibility(View.GONE);
            }else {
                viewHolder.listContent.setVisibility(View.VISIBLE);
                viewHolder.listContent.setText(mList.get(i).getUser_info());
            }
        }else {
            if ("".equals(mList.get(i).getUser_info())){
                viewHolder.listContent.setVisibility(View.VISIBLE);
                viewHolder.listContent.setText(mList.get(i).getService_info());
            }else {
                viewHolder.listContent.setVisibility(View.VISIBLE);
                viewHolder.listContent.setText(mList.get(i).getService_info()+"\n"+mContext.getString(R.string.express_number_upload)+mList.get(i).getUser_info());
            }
        }
        viewHolder.listTime.setText(new TimeTransfer().toTrans(mList.get(i).getTime()));

        // The listener is replaced on each bind even when the button ends up hidden.
        viewHolder.listBtn.setOnClickListener(new RowButtonClickListener(this, viewHolder));
        // The button starts hidden from the reset; each case decides whether to show it, and the
        // label is set even where it stays hidden.
        switch (mList.get(i).getStatus()){
            case 1:
                // Status 1 always shows the button; only the label depends on whether user info is
                // empty.
                if ("".equals(mList.get(i).getUser_info())) {
                    viewHolder.listBtn.setVisibility(View.VISIBLE);
                    viewHolder.listBtn.setText(mContext.getString(R.string.order_details_btn_text_1));
                }else {
                    viewHolder.listBtn.setVisibility(View.VISIBLE);
                    viewHolder.listBtn.setText(mContext.getString(R.string.order_details_btn_text_1_result));
                }
                break;
            case 7:
                // Applies only when the first entry also has status 7; otherwise the button stays
                // hidden. The status is turned into text and parsed back to an int for the
                // comparison.
                if (Integer.parseInt(mList.get(0).getStatus()+"") == 7){
                    if (payFlag == 1){
                        viewHolder.listBtn.setVisibility(View.INVISIBLE);
                        viewHolder.listBtn.setText(mContext.getString(R.string.order_details_btn_text_7));
                    }else {
                        viewHolder.listBtn.setVisibility(View.VISIBLE);
                        viewHolder.listBtn.setText(mContext.getString(R.string.order_details_btn_text_7));
                    }
                    // This check overrides the pay flag: with statuses 7 then 8, the last entry's
                    // 8 is above 7, so the status 7 row hides its button even when payFlag is not
                    // 1.
                    if (Integer.parseInt(mList.get(mList.size()-1).getStatus()+"") >7){
                        viewHolder.listBtn.setVisibility(View.INVISIBLE);
                        viewHolder.listBtn.setText(mContext.getString(R.string.order_details_btn_text_7));
                    }
                }
                break;
            case 8:
                // Statuses 8 and 9 show the button only when the entry has service info.
                if ("".equals(mList.get(i).getService_info())){
                    viewHolder.listBtn.setVisibility(View.INVISIBLE);
                    viewHolder.listBtn.setText(mContext.getString(R.string.order_details_btn_text_8));
                }else {
                    viewHolder.listBtn.setVisibility(View.VISIBLE);
                    viewHolder.listBtn.setText(mContext.getString(R.string.order_details_btn_text_8));
                }
                break;
            case 9:
                if ("".equals(mList.get(i).getService_info())){
                    viewHolder.listBtn.setVisibility(View.INVISIBLE);
                    viewHolder.listBtn.setText(mContext.getString(R.string.order_details_btn_text_9));
                }else {
                    viewHolder.listBtn.setVisibility(View.VISIBLE);
                    viewHolder.listBtn.setText(mContext.getString(R.string.order_details_btn_text_9));
                }
                break;

            default:
                viewHolder.listBtn.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View itemLeftLineUp;
        private View itemLeftLineDown;
        private ImageView itemLeftNode;
        private TextView listStatus;
        private TextView listContent;
        /**
         * Captured once from the inflated layout so bind can restore the colour after a gray row
         * is recycled.
         */
        private ColorStateList listContentDefaultColors;
        private TextView listTime;
        private Button listBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLeftLineUp = itemView.findViewById(R.id.item_left_line_up);
            itemLeftLineDown = itemView.findViewById(R.id.item_left_line_down);
            itemLeftNode = itemView.findViewById(R.id.item_left_node);
            listStatus = itemView.findViewById(R.id.list_status);
            listContent = itemView.findViewById(R.id.list_content);
            listContentDefaultColors = listContent.getTextColors();
            listTime = itemView.findViewById(R.id.list_time);
            listBtn = itemView.findViewById(R.id.list_btn);
        }
    }
}

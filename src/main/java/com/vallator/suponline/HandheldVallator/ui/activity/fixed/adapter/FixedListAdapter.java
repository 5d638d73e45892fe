/*
 * Renders a list of repair orders mixed with section headers, where each entry's status string
 * decides how it is drawn. getItemViewType makes entries with status -100 or -101 header rows and
 * all others order rows, and onCreateViewHolder inflates the matching layout. onBindViewHolder
 * fills an order row with a number suffix, a status label and colour, a description, an action
 * button chosen by status, and a formatted time. Row taps, long presses and button taps go to
 * three listeners that the caller must set first, since they are called without null checks. Every
 * status must parse as an integer, or Integer.parseInt throws NumberFormatException during type
 * lookup or binding.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixingOrderBean;
import com.vallator.suponline.HandheldVallator.common.DealFixingOrderStatus;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;

import java.util.List;

public class FixedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View-type ids returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int ITEM = 0;
    private static final int TITLE = 1;

    /**
     * Holds headers and orders in one sequence, so an adapter position indexes both kinds.
     */
    private List<FixingOrderBean.AppealBean> mList;
    private Context mContext;

    OnItemClickListener mOnItemClickListener;

    private OnItemLongClickListener mOnItemLongClickListener;

    OnBtnClickListener mOnBtnClickListener;

    public FixedListAdapter(Context context, List<FixingOrderBean.AppealBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only TITLE gets the header layout, and any other type falls back to the order-row
        // layout.
        if (viewType == TITLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fixing_list_item_title_layout, parent, false);
            holder = new ViewHolderTitle(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fixing_list_item_layout, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderTitle){
            // -100 labels the "in progress" section, -101 the "completed" section, and any other
            // value shows "unknown status".
            if (Integer.parseInt(mList.get(position).getStatus()) == -100) {
                ((ViewHolderTitle)holder).mTextView.setText("进行中");
            } else if (Integer.parseInt(mList.get(position).getStatus()) == -101) {
                ((ViewHolderTitle)holder).mTextView.setText("已完成");
            } else {
                ((ViewHolderTitle) holder).mTextView.setText("未知状态");
            }

        }else if (holder instanceof ViewHolder){

            String status = mList.get(position).getStatus();
            final ViewHolder viewHolder = (ViewHolder)holder;

            // Reset first because holders are recycled; the switch below makes the button visible
            // only for certain statuses. INVISIBLE keeps its space in the layout, while GONE
            // removes it.
            viewHolder.listBtn.setVisibility(View.INVISIBLE);

            viewHolder.listBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at tap time so the listener gets the row's current index.
                    mOnBtnClickListener.onBtnClickListener(view, holder.getLayoutPosition());

                }
            });

            viewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.onItemClickListener(view, holder.getLayoutPosition());
                    }
            });
            viewHolder.mLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mOnItemLongClickListener.onItemLongClickListener(view, holder.getLayoutPosition());
                        // Returning true consumes the long press, so the view's normal
                        // click handling does not run on release.
                        return true;
                    }
                });

            // Keeps the text from the last space to the end, space included, so "AB 123" shows "
            // 123". The service number must contain a space, since lastIndexOf returns -1
            // otherwise and substring(-1) throws.
            viewHolder.fixingListItemOrderNo.setText((mList.get(position).getService_no()).substring(mList.get(position).getService_no().lastIndexOf(" ")));
            viewHolder.fixingListItemOrderStatus.setText(new DealFixingOrderStatus(mContext).orderStatus(Integer.parseInt(status)));

            // Colour bands: below 5 orange, 5 to 11 blue, exactly 12 green, and 13 or more orange
            // again.
            if (Integer.parseInt(status) < 5) {
                viewHolder.fixingListItemOrderStatus.setTextColor(ContextCompat.getColor(mContext , R.color.home_list_orange));
            } else if (Integer.parseInt(status) < 12) {
                viewHolder.fixingListItemOrderStatus.setTextColor(ContextCompat.getColor(mContext , R.color.home_list_blue));
            } else if (Integer.parseInt(status) < 13) {
                viewHolder.fixingListItemOrderStatus.setTextColor(ContextCompat.getColor(mContext , R.color.home_list_green));
            } else {
                viewHolder.fixingListItemOrderStatus.setTextColor(ContextCompat.getColor(mContext , R.color.home_list_orange));
            }

            switch (Integer.parseInt(status)){
                case 1:
                    if (Integer.parseInt(status) < 3){
                        // With no user info, the description is just the service info and the
                        // button gets the first text. Otherwise the express-number label and the
                        // user info are appended, and the button gets the "result" text.
                        if (mList.get(position).getUser_info() == null || "".equals(mList.get(position).getUser_info())){
                            viewHolder.fixingListItemDescription.setText(mList.get(position).getService_info() + "\n");

                            viewHolder.listBtn.setVisibility(View.VISIBLE);
                            viewHolder.listBtn.setText(mContext.getString(R.string.order_details_btn_text_1));
                        }else {
                            viewHolder.fixingListItemDescription.setText(mList.get(position).getService_info() + "\n" + mContext.getString(R.string.express_number_upload) + mList.get(position).getUser_info());

                            viewHolder.listBtn.setVisibility(View.VISIBLE);
                            viewHolder.listBtn.setText(mContext.getString(R.string.order_details_btn_text_1_result));

                        }
                    }
                    break;
                case 7:
                    viewHolder.fixingListItemDescription.setText(mList.get(position).getService_info() + "\n" + mList.get(position).getUser_info());
                    // With pay_flag 1 the button is removed from the layout; otherwise it is
                    // shown. Its text is set in both cases.
                    if (mList.get(position).getPay_flag() == 1){
                        viewHolder.listBtn.setVisibility(View.GONE);
                        viewHolder.listBtn.setText(mContext.getString(R.string.order_details_btn_text_7));
                    }else {
                        viewHolder.listBtn.setVisibility(View.VISIBLE);
                        viewHolder.listBtn.setText(mContext.getString(R.string.order_details_btn_text_7));
                    }

                    break;
                case 8:
                    // With empty service info the description has no express-number label and the
                    // button stays hidden. Otherwise the label is prefixed and the button is
                    // shown.
                    if ("".equals(mList.get(position).getService_info())){
                        viewHolder.fixingListItemDescription.setText(mList.get(position).getService_info() + "\n" + mList.get(position).getUser_info());
                        viewHolder.listBtn.setVisibility(View.INVISIBLE);
                        viewHolder.listBtn.setText(mContext.getString(R.string.order_details_btn_text_8));
                    }else {
                        viewHolder.fixingListItemDescription.setText(mContext.getString(R.string.express_number_upload) + mList.get(position).getService_info()+"\n" + mList.get(position).getUser_info());
                        viewHolder.listBtn.setVisibility(View.VISIBLE);
                        viewHolder.listBtn.setText(mContext.getString(R.string.order_details_btn_text_8));
                    }
                    break;
                case 9:
                    // Same as status 8, but with the button text for status 9.
                    if ("".equals(mList.get(position).getService_info())){
                        viewHolder.fixingListItemDescription.setText(mList.get(position).getService_info() + "\n" + mList.get(position).getUser_info());
                        viewHolder.listBtn.setVisibility(View.INVISIBLE);
                        viewHolder.listBtn.setText(mContext.getString(R.string.order_details_btn_text_9));
                    }else {
                        viewHolder.fixingListItemDescription.setText(mContext.getString(R.string.express_number_upload) + mList.get(position).getService_info()+"\n" + mList.get(position).getUser_info());
                        viewHolder.listBtn.setVisibility(View.VISIBLE);
                        viewHolder.listBtn.setText(mContext.getString(R.string.order_details_btn_text_9));
                    }

                    break;
                // Any status other than 1, 7, 8 or 9 shows service and user info with no button.
                // String concatenation renders a null value as the text "null".
                default:
                    viewHolder.fixingListItemDescription.setText(mList.get(position).getService_info() + "\n" + mList.get(position).getUser_info());
                    viewHolder.listBtn.setVisibility(View.INVISIBLE);
                    break;
            }

            // A new TimeTransfer formats the entry's time on each bind.
            viewHolder.fixingListItemUserInfo.setText(new TimeTransfer().toTrans(mList.get(position).getTime()));
        }
    }

    @Override
    public int getItemCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are recognised only by these two sentinel status values.
        if (Integer.parseInt(mList.get(position).getStatus()) == -100 || Integer.parseInt(mList.get(position).getStatus()) == -101) {
            return TITLE;
        }
        return ITEM;
    }

    /**
     * Holds the views of one order row, including the tappable container and the action button.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLinearLayout;

        private TextView fixingListItemOrderNo;
        private TextView fixingListItemOrderStatus;
        private TextView fixingListItemDescription;
        private TextView fixingListItemUserInfo;
        private Button listBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mLinearLayout = (LinearLayout)itemView.findViewById(R.id.fixing_list_item_layout);
            fixingListItemOrderNo = (TextView)itemView.findViewById(R.id.fixing_list_item_order_no);
            fixingListItemOrderStatus = (TextView)itemView.findViewById(R.id.fixing_list_item_order_status);
            fixingListItemDescription = (TextView)itemView.findViewById(R.id.fixing_list_item_description);
            fixingListItemUserInfo = (TextView)itemView.findViewById(R.id.fixing_list_item_user_info);
            listBtn = (Button)itemView.findViewById(R.id.list_btn);
        }
    }
    /**
     * Holds the single label of a section header row.
     */
    public class ViewHolderTitle extends RecyclerView.ViewHolder {

        private TextView mTextView;

        public ViewHolderTitle(@NonNull View itemView) {
            super(itemView);
            mTextView = (TextView)itemView.findViewById(R.id.fixing_list_item_title);
        }
    }

    /**
     * Needed before any row is tapped.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    /**
     * Needed before any row is long-pressed.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClickListener(View view, int position);
    }

    /**
     * Needed before any action button is tapped.
     */
    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener;
    }

    public interface OnBtnClickListener {
        void onBtnClickListener(View view, int position);
    }
}

/*
 * Lists the batches of a FixingOrderNewProblemBean, followed by one trailing footer row that
 * switches between add and delete modes. getItemViewType marks the position equal to the list size
 * as the footer, so a non-null list shows one more row than it has batches. The isDeleting flag
 * drives both row kinds. In delete mode each batch shows a checkbox that mirrors its checked flag,
 * and the footer reads Cancel with a highlighted Delete label. Otherwise the checkboxes are hidden
 * and the footer reads Add more. Taps and check changes go to four listeners set by the host.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixingOrderNewProblemBean;

import java.util.List;

public class NewFixedChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<FixingOrderNewProblemBean.BatchBean> mList;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder: ITEM for a
     * batch row, ADD_ITEM for the footer.
     */
    private static final int ITEM = 0;
    private static final int ADD_ITEM = 1;
    /**
     * Delete mode flag. It is read again on every bind and inside each footer click handler, so a
     * change only shows on screen after the rows are rebound.
     */
    boolean isDeleting;

    public NewFixedChildAdapter(Context context, List<FixingOrderNewProblemBean.BatchBean> list, boolean isDelete) {
        this.mContext = context;
        this.mList = list;
        this.isDeleting = isDelete;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        // Here i is the view type from getItemViewType, not a position; anything other than ITEM
        // inflates the footer layout.
        if(i==ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fixed_new_problem_item_child_rv_item_layout, viewGroup, false);
            holder = new ItemViewHolder(view);
        }else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fixed_new_problem_item_child_rv_add_item_layout, viewGroup, false );
            holder = new AddItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if(viewHolder instanceof ItemViewHolder) {
            // The checkbox visibility and state are set on every bind because holders are
            // recycled. A holder last used in delete mode would otherwise keep a visible checkbox.
            if(isDeleting) {
                ((ItemViewHolder) viewHolder).fixedNewProblemItemChildRvItemLayoutCheckBox.setVisibility(View.VISIBLE);
                if(mList.get(i).isChecked())
                    ((ItemViewHolder) viewHolder).fixedNewProblemItemChildRvItemLayoutCheckBox.setChecked(true);
                else
                    ((ItemViewHolder) viewHolder).fixedNewProblemItemChildRvItemLayoutCheckBox.setChecked(false);
            }else
                ((ItemViewHolder) viewHolder).fixedNewProblemItemChildRvItemLayoutCheckBox.setVisibility(View.GONE);

            // A type 1 batch shows only its name. Any other type appends its num after four
            // spaces: a name A with num 3 shows as "A    3".
            if(mList.get(i).getType()==1)
                ((ItemViewHolder) viewHolder).mTextView.setText(mList.get(i).getName());
            else
                ((ItemViewHolder) viewHolder).mTextView.setText(mList.get(i).getName()+"    "+mList.get(i).getNum());
            ((ItemViewHolder) viewHolder).mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time and the listener is called without a null
                    // check.
                    mOnCardItemClickListener.onCardItemClickListener(view,viewHolder.getLayoutPosition());
                }
            });
            ((ItemViewHolder) viewHolder).fixedNewProblemItemChildRvItemLayoutCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only forwards the new checked state. Nothing in this adapter updates the
                    // batch's checked flag, so the listener must do it for the state to survive
                    // rebinding.
                    mOnCheckedChangeListener.onCheckedChangeListener(compoundButton,viewHolder.getLayoutPosition(),b);
                }
            });
        }else if(viewHolder instanceof AddItemViewHolder){
            // The footer look depends on the mode. In delete mode the Delete label gets the
            // highlight colour and the add label reads Cancel; otherwise Delete is grey and the
            // add label reads Add more.
            if(isDeleting) {
                ((AddItemViewHolder) viewHolder).fixedNewProblemItemChildRvDeleteItemLayoutTv.setTextColor(0xff458dff);
                ((AddItemViewHolder) viewHolder).fixedNewProblemItemChildRvAddItemLayoutTv.setText("取消");
            }
            else {
                ((AddItemViewHolder) viewHolder).fixedNewProblemItemChildRvDeleteItemLayoutTv.setTextColor(0xff666666);
                ((AddItemViewHolder) viewHolder).fixedNewProblemItemChildRvAddItemLayoutTv.setText("继续添加");
            }
            ((AddItemViewHolder)viewHolder).fixedNewProblemItemChildRvAddItemLayoutTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {    //isDeleting区分当前是“继续添加”还是“取消”
                    // Passes the mode at click time, so the host can tell an Add more tap (false)
                    // from a Cancel tap (true).
                    mOnAddItemClickListener.onAddItemClickListener(view,isDeleting);
                }
            });

            ((AddItemViewHolder) viewHolder).fixedNewProblemItemChildRvDeleteItemLayoutTv.setText("删除");

            if(isDeleting) {
                ((AddItemViewHolder) viewHolder).fixedNewProblemItemChildRvDeleteItemLayoutTv.setTextColor(0xff458dff);
                ((AddItemViewHolder) viewHolder).fixedNewProblemItemChildRvAddItemLayoutTv.setText("取消");
            }
            else {
                ((AddItemViewHolder) viewHolder).fixedNewProblemItemChildRvDeleteItemLayoutTv.setTextColor(0xff666666);
                ((AddItemViewHolder) viewHolder).fixedNewProblemItemChildRvAddItemLayoutTv.setText("继续添加");
            }
            ((AddItemViewHolder) viewHolder).fixedNewProblemItemChildRvDeleteItemLayoutTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the mode at click time, so the host can tell a Delete tap made
                    // outside delete mode (false) from one made inside it (true).
                    mOnDeleteItemClickListener.onDeleteItemClickListener(v,isDeleting);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer, so 3 batches give 4 rows. A null list gives 0 rows and no
        // footer, so getItemViewType is never reached with a null list.
        return mList==null?0:mList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 batches, positions 0 to 2 are ITEM and position 3, equal to the size, is the
        // footer. This only works if the list is non-null and unchanged since getItemCount.
        if(position == mList.size())
                return ADD_ITEM;
            else
                return ITEM;
    }

    /**
     * Each of the four listeners is called without a null check, so the host must set all of them
     * before the rows can be tapped or checked.
     */
    public interface OnAddItemClickListener{
        void onAddItemClickListener(View view, boolean isDelete);   //boolean可以判断deleteTv和继续添加的内容
    }
    OnAddItemClickListener mOnAddItemClickListener;
    public void setOnAddItemClickListener(OnAddItemClickListener onAddItemClickListener){
        mOnAddItemClickListener = onAddItemClickListener;
    }

    public interface OnCardItemClickListener{
        void onCardItemClickListener(View v,int position);
    }
    OnCardItemClickListener mOnCardItemClickListener;
    public void setOnCardItemClickListener(OnCardItemClickListener listener){
        mOnCardItemClickListener = listener;
    }
    public interface OnDeleteItemClickListener{
        void onDeleteItemClickListener(View view, boolean isDelete);
    }
    OnDeleteItemClickListener mOnDeleteItemClickListener;
    public void setOnDeleteItemClickListener(OnDeleteItemClickListener listener){
        mOnDeleteItemClickListener = listener;
    }
    private OnCheckedChangeListener mOnCheckedChangeListener;
    public interface OnCheckedChangeListener{
        void onCheckedChangeListener(View v,int position,boolean isChecked);
    }
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
        mOnCheckedChangeListener = listener;
    }

    /**
     * A batch row: its name text and a checkbox that is only shown in delete mode.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        CheckBox fixedNewProblemItemChildRvItemLayoutCheckBox;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.fixed_new_problem_item_child_rv_item_layout_tv);
            fixedNewProblemItemChildRvItemLayoutCheckBox = itemView.findViewById(R.id.fixed_new_problem_item_child_rv_item_layout_check_box);
        }
    }
    /**
     * The footer row: one label that switches between Add more and Cancel, and one fixed Delete
     * label whose colour reflects the mode.
     */
    public class AddItemViewHolder extends RecyclerView.ViewHolder {
        TextView fixedNewProblemItemChildRvAddItemLayoutTv,fixedNewProblemItemChildRvDeleteItemLayoutTv;
        public AddItemViewHolder(@NonNull View itemView) {
            super(itemView);
            fixedNewProblemItemChildRvAddItemLayoutTv = itemView.findViewById(R.id.fixed_new_problem_item_child_rv_add_item_layout_tv);
            fixedNewProblemItemChildRvDeleteItemLayoutTv = itemView.findViewById(R.id.fixed_new_problem_item_child_rv_delete_item_layout_tv);
        }
    }
}

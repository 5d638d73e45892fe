/*
 * Binds each FixingOrderNewProblemBean in the shared list to a card that has a description box
 * capped at 200 characters, a nested device list and a four-column image grid capped at 8 images.
 * Text and image deletions are written straight back into the beans, so the caller's list holds
 * the user's edits. Clicks from the card and from its NewFixedChildAdapter are forwarded to the
 * registered listeners together with the card's layout position. The listeners are called without
 * null checks, so each setter must be called before users can tap. The mIsDeleting flag is shared
 * by all cards and handed to every child adapter created at bind time.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.fixed.FixingOrderNewProblemBean;
import com.vallator.suponline.HandheldVallator.common.FeedbackImageAdapter;

import java.util.List;

import per.guojun.basemodule.utils.DisableEmoji;

public class NewFixedRootAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for a card row; getItemViewType returns it for every position below the list size.
     */
    private static final int ITEM = 0;
    /**
     * Returned by getItemViewType only when the position equals the list size.
     */
    private static final int BOTTOM = 1;
    /**
     * The caller's list, held by reference; watchers and delete clicks change its beans in place.
     */
    private List<FixingOrderNewProblemBean> mList;
    private OnAddNewCardClickListener mOnAddNewCardClickListener;
    OnFixedClickListener mOnFixedClickListener;
    private OnBottomClickListener mOnBottomClickListener;
    private OnCardClickListener mOnCardClickListener;
    private OnDeleteCardClickListener mOnDeleteCardClickListener;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private List<FixingOrderNewProblemBean.BatchBean> mBatchBeans;
    private SelectedImageListener mSelectedImageListener;
    private List<String> mFiles;
    /**
     * Set by the child adapters' add and delete callbacks and read only when a card is bound, so a
     * change shows only in cards bound afterwards.
     */
    private boolean mIsDeleting;
    private Context mContext;

    public NewFixedRootAdapter(Context context, List<FixingOrderNewProblemBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        ViewHolder viewHolder = null;
        // Only the ITEM type is inflated; for any other type viewHolder stays null.
        switch (viewType) {
            case ITEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.fixed_new_problem_item_layout, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.fixedNewProblemItemTitle.setText("故障设备");
            viewHolder.fixedNewProblemItemDescriptionErrorTv.setVisibility(View.GONE);

            // A recycled holder still carries the watcher from its last bind. Removing it first
            // stops the setText below from writing this item's text into the bean at the old
            // position.
            if (viewHolder.mEditText.getTag() instanceof TextWatcher){
                viewHolder.mEditText.removeTextChangedListener((TextWatcher) viewHolder.mEditText.getTag());
            }

            // The text is filled in before the new watcher is added, so this fill-in does not
            // write back into the bean.
            viewHolder.mEditText.setText(mList.get(position).getTotal_description());
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    viewHolder.fixedNewProblemItemDescriptionErrorTv.setVisibility(View.GONE);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The length filter stops input at 200, so the error shows once the text
                    // reaches that cap. beforeTextChanged hides it on the next edit, so it comes
                    // back only while the text is still at 200.
                    if (s.length() >= 200) {
                        viewHolder.fixedNewProblemItemDescriptionErrorTv.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Both branches store the current text; an empty box is stored as an empty
                    // string.
                    if (TextUtils.isEmpty(s.toString())){
                        // Both write-backs use the position captured at this bind, not the
                        // holder's current position.
                        mList.get(position).setTotal_description("");
                    } else {
                        mList.get(position).setTotal_description(s.toString());
                    }
                }
            };

            viewHolder.mEditText.addTextChangedListener(textWatcher);
            // The 200-character LengthFilter matches the limit checked in onTextChanged.
            DisableEmoji.setProhibitEmojiAndSP(viewHolder.mEditText, new InputFilter.LengthFilter(200));
            // The watcher is kept in the tag so the next bind of this holder can remove it.
            viewHolder.mEditText.setTag(textWatcher);

            // repeated clicks are filtered by the ClickFilterHook aspect
            viewHolder.fixedNewProblemItemAddRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the listener gets the card's
                    // current position.
                    mOnFixedClickListener.onFixedClickListener(v, viewHolder.getLayoutPosition());
                }
            });

            List<FixingOrderNewProblemBean.BatchBean> deviceArray = mList.get(position).getDeviceArray();
            viewHolder.mChildRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // A new child adapter is made on every bind and gets the value mIsDeleting has right
            // now.
            NewFixedChildAdapter newFixedChildAdapter = new NewFixedChildAdapter(mContext, deviceArray, mIsDeleting);
            viewHolder.mChildRecyclerView.setAdapter(newFixedChildAdapter);

            newFixedChildAdapter.setOnAddItemClickListener(new NewFixedChildAdapter.OnAddItemClickListener() {
                @Override
                public void onAddItemClickListener(View view, boolean show) {
                    mOnAddNewCardClickListener.onAddNewCardClickListener(view, viewHolder.getLayoutPosition(), show);
                    // Either branch leaves mIsDeleting false: show true gives !true, and show
                    // false gives false.
                    if (show) {
                        mIsDeleting = !show;
                    } else {
                        mIsDeleting = show;
                    }
                }
            });

            newFixedChildAdapter.setOnDeleteItemClickListener(new NewFixedChildAdapter.OnDeleteItemClickListener() {
                @Override
                public void onDeleteItemClickListener(View view, boolean show) {
                    mOnDeleteCardClickListener.onDeleteCardClickListener(view, viewHolder.getLayoutPosition(), show);
                    // A delete callback with show true clears the flag, and show false sets it.
                    mIsDeleting = !show;
                }
            });

            newFixedChildAdapter.setOnCardItemClickListener(new NewFixedChildAdapter.OnCardItemClickListener() {
                @Override
                public void onCardItemClickListener(View view, int childPosition) {
                    mOnCardClickListener.onCardClickListener(view, childPosition, viewHolder.getLayoutPosition());
                }
            });

            newFixedChildAdapter.setOnCheckedChangeListener(new NewFixedChildAdapter.OnCheckedChangeListener() {
                @Override
                public void onCheckedChangeListener(View view, int childPosition, boolean b) {
                    mOnCheckedChangeListener.onCheckedChangeListener(view, viewHolder.getLayoutPosition(), childPosition, b);
                }
            });

            // Visibility is reset first because holders are reused. The device list shows only
            // when it has at least one entry; otherwise the add row shows.
            viewHolder.mChildRecyclerView.setVisibility(View.GONE);
            viewHolder.fixedNewProblemItemAddRl.setVisibility(View.VISIBLE);
            if (deviceArray != null && deviceArray.size() > 0) {
                viewHolder.mChildRecyclerView.setVisibility(View.VISIBLE);
                viewHolder.fixedNewProblemItemAddRl.setVisibility(View.GONE);
            }


            viewHolder.mFileRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false));
            final FeedbackImageAdapter feedbackImageAdapter = new FeedbackImageAdapter(mContext, new FeedbackImageAdapter.onAddPicClickListener() {
                @Override
                public void onAddPicClick() {

                    // Passes the number of free slots, for example 8 - 3 = 5 when three files are
                    // attached, or the full 8 when the file list is null.
                    if (mList.get(position).getFile() != null) {
                        mSelectedImageListener.selectedImageListener(viewHolder.getLayoutPosition(), 8 - mList.get(position).getFile().size());
                    } else {
                        mSelectedImageListener.selectedImageListener(viewHolder.getLayoutPosition(), 8);
                    }
                }
            });
            feedbackImageAdapter.setSelectMax(8);
            feedbackImageAdapter.setmList(mList.get(position).getFile());
            feedbackImageAdapter.setOnClickListener(new FeedbackImageAdapter.OnDeleteClickListener() {

                @Override
                public void onClick(int position1, View view) {
                    // position1 is the index in the image grid, and position is the card index
                    // captured at bind. After the removal the counter is rewritten and the grid
                    // redrawn.
                    if (mList.get(position).getFile().get(position1) != null) {
                        mList.get(position).getFile().remove(position1);
                    }
                    if (mList.get(position).getFile() != null) {
                        // The counter shows the count over the cap of 8, for example "2/8".
                        viewHolder.selectAccountView.setText(mList.get(position).getFile().size() + "/8");
                    }
                    feedbackImageAdapter.notifyDataSetChanged();
                }
            });
            // A null file list counts as zero, so the counter starts at "0/8".
            viewHolder.selectAccountView.setText(((mList.get(position).getFile() == null ? 0 : mList.get(position).getFile().size()) + "/8"));
            viewHolder.mFileRecyclerView.setAdapter(feedbackImageAdapter);

        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == mList.size() ? BOTTOM : ITEM;
    }

    /**
     * Looks up each card's views once, so binds can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView fixedNewProblemItemTitle;
        RecyclerView mChildRecyclerView;
        RecyclerView mFileRecyclerView;
        RelativeLayout fixedNewProblemItemAddRl;
        EditText mEditText;
        TextView fixedNewProblemItemDescriptionErrorTv;
        TextView selectAccountView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            fixedNewProblemItemTitle = itemView.findViewById(R.id.fixed_new_problem_item_title);
            mChildRecyclerView = itemView.findViewById(R.id.fixed_new_problem_item_rv);
            mFileRecyclerView = itemView.findViewById(R.id.recycle_view);
            fixedNewProblemItemAddRl = itemView.findViewById(R.id.fixed_new_problem_item_add_rl);
            mEditText = itemView.findViewById(R.id.fixed_new_problem_item_et);
            fixedNewProblemItemDescriptionErrorTv = itemView.findViewById(R.id.fixed_new_problem_item_description_error_tv);
            selectAccountView = itemView.findViewById(R.id.feedback_selected_account);

        }
    }

    public void setOnAddNewCardClickListener(OnAddNewCardClickListener onAddNewCardClickListener) {
        mOnAddNewCardClickListener = onAddNewCardClickListener;
    }

    public void setOnFixedClickListener(OnFixedClickListener onFixedClickListener) {
        mOnFixedClickListener = onFixedClickListener;
    }

    public void setOnBottomClickListener(OnBottomClickListener onBottomClickListener) {
        mOnBottomClickListener = onBottomClickListener;
    }

    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        mOnCardClickListener = onCardClickListener;
    }

    public void setSelectedImageListener(SelectedImageListener selectedImageListener) {
        mSelectedImageListener = selectedImageListener;
    }

    public void setOnDeleteCardClickListener(OnDeleteCardClickListener onDeleteCardClickListener) {
        mOnDeleteCardClickListener = onDeleteCardClickListener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * rootPosition is the card's layout position, and click carries the show flag from the child
     * adapter.
     */
    public interface OnAddNewCardClickListener {
        void onAddNewCardClickListener(View view, int rootPosition, boolean click);
    }

    /**
     * Fired by the card's add row, which is visible only while the card has no devices.
     */
    public interface OnFixedClickListener {
        void onFixedClickListener(View view, int rootPosition);
    }

    /**
     * Stored by its setter; no bind in this adapter calls it.
     */
    public interface OnBottomClickListener {
        void onBottomClickListener(View view);
    }

    /**
     * childPosition comes from the nested device list, and rootPosition is the card's layout
     * position.
     */
    public interface OnCardClickListener {
        void onCardClickListener(View view, int childPosition, int rootPosition);
    }

    /**
     * maxNum is how many more images the card may take, 8 minus those already attached.
     */
    public interface SelectedImageListener {
        void selectedImageListener(int position, int maxNum);
    }

    /**
     * delete carries the show flag from the child adapter's delete callback.
     */
    public interface OnDeleteCardClickListener {
        void onDeleteCardClickListener(View view, int rootPosition, boolean delete);
    }

    /**
     * Reports a checkbox change in the nested device list, with both the card and child positions.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChangeListener(View view, int rootPosition, int childPosition, boolean checked);
    }
}

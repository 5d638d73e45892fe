/*
 * Shows a list of classic cases, one row each, with the title, the system type and the
 * description. When a non-empty keyword is set, the description has each match highlighted with a
 * yellow background. Tapping a row passes its current layout position and the tapped view to the
 * registered OnClickListener. setOnClickListener must be called before any row can be tapped,
 * because the click handler calls the listener with no null check.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.classiccase.ClassicCaseListBean;

import java.util.List;

import per.guojun.basemodule.utils.HighLightKeyWordUtil;

public class ClassicCaseListAdapter extends RecyclerView.Adapter<ClassicCaseListAdapter.ClassicCaseViewHolder> {


    List<ClassicCaseListBean> mList;
    Context mContext;
    OnClickListener mOnClickListener;
    /**
     * An empty keyword turns highlighting off; a new keyword only affects rows bound after it is
     * set.
     */
    String keyword = "";

    public ClassicCaseListAdapter(List<ClassicCaseListBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override
    public ClassicCaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params, and
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.classic_case_item_layout, parent, false);
        return new ClassicCaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ClassicCaseViewHolder holder, int position) {
        holder.type.setText(mList.get(position).getTitle());
        // The view named time shows the bean's system type, not a timestamp.
        holder.time.setText(mList.get(position).getSystem_type());
        // repeated clicks are filtered by the ClickFilterHook aspect woven around onClick
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped, not captured at bind time, so it
                // stays correct if rows shift after binding.
                mOnClickListener.onClick(holder.getLayoutPosition(), v);
            }
        });
        // Putting the literal first keeps this comparison from throwing when keyword is null.
        if (!"".equals(keyword)) {
            holder.text.setText(HighLightKeyWordUtil.getBackgroundHighLightKeyWord(Color.YELLOW, mList.get(position).getDescribe(), keyword));
        } else {
            holder.text.setText(mList.get(position).getDescribe());
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    class ClassicCaseViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLinearLayout;
        TextView type;
        TextView time;
        TextView text;

        public ClassicCaseViewHolder(View itemView) {
            super(itemView);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.app_classic_case_item_ll);
            type = (TextView) itemView.findViewById(R.id.app_classic_case_list_item_type);
            time = (TextView) itemView.findViewById(R.id.app_classic_case_list_item_time);
            text = (TextView) itemView.findViewById(R.id.app_classic_case_list_item_text);
        }
    }

    /**
     * The position is the row's layout position, which indexes the list given to the constructor.
     */
    public interface OnClickListener {
        void onClick(int position, View view);
    }
}

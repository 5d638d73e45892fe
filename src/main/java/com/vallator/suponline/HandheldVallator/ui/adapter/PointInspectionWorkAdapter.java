/*
 * Shows one expandable row per PointInspectionItemBean: a title with the device name and
 * completion percentage, an arrow, and a nested four-column grid of step tiles driven by
 * PointInspectionItemChildAdapter. Expansion state lives in each bean's isShowChild flag, which
 * this adapter only reads; tapping a row header reports the row position to the layout listener,
 * so toggling the flag and refreshing the row is left to whoever registered it. Tile taps travel
 * through the child adapter's listener and reach mOnItemClickListener with this row's item id
 * added, so both listeners must be set before any tap.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.pointinspection.PointInspectionItemBean;

import java.util.ArrayList;
import java.util.List;

public class PointInspectionWorkAdapter extends RecyclerView.Adapter<PointInspectionWorkAdapter.PointInspectionWorkViewHolder> {
    List<PointInspectionItemBean> mList;
    Context mContext;
    /**
     * Holds only the child adapter created by the most recent bind; each row's grid keeps its own
     * instance, so this field does not track any particular row.
     */
    PointInspectionItemChildAdapter mPointInspectionItemChildAdapter;
    OnItemClickListener mOnItemClickListener;
    OnLayoutClickListener mOnLayoutClickListener;
    public interface OnItemClickListener {
        void onItemClickListener(View view, int dataPosition, String dataListId, int childPosition, String childTitle);
    }

    public interface OnLayoutClickListener {
        void onLayoutClickListener(View view, int dataPosition);
    }
    List<Boolean> status = new ArrayList<>();

    public PointInspectionWorkAdapter(List<PointInspectionItemBean> pointInspectionItemBeenList, Context context){
        mList = pointInspectionItemBeenList;
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }
    public void setOnLayoutClickListener(OnLayoutClickListener onLayoutClickListener){
        mOnLayoutClickListener = onLayoutClickListener;
    }

    @NonNull
    @Override
    public PointInspectionWorkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.point_inspection_work_item_layout,parent,false);
        PointInspectionWorkViewHolder holder = new PointInspectionWorkViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final PointInspectionWorkViewHolder holder, final int position) {
        // complete_rate is treated as a fraction and truncated, not rounded: 0.756 gives (int)75.6
        // = 75, so the title ends in "75%)".
        holder.title.setText(mList.get(position).getDev_name()+"(完成度"+(int)(mList.get(position).getComplete_rate()*100)+"%)");
        // A fresh layout manager and child adapter are created on every bind, so a recycled holder
        // always shows this row's steps rather than those of the row it held before.
        holder.mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,4));
        mPointInspectionItemChildAdapter = new PointInspectionItemChildAdapter(mList.get(position).getSteps(),mContext);
        holder.mRecyclerView.setAdapter(mPointInspectionItemChildAdapter);
        mPointInspectionItemChildAdapter.setOnItemClickListener(new PointInspectionItemChildAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int childPosition, int id, String title) {
                // Arguments are forwarded in the outer interface's order: the tile's layout
                // position, this row's item id, the step id and the tile label; position is the
                // bind-time index captured by the anonymous class.
                mOnItemClickListener.onItemClickListener(view,childPosition,mList.get(position).getId(),id,title);
            }
        });
        // Collapsed rows hide the grid and show arrow_work_2, while expanded rows show it with
        // arrow_work; both branches set visibility and image because holders are recycled.
        if(!mList.get(position).isShowChild()){
            holder.mRecyclerView.setVisibility(View.GONE);
            holder.mImageView.setImageResource(R.drawable.arrow_work_2);
        }else {
            holder.mRecyclerView.setVisibility(View.VISIBLE);
            holder.mImageView.setImageResource(R.drawable.arrow_work);
        }
        holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's layout position at click time rather than the captured bind
                // index.
                mOnLayoutClickListener.onLayoutClickListener(v,holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null?0:mList.size();
    }

    class PointInspectionWorkViewHolder extends RecyclerView.ViewHolder{
        RecyclerView mRecyclerView;
        TextView title;
        ImageView mImageView;
        RelativeLayout mRelativeLayout;

        public PointInspectionWorkViewHolder(@NonNull View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.point_inspection_work_item_title) ;
            mImageView = (ImageView) itemView.findViewById(R.id.point_inspection_work_item_img);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.point_inspection_work_item_recv);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.point_inspection_work_item_layout);
        }
    }
}

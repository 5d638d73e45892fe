/*
 * Renders a fixed set of ten inspection tiles, each pairing a label, a drawable and a step id
 * taken from three parallel arrays by the same position. The caller's step list only decides
 * whether a tile shows its badge: a tile gets the badge when a step with the matching id has
 * finish flag 1. Tile taps are forwarded to the registered listener with the tile's position, step
 * id and label, so setOnItemClickListener must be called before the first tap.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.pointinspection.PointInspectionItemBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PointInspectionItemChildAdapter extends RecyclerView.Adapter<PointInspectionItemChildAdapter.PointInspectionItemChildViewHolder> {

    List<PointInspectionItemBean.Step> mSteps;
    Context mContext;
    OnItemClickListener mOnItemClickListener;
    /**
     * The three arrays are parallel: index k of title, id and imgs describes the same tile, so
     * adding or reordering an entry means changing all three together; for example position 3 is
     * step id 13 with drawable img_24.
     */
    String[] title = {"系统除尘", "精度检测", "环境检测", "易耗品更换", "供电检测", "磁场检测", "接地检测", "病毒查杀", "主控卡检测", "通讯测试"};
    Integer[] id = {10,11,12,13,16,18,19,22,23,24};
    Integer[] imgs = {R.drawable.img_21,R.drawable.img_22,R.drawable.img_23,R.drawable.img_24,R.drawable.img_25,R.drawable.imp_8,
            R.drawable.imp_9,R.drawable.imp_12,R.drawable.imp_13,R.drawable.imp_14};
    /**
     * The arrays are copied into lists that bind and click code read by position; the item count
     * comes from mList alone, so the other two lists must be at least as long.
     */
    List<Integer> mDrawables = new ArrayList<>(Arrays.asList(imgs));
    List<String> mList = new ArrayList<>(Arrays.asList(title));
    List<Integer> mId = new ArrayList<>(Arrays.asList(id));

    /**
     * The steps list is kept by reference and read only while rows bind, where size() is called on
     * it, so it must be non-null by then.
     */
    public PointInspectionItemChildAdapter(List<PointInspectionItemBean.Step> steps, Context context){
        mSteps = steps;
        mContext = context;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position, int id, String title);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public PointInspectionItemChildViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.point_inspection_item_child_layout,viewGroup,false);
        PointInspectionItemChildViewHolder holder = new PointInspectionItemChildViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final PointInspectionItemChildViewHolder pointInspectionItemChildViewHolder, final int i) {
        pointInspectionItemChildViewHolder.title.setText(mList.get(i));
        pointInspectionItemChildViewHolder.mainImage.setImageResource(mDrawables.get(i));
        // Reset to hidden first because holders are recycled; without it, a badge left by a
        // previously bound finished tile would stay visible when no step matches this tile.
        pointInspectionItemChildViewHolder.badgeImage.setVisibility(View.GONE);
        // Show the badge when the step with this item's id is finished
        for(int j=0;j<mSteps.size();j++){
            // Every step is scanned: if several steps share this id the last one decides, and a
            // tile with no matching step keeps the hidden badge.
            if(mId.get(i) == mSteps.get(j).getId()){
                if(mSteps.get(j).getFinish_flag() == 1){
                    pointInspectionItemChildViewHolder.badgeImage.setVisibility(View.VISIBLE);
                }else
                    pointInspectionItemChildViewHolder.badgeImage.setVisibility(View.GONE);
            }
        }
        pointInspectionItemChildViewHolder.mConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position reported is the holder's layout position at click time, while the
                // id and title come from the bind-time index i.
                mOnItemClickListener.onItemClickListener(v,pointInspectionItemChildViewHolder.getLayoutPosition(),mId.get(i),mList.get(i));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null?0:mList.size();
    }

    class PointInspectionItemChildViewHolder extends RecyclerView.ViewHolder{
        ImageView mainImage,badgeImage;
        TextView title;
        ConstraintLayout mConstraintLayout;
        public PointInspectionItemChildViewHolder(@NonNull View itemView) {
            super(itemView);
            mainImage = (ImageView) itemView.findViewById(R.id.point_inspection_item_child_main);
            badgeImage = (ImageView) itemView.findViewById(R.id.point_inspection_item_child_badge);
            title = (TextView) itemView.findViewById(R.id.point_inspection_item_child_tv);
            mConstraintLayout = (ConstraintLayout) itemView.findViewById(R.id.point_inspection_item_child_cl);
        }
    }
}

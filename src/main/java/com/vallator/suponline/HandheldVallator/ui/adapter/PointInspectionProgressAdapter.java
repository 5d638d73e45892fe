/*
 * Binds one progress card per PointInspectionItemBean, showing the device name, the leading ten
 * characters of its start, end and last-edit times, and a circular gauge animated to its
 * completion rate. The list is held by reference and read only when rows bind; rows have no click
 * handling.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.pointinspection.PointInspectionItemBean;
import com.vallator.suponline.HandheldVallator.common.CircularProgressView;

import java.util.List;

public class PointInspectionProgressAdapter extends RecyclerView.Adapter<PointInspectionProgressAdapter.PointInspectionProgressViewHolder> {

    Context mContext;
    List<PointInspectionItemBean> mList;

    public PointInspectionProgressAdapter(List<PointInspectionItemBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public PointInspectionProgressViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.point_inspection_progress_item_layout,viewGroup,false);
        PointInspectionProgressViewHolder holder = new PointInspectionProgressViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PointInspectionProgressViewHolder pointInspectionProgressViewHolder, int i) {
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        pointInspectionProgressViewHolder.title.setText(""+mList.get(i).getDev_name());
        // substring(0,10) keeps only the first ten characters, so a value shaped like "yyyy-MM-dd
        // HH:mm:ss" shows as "yyyy-MM-dd"; each time string must be non-null and at least ten
        // characters long.
        pointInspectionProgressViewHolder.start_time.setText("起始时间 "+mList.get(i).getStart_time().substring(0,10));
        pointInspectionProgressViewHolder.end_time.setText("结束时间 "+mList.get(i).getEnd_time().substring(0,10));
        pointInspectionProgressViewHolder.last_upload.setText("最后上传"+mList.get(i).getEdit_time().substring(0,10));
        // The rate is passed as a float with no scaling, and the animation starts on every bind,
        // so a recycled or rebound row replays it.
        pointInspectionProgressViewHolder.mCircularProgressView.startAnim((float) mList.get(i).getComplete_rate(),true,1500);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        return mList == null?0:mList.size();
    }

    class PointInspectionProgressViewHolder extends RecyclerView.ViewHolder{
        TextView title,start_time,end_time,last_upload;
        CircularProgressView mCircularProgressView;

        public PointInspectionProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            title  = (TextView) itemView.findViewById(R.id.point_inspection_progress_title);
            mCircularProgressView = (CircularProgressView) itemView.findViewById(R.id.point_inspection_progress);
            start_time = (TextView) itemView.findViewById(R.id.point_inspection_start_time);
            end_time = (TextView) itemView.findViewById(R.id.point_inspection_end_time);
            last_upload = (TextView) itemView.findViewById(R.id.point_inspection_last_upload);
        }
    }
}

/*
 * Shows inspection projects as cards in a RecyclerView, one card per PointInsProjectBean in the
 * list given to the constructor. Each bind fills the customer, project and device names, then
 * shows either a status label or a check button depending on the item's type. Taps on the seven
 * areas of a card and on the button are passed to two listeners supplied by the caller. The
 * adapter holds the caller's list by reference and never changes it. Both listeners should be set
 * before rows can be tapped, because the click handlers call them with no null check.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.pointinspection.PointInsProjectBean;

import java.util.List;

public class PointInspectionListAdapter extends RecyclerView.Adapter<PointInspectionListAdapter.PointInspectionListViewHolder> {
    private Context mContext;
    List<PointInsProjectBean> mList;
    /**
     * Receives taps on the check button, together with the id of that row's item.
     */
    OnCheckBtnClickListener mOnCheckBtnClickListener;
    OnItemClickListener mOnItemClickListener;

    /**
     * 定制按钮的点击回调
     */
    public interface OnCheckBtnClickListener{
        void onCheckBtnClickListener(View view, String id);
    }

    public void setOnCheckBtnClickListener(OnCheckBtnClickListener listener){
        mOnCheckBtnClickListener = listener;
    }
    /**
     * 条目内各区域的点击回调，type 表示被点击的区域
     */
    public interface OnItemClickListener{
        /**
         * The position is read from the holder when the tap happens, and type is one of the area
         * codes 1 to 7 assigned in onBindViewHolder.
         */
        void onItemClickListener(View view, int position, int  type);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

    /**
     * The context is used to inflate rows and resolve colors. A null list is allowed and gives
     * zero rows.
     */
    public PointInspectionListAdapter(Context context, List<PointInsProjectBean> list) {
        mContext = context;
        mList = list;
    }
    @Override
    public PointInspectionListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载条目布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.point_inspection_rc_item,parent,false);
        return new PointInspectionListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PointInspectionListViewHolder holder, final int position) {
        holder.customerName.setText(mList.get(position).getUserName());
        holder.projectName.setText(mList.get(position).getProjectName());
        //设备名称
        holder.devName.setText(mList.get(position).getDevName());
        // A finish flag of 1 gets the primary color and the in-progress text. Any other value, for
        // example 0 or 2, gets the status color and the completed text. Both branches set color
        // and text, so a recycled row never keeps the previous row's look.
        if(mList.get(position).getFinish_flag()==1){
            holder.status.setTextColor(mContext.getResources().getColor(R.color.primary));
            holder.status.setText("进行中");
        }else{
            holder.status.setTextColor(mContext.getResources().getColor(R.color.status));
            holder.status.setText("已完成");
        }

        // Holders are recycled, so every bind replaces the previous row's handlers. The area codes
        // are 1 project info, 2 qhse, 3 progress, 4 work, 5 questionnaire, 6 service report, 7 feedback.
        holder.projectInfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // getLayoutPosition is read at tap time rather than captured at bind time, so the
                // reported index follows the row's current place in the layout.
                mOnItemClickListener.onItemClickListener(v,holder.getLayoutPosition(),1);
            }
        });
        holder.qhse.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClickListener(v,holder.getLayoutPosition(),2);
            }
        });
        holder.projectProgress.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClickListener(v,holder.getLayoutPosition(),3);
            }
        });
        holder.work.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClickListener(v,holder.getLayoutPosition(),4);
            }
        });
        holder.userEvaluate.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClickListener(v,holder.getLayoutPosition(),5);
            }
        });
        holder.serviceReport.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClickListener(v,holder.getLayoutPosition(),6);
            }
        });
        holder.infoReport.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClickListener(v,holder.getLayoutPosition(),7);
            }
        });
        //定制按钮
        holder.mButton.setVisibility(View.GONE);
        // Types 0 and 2 show the status label and hide the button, and any other type, for example
        // 1, does the reverse. Each branch sets both views because holders are reused.
        if (mList.get(position).getType() == 0 || mList.get(position).getType() == 2){
            holder.status.setVisibility(View.VISIBLE);
            holder.mButton.setVisibility(View.GONE);
        }else{
            holder.status.setVisibility(View.GONE);
            holder.mButton.setVisibility(View.VISIBLE);
        }
        //点击事件
        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read from mList when the tap happens, using the position captured when
                // this row was bound.
                mOnCheckBtnClickListener.onCheckBtnClickListener(view,mList.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never reached and never indexes
        // into it.
        return mList != null ? mList.size() : 0;
    }

    class PointInspectionListViewHolder extends RecyclerView.ViewHolder{
        CardView mCardView;
        TextView title,status,customerName,projectName,devName;
        RelativeLayout projectInfo,qhse,projectProgress,work,userEvaluate,serviceReport,infoReport;
        Button mButton;
        /**
         * All child views are looked up once, when the holder is created. Later binds only set
         * text, colors, visibility and listeners on these cached references.
         */
        PointInspectionListViewHolder(View itemView) {
            super(itemView);
            mCardView = itemView.findViewById(R.id.point_inspection_item_cv);
            title = itemView.findViewById(R.id.point_inspection_item_title);
            status = itemView.findViewById(R.id.point_inspection_item_status);
            customerName = itemView.findViewById(R.id.point_inspection_item_customer_name);
            projectName = itemView.findViewById(R.id.point_inspection_item_project_name);
            devName = itemView.findViewById(R.id.point_inspection_item_dev_name);
            projectInfo = itemView.findViewById(R.id.point_inspection_item_project_info);
            qhse = itemView.findViewById(R.id.point_inspection_item_qhse);
            projectProgress = itemView.findViewById(R.id.point_inspection_item_project_progress);
            work = itemView.findViewById(R.id.point_inspection_item_work);
            userEvaluate = itemView.findViewById(R.id.point_inspection_item_questionnaire_survey);
            serviceReport = itemView.findViewById(R.id.point_inspection_item_service_report);
            mButton = itemView.findViewById(R.id.point_inspection_check_button);
            infoReport = itemView.findViewById(R.id.point_inspection_item_feedback);
        }
    }
}

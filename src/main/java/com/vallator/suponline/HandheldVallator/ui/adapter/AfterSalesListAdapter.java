/*
 * Shows after-sales appointments as rows in a list, one AppointmentBean per row. getView reuses a
 * row's views through the ViewHolder kept in its tag, then fills them from the bean. Each row gets
 * the order number, the formatted last-modify time, status text from DealAppointmentStatus, a
 * one-character icon chosen by type, and a status color.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.appointment.AppointmentBean;
import com.vallator.suponline.HandheldVallator.common.DealAppointmentStatus;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;

import java.util.List;

public class AfterSalesListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference. Edits to it appear once the caller invokes
     * notifyDataSetChanged.
     */
    private List<AppointmentBean> mList;

    public AfterSalesListAdapter(Context context, List<AppointmentBean> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked to read from it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null check here, unlike getCount, so this relies on being called only for
        // positions below getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Views are inflated and looked up only when no recycled row is offered. The holder stored
        // as the tag lets later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.after_sales_list_item, null);

            viewHolder.afterSalesDescription = (TextView) convertView.findViewById(R.id.after_sales_description);
            viewHolder.afterSalesItemTime = (TextView) convertView.findViewById(R.id.general_item_text);
            viewHolder.afterSalesGeneralDegree = (TextView) convertView.findViewById(R.id.general_degree);
            viewHolder.afterSalesIcon = (TextView) convertView.findViewById(R.id.after_sales_text_icon);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The label is followed by a full-width colon and the id, for example "<label>：42".
        viewHolder.afterSalesDescription.setText(mContext.getString(R.string.app_after_sales_order_number) + "：" + mList.get(position).getId());
        viewHolder.afterSalesItemTime.setText(TimeTransfer.transLong2String(mList.get(position).getLast_modify_time()));

        viewHolder.afterSalesGeneralDegree.setText(DealAppointmentStatus.getStringType(mContext,mList.get(position).getStatus()));

        // This is a switch on a String, so a null type throws NullPointerException before any case
        // is tried.
        switch (mList.get(position).getType()) {
            case "0":
                viewHolder.afterSalesIcon.setText("改");
                break;
            case "1":
                viewHolder.afterSalesIcon.setText("查");
                break;
            case "2":
                viewHolder.afterSalesIcon.setText("其");
                break;
            // Any type other than "0", "1" or "2" gets the same label as "2".
            default:
                viewHolder.afterSalesIcon.setText("其");
                break;
        }

        // Every branch sets a color, because a recycled row would otherwise keep the previous
        // row's color. For example, status 1 gives order_gray, 10 gives order_gray_2, and 5 gives
        // order_orange.
        switch (mList.get(position).getStatus()) {
            case 0:
            case 1:
            case 2:
                viewHolder.afterSalesGeneralDegree.setTextColor(ContextCompat.getColor(mContext,R.color.order_gray));
                break;
            case 10:
                viewHolder.afterSalesGeneralDegree.setTextColor(ContextCompat.getColor(mContext,R.color.order_gray_2));
                break;
            default:
                viewHolder.afterSalesGeneralDegree.setTextColor(ContextCompat.getColor(mContext,R.color.order_orange));
        }

        return convertView;
    }

    private Drawable changeColor(@ColorRes int color){
        Drawable arrowRight = ContextCompat.getDrawable(mContext,R.drawable.arrows_blue);
        //drawable 包装类
        Drawable aDrawable= DrawableCompat.wrap(arrowRight);
        DrawableCompat.setTintList(aDrawable, ColorStateList.valueOf(ContextCompat.getColor(mContext,color)));
        return aDrawable;
    }


    final class ViewHolder {
        public TextView afterSalesDescription;
        public TextView afterSalesItemTime;
        public TextView afterSalesGeneralDegree;
        public TextView afterSalesIcon;
        public ImageView arrow;
    }

}

/*
 * Draws a vertical timeline of appointment status records. Each row gets a dot and connecting
 * lines by its position role from getItemViewType, plus status text and edit time. A status-3 row
 * may show a link, depending on the next record's status; taps on it go to the UrlClickListener
 * set by the caller. A status-6 row shows the service person's name and number, fetched through
 * AppointmentApi and kept in nameShow/numberShow, followed by notifyDataSetChanged to re-render.
 * The context must be an AfterSalesDetailActivity whose application object is a DataManager.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.api.AppointmentApi;
import com.vallator.suponline.HandheldVallator.bean.appointment.AppointmentRecordBean;
import com.vallator.suponline.HandheldVallator.bean.appointment.AppointmentServiceBean;
import com.vallator.suponline.HandheldVallator.common.DataManager;
import com.vallator.suponline.HandheldVallator.common.DealAppointmentStatus;
import com.vallator.suponline.HandheldVallator.common.TimeTransfer;
import com.vallator.suponline.HandheldVallator.ui.activity.aftersales.AfterSalesDetailActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import per.guojun.basemodule.utils.L;

public class AppointmentRecordAdapter extends BaseAdapter {
    /**
     * Sentinel for "no following record", passed when the status-3 row is the last one.
     */
    private static final int NEXTSTATUS = 100;
    /**
     * FIRST, NORMAL and LAST are the row roles and also serve as view types.
     */
    private static final int FIRST = 1;

    private static final int NORMAL = 2;

    private static final int LAST = 3;

    private AppointmentApi mAppointmentApi = new AppointmentApi();
    private List<AppointmentRecordBean> mList;

    private Context mContext;
    /**
     * "default" means not fetched yet. The values are shared by every status-6 row, so the first
     * response fills all of them.
     */
    private String nameShow = "default";
    private String numberShow = "default";
    private DataManager mDataManager;

    public AppointmentRecordAdapter(List<AppointmentRecordBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
        // The application object must be a DataManager, or this cast throws ClassCastException in
        // the constructor.
        this.mDataManager = (DataManager) mContext.getApplicationContext();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Types are FIRST, NORMAL and LAST (1 to 3), so rows recycle only within their own role.
        return LAST + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        int type = getItemViewType(position);
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.express_item_layout, null, false);
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.view_left_image);
            mViewHolder.description = (TextView) convertView.findViewById(R.id.tv_express_text);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.tv_express_time);
            mViewHolder.topLine = (View) convertView.findViewById(R.id.view_top_line);
            mViewHolder.bottomLine = (View) convertView.findViewById(R.id.view_bottom_line);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_person_name);
            mViewHolder.number = (TextView) convertView.findViewById(R.id.tv_phone_number);
            mViewHolder.url = (TextView) convertView.findViewById(R.id.tv_file_url);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // All three optional views are hidden on every bind so a recycled row drops whatever it
        // showed before; getResultAndInsert re-shows the ones this row needs.
        mViewHolder.name.setVisibility(View.GONE);
        mViewHolder.number.setVisibility(View.GONE);
        mViewHolder.url.setVisibility(View.GONE);
        mViewHolder.description.setText(DealAppointmentStatus.getStringType(mContext, mList.get(position).getStatus()));
        mViewHolder.time.setText(TimeTransfer.transLong2String(mList.get(position).getEdit_time()));

        switch (type) {
            case FIRST:
                mViewHolder.mImageView.setBackgroundResource(R.drawable.dot);
                ViewGroup.LayoutParams layoutParams = mViewHolder.mImageView.getLayoutParams();

                // LayoutParams sizes are in pixels, so the dot is 20 by 20 pixels.
                layoutParams.height = 20;
                layoutParams.width = 20;
                mViewHolder.mImageView.setLayoutParams(layoutParams);

                mViewHolder.mImageView.setImageResource(R.drawable.dot);
                // The first row has no line above its dot.
                mViewHolder.topLine.setVisibility(View.INVISIBLE);
                mViewHolder.bottomLine.setVisibility(View.VISIBLE);
                mViewHolder.description.setTextColor(ContextCompat.getColor(mContext, R.color.fixed_details_gray_sub));
                mViewHolder.time.setTextColor(ContextCompat.getColor(mContext, R.color.fixed_details_gray_sub));

                break;
            case NORMAL:
                mViewHolder.mImageView.setBackgroundResource(R.drawable.dot);
                ViewGroup.LayoutParams layoutParams2 = mViewHolder.mImageView.getLayoutParams();

                layoutParams2.height = 20;
                layoutParams2.width = 20;
                mViewHolder.mImageView.setLayoutParams(layoutParams2);

                mViewHolder.topLine.setVisibility(View.VISIBLE);
                mViewHolder.bottomLine.setVisibility(View.VISIBLE);
                mViewHolder.description.setTextColor(ContextCompat.getColor(mContext, R.color.fixed_details_gray_sub));
                mViewHolder.time.setTextColor(ContextCompat.getColor(mContext, R.color.fixed_details_gray_sub));
                break;
            // The last row uses the imp_spot image, no line below, and a darker description color.
            case LAST:
                mViewHolder.mImageView.setImageResource(R.drawable.imp_spot);
                mViewHolder.topLine.setVisibility(View.VISIBLE);
                mViewHolder.bottomLine.setVisibility(View.INVISIBLE);
                mViewHolder.description.setTextColor(ContextCompat.getColor(mContext, R.color.fixed_details_gray));
                mViewHolder.time.setTextColor(ContextCompat.getColor(mContext, R.color.fixed_details_gray_sub));
                break;
        }

        // Only statuses 3 and 6 carry extra content.
        if (mList.get(position).getStatus() == 3 || mList.get(position).getStatus() == 6) {
            int nextStatus = NEXTSTATUS;
            // 看是否有下一刻状态, 有就传进去
            if (mList.size() >= position + 2){
                nextStatus = mList.get(position + 1).getStatus();
            }

            //拿到返回结果, 并插入到对应控件
            getResultAndInsert(mViewHolder.name, mViewHolder.number, mViewHolder.url,
                    mList.get(position).getStatus(), mList.get(position).getAppointment_id(),nextStatus);
        }
        return convertView;
    }

    /**
     * Fills the optional views for a status-3 or status-6 row. The id is captured for the link
     * click and used for the service request.
     */
    private void getResultAndInsert(final TextView name, final TextView number, final TextView url, int status, final String id,int nextStatus) {
        if (status == 3) {
            // The only case that hides the link is a next status of 1. The last row (NEXTSTATUS)
            // and any other next status both show it.
            if (nextStatus == NEXTSTATUS || nextStatus == 1) {
                if (nextStatus == 1) {
                    url.setVisibility(View.GONE);
                } else {
                    url.setVisibility(View.VISIBLE);
                    url.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // setUrlClickListener must have been called before a tap, since the
                            // field is used here without a check.
                            mUrlClickListener.urlClickListener(v, id);
                        }
                    });
                }
            }else {
                url.setVisibility(View.VISIBLE);
                url.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mUrlClickListener.urlClickListener(v, id);
                    }
                });
            }

            name.setVisibility(View.GONE);
            number.setVisibility(View.GONE);
        } else if (status == 6) {
            // When both cached values are filled, they are reused and no request is made.
            if (!"default".equals(nameShow) && !"default".equals(numberShow)) {
                name.setVisibility(View.VISIBLE);
                name.setText(mContext.getString(R.string.app_after_sales_person_name) + nameShow);
                number.setVisibility(View.VISIBLE);
                number.setText(mContext.getString(R.string.app_after_sales_phone_number) + numberShow);
                url.setVisibility(View.GONE);
            } else {
                Disposable subscribe = mAppointmentApi.getAppointmentServiceBean(mDataManager.getToken(), id)
                        .subscribe(new Consumer<AppointmentServiceBean>() {
                            @Override
                            public void accept(AppointmentServiceBean appointmentServiceBean) throws Exception {
                                // The result is cached first, so the re-bind triggered by
                                // notifyDataSetChanged takes the cached branch.
                                nameShow = appointmentServiceBean.getService_name();
                                numberShow = appointmentServiceBean.getService_num();
                                name.setVisibility(View.VISIBLE);
                                name.setText(mContext.getString(R.string.app_after_sales_person_name) + appointmentServiceBean.getService_name());
                                number.setVisibility(View.VISIBLE);
                                number.setText(mContext.getString(R.string.app_after_sales_phone_number) + appointmentServiceBean.getService_num());
                                url.setVisibility(View.GONE);
                                notifyDataSetChanged();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Failures are only logged, so the name and number views stay
                                // hidden.
                                L.i(throwable.toString());
                            }
                        });
                ((AfterSalesDetailActivity)mContext).mCompositeDisposable.add(subscribe);
            }
        }
    }

    /**
     * A single record is LAST; otherwise position 0 is FIRST, the final position is LAST, and the
     * rest are NORMAL. For example, 3 records give FIRST, NORMAL, LAST, and 1 record gives LAST.
     */
    @Override
    public int getItemViewType(int position) {
        int count = mList.size();

        int type = LAST;

        if (count != 1) {
            if (position == 0) {
                type = FIRST;
            } else if (position != mList.size() - 1) {
                type = NORMAL;
            }
        }
        return type;
    }

    class ViewHolder {

        private ImageView mImageView;
        private TextView description;
        private TextView time;
        private TextView name;
        private TextView number;
        private TextView url;
        private View topLine;
        private View bottomLine;
    }

    /**
     * Null until setUrlClickListener is called.
     */
    UrlClickListener mUrlClickListener;

    public void setUrlClickListener(UrlClickListener urlClickListener) {
        mUrlClickListener = urlClickListener;
    }

    public interface UrlClickListener {
        public void urlClickListener(View view, String id);
    }
}

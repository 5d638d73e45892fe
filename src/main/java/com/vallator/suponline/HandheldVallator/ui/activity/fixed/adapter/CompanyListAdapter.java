/*
 * Supplies company-name suggestions to an AdapterView, one row per bean. Each row is inflated from
 * company_list_item and shows that bean's company name. The list given to the constructor is held
 * by reference and read on every call, so a null list shows as empty.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.bean.fixed.CompanyNameBean;

import java.util.List;

/**
 * 输入发票抬头时联想的公司名称
 */
public class CompanyListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CompanyNameBean> mList;

    public CompanyListAdapter(Context context, List<CompanyNameBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows. getItem and getView do not check for null themselves.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and its text is set on every call so no old name stays behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.company_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.company_list_item_name)).setText(mList.get(position).getCompany_name());
        return convertView;
    }
}

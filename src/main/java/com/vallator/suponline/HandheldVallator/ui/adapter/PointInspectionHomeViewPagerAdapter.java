/*
 * Shows a caller-supplied list of ready-made views as pager pages. instantiateItem adds the view
 * at a position and returns that same view as the page key, so isViewFromObject is an identity
 * check. destroyItem removes it again, and each view must have no other parent when added.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PointInspectionHomeViewPagerAdapter extends android.support.v4.view.PagerAdapter {

    List<View> mList;

    public PointInspectionHomeViewPagerAdapter(List<View> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList==null ? 0 : mList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mList.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mList.get(position));
        return mList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}

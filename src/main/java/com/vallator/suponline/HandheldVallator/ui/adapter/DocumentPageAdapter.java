/*
 * Serves a set of fragments to a ViewPager, with each page's title taken from a second list at the
 * same index. The count stays zero until setData is called.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 资料界面的页面，页面与标题按下标对应
 */
public class DocumentPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> mList;
    private List<String> mTabs;

    public DocumentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<Fragment> list) {
        this.mList = list;
    }

    public void setTabs(List<String> tabs) {
        this.mTabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // setTabs must supply at least as many titles as there are fragments, or this lookup
        // fails.
        return mTabs.get(position);
    }
}

/*
 * Backs a view pager with four fixed pages, each a FixingOrderListFragment built by newInstance
 * from its page position. FragmentPagerAdapter calls getItem only when a page's fragment does not
 * yet exist, so the logging marks first creation.
 */
package com.vallator.suponline.HandheldVallator.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.vallator.suponline.HandheldVallator.ui.fragment.FixingOrderListFragment;

import darks.log.Logger;

public class PagerAdapter extends FragmentPagerAdapter {

    private static Logger log = Logger.getLogger(PagerAdapter.class);

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        log.info("in pager adapter");
        log.info("position="+position);
        return FixingOrderListFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 4;
    }

}

package com.caltezo.okex.ui.market.kline.ui.view;

import android.app.Fragment;
import android.app.FragmentManager;

import com.caltezo.core.base.FragmentPagerAdapter;

import java.util.List;

/**
 * The chart screen's tab pages (depth, deals, introduction), in the order of its tabs.
 */
public class KlinePagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public KlinePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

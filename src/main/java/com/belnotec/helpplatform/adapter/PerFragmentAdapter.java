/*
 * Supplies a ViewPager with fragments taken by position from a list passed in by the caller. The
 * list is kept by reference, so the caller's later changes to it show up here.
 */
package com.belnotec.helpplatform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 个人主页下方各页签（Fragment）的ViewPager适配器
 */
public class PerFragmentAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> list;

    public PerFragmentAdapter(FragmentManager fm, List<? extends Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages. getItem reads the list directly, so it only works once a
        // non-null list is in place.
        return list == null ? 0 : list.size();
    }
}

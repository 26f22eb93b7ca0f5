/*
 * Shows a two-page screen, with projects first and policies second, in a pager switched by two
 * text labels. initView binds the views and routes label and back clicks to click(). initData
 * builds the page list, installs the adapter and the page listener, and opens page 0. Clicks only
 * move the pager, and the page listener alone keeps the label highlight in step with the page
 * shown.
 */
package com.belnotec.helpplatform.activity.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseFragmentActivity;
import com.belnotec.helpplatform.fragment.home.PovertyPolicyFragment;
import com.belnotec.helpplatform.fragment.home.PovertyProjectFragment;
import com.belnotec.helpplatform.view.NoScrollHorizontalViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 精准扶贫
 */
public class PrecisePovertyActivity extends BaseFragmentActivity{
    private NoScrollHorizontalViewPager viewPager;
    private TextView tvTitle;
    private TextView tvPolicy;
    private TextView tvProject;
    private ImageButton ibBack;
    /**
     * Shared with MyPagerAdapter. List order is the page index, so 0 is the project page and 1 the
     * policy page, matching the indexes used in click() and onPageSelected.
     */
    private List<Fragment> fragments=new ArrayList<>();
    @Override
    protected void initView() {
        setContentView(R.layout.activity_precise_poverty);
        tvTitle=findViewById(R.id.first_tv_title);
        tvTitle.setText("精准扶贫");
        ibBack=findViewById(R.id.first_ib_back);
        ibBack.setOnClickListener(this);
        tvPolicy=findViewById(R.id.precise_poverty_tv_policy);
        tvProject=findViewById(R.id.precise_poverty_tv_project);
        viewPager=findViewById(R.id.precise_poverty_viewpager);
        tvPolicy.setOnClickListener(this);
        tvProject.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //初始化Fragment
        PovertyProjectFragment projectFragment=new PovertyProjectFragment();
        PovertyPolicyFragment policyFragment=new PovertyPolicyFragment();
        // Clearing first keeps a repeated initData call from appending a second pair of pages.
        fragments.clear();
        fragments.add(projectFragment);
        fragments.add(policyFragment);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // The pager already sits on page 0 once the adapter is set, so this call reports no
        // selection and onPageSelected does not run; the labels are therefore set by hand below.
        viewPager.setCurrentItem(0,true);
        tvPolicy.setSelected(false);
        tvProject.setSelected(true);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.first_ib_back://返回
                finish();
                break;
            case R.id.precise_poverty_tv_policy://扶贫政策
                viewPager.setCurrentItem(1,true);
                break;
            case R.id.precise_poverty_tv_project://贫困项目
                viewPager.setCurrentItem(0,true);
                break;
        }
    }
    /**
     * Serves pages straight from the fragments list, so the page count follows its size.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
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
    private ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // Only the two existing pages are handled; any other position leaves both labels as
            // they were.
            switch (position){
                case 0:
                    tvPolicy.setSelected(false);
                    tvProject.setSelected(true);
                    break;
                case 1:
                    tvPolicy.setSelected(true);
                    tvProject.setSelected(false);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}

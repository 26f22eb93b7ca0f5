/*
 * Shows public-welfare organisations in seven tabs, each a PublicWelfareFragment paged by a
 * ViewPager, with a search box and a city picker in the title bar. initData takes the province id
 * saved on mApp and builds cityArr from mApp.provinceList, downloading the list first through
 * getProvince when it is absent. A search from the keyboard finds the fragment for currentIndex
 * and asks it to reload with that tab's code, the typed text and provinceId. currentIndex is kept
 * in step with the pager through setTopSelect.
 */
package com.belnotec.helpplatform.activity.home;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseFragmentActivity;
import com.belnotec.helpplatform.entity.ProvinceEntity;
import com.belnotec.helpplatform.fragment.home.PublicWelfareFragment;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.DialogUtil;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.google.gson.Gson;

/**
 * 全民公益
 */
public class PublicWelfareActivity extends BaseFragmentActivity {
    private TabLayout tlTab;
    /**
     * Tab order fixes the page indices used by the adapter and by the search handler, and the
     * array length is the page count.
     */
    private String[] mTitle = { "慈善组织", "民建组织", "社会团体", "企事业单位", "政府机构", "共青团",
            "党群组织" };
    /**
     * Changed only in setTopSelect and read when a search is submitted.
     */
    private int currentIndex;//当前fragment
    private TextView titleCity;
    private EditText titleSearch;
    private ViewPager viewPager;
    /**
     * Parallel to mApp.provinceList, so index i in both names the same province; stays null until
     * that list is available.
     */
    private String[] cityArr;//开通城市
    /**
     * Passed to each fragment when it is created and on every search, so a new selection only
     * affects later loads.
     */
    private String provinceId;//省id

    @Override
    protected void initView() {
        setContentView(R.layout.activity_public_welfare2);
        findViewById(R.id.fourth_ib_back).setOnClickListener(this);
        ImageButton right = (ImageButton) findViewById(R.id.fourth_ib_right_map);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
        titleCity = (TextView) findViewById(R.id.fourth_tv_city);
        titleCity.setVisibility(View.GONE);//隐藏掉所在城市view

        /*
        标题栏的添加先放到这里
         */
        titleSearch = (EditText) findViewById(R.id.fourth_et_search);
        tlTab = (TabLayout) findViewById(R.id.tl_tab);
        for (int i = 0; i < mTitle.length; i++) {
            tlTab.addTab(tlTab.newTab().setText(mTitle[i]));
        }

        viewPager = (ViewPager) findViewById(R.id.public_welfare_viewpager_body);
        // ViewPager raises limits below 1 to 1, so the pages next to the current one are still
        // kept.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(pageChangeListener);

        // The tabs are rebuilt from the adapter, so their labels come from getPageTitle.
        tlTab.setupWithViewPager(viewPager);
        // Starts on the first tab so currentIndex holds a valid page before any search.
        setTopSelect(0);

        //添加点击事件
        titleCity.setOnClickListener(this);//选择城市
        titleSearch.setOnClickListener(this);

        titleSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled; returning false leaves the editor's default
                // handling in place.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH://输入完成点击搜索
                        //获取具体的fragment根据selectid发不同的网络请求
                        if (currentIndex == 0) {
                            // instantiateItem returns the fragment already added for this
                            // position, which is kept because destroyItem does not remove it, or
                            // creates one through getItem. For example, with currentIndex 1 the
                            // second fragment is reloaded with code "7", the search text and
                            // provinceId.
                            PublicWelfareFragment fragment = (PublicWelfareFragment) viewPager.getAdapter().instantiateItem(viewPager, 0);
                            fragment.getData("2", titleSearch.getText().toString(), provinceId);
                        } else if (currentIndex == 1) {
                            PublicWelfareFragment fragment = (PublicWelfareFragment) viewPager.getAdapter().instantiateItem(viewPager, 1);
                            fragment.getData("7", titleSearch.getText().toString(), provinceId);
                        } else if (currentIndex == 2) {
                            PublicWelfareFragment fragment = (PublicWelfareFragment) viewPager.getAdapter().instantiateItem(viewPager, 2);
                            fragment.getData("4", titleSearch.getText().toString(), provinceId);
                        } else if (currentIndex == 3) {
                            PublicWelfareFragment fragment = (PublicWelfareFragment) viewPager.getAdapter().instantiateItem(viewPager, 3);
                            fragment.getData("5", titleSearch.getText().toString(), provinceId);
                        } else if (currentIndex == 4) {
                            PublicWelfareFragment fragment = (PublicWelfareFragment) viewPager.getAdapter().instantiateItem(viewPager, 4);
                            fragment.getData("3", titleSearch.getText().toString(), provinceId);
                        } else if (currentIndex == 5) {
                            PublicWelfareFragment fragment = (PublicWelfareFragment) viewPager.getAdapter().instantiateItem(viewPager, 5);
                            fragment.getData("8", titleSearch.getText().toString(), provinceId);
                        } else if (currentIndex == 6) {
                            PublicWelfareFragment fragment = (PublicWelfareFragment) viewPager.getAdapter().instantiateItem(viewPager, 6);
                            fragment.getData("9", titleSearch.getText().toString(), provinceId);
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        /*先获取保存的城市选择,这部分的作用是为了在发送网络请求时得到城市id，至于下面判断
        网络是否可用的操作只是为了看看需要不需要发送请求
         */
        provinceId = mApp.provinceId;
        // Without a saved list the array is filled later, in the getProvince callback, so cityArr
        // may still be null after this method.
        if (mApp.provinceList == null) {
            //下载网路市区选择列表数据
            if (!(isNetworkAvailable())) {
                return;
            }
            getProvince();
        } else {
            // Copies short names in list order to keep the index match with provinceList.
            cityArr = new String[mApp.provinceList.size()];//赋值一个城市集合，以便后面使用
            for (int i = 0; i < cityArr.length; i++) {
                cityArr[i] = mApp.provinceList.get(i).short_name;
            }
        }
        //判断网络是否可用，不可用则不继续
        if (!(isNetworkAvailable())) {
            return;
        }

        viewPager.setCurrentItem(0);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.fourth_ib_back://返回
                finish();
                break;
            case R.id.fourth_ib_right_map://地图
                startActivity(new Intent(this, GmzzMapActivity.class));
                break;
            case R.id.fourth_tv_city://城市
                if (!(isNetworkAvailable())) {//没网络不给用城市选择功能
                    return;
                }
                // The callback reads the chosen name back from titleCity's text and maps it to an
                // id.
                DialogUtil.showCityDialog(this, cityArr, titleCity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //根据城市名称获取城市id
                        for (int i = 0; i < cityArr.length; i++) {
                            if (titleCity.getText().toString().trim().equals(cityArr[i])) {
                                provinceId = mApp.provinceList.get(i).id;
                                break;
                            }
                        }
                    }
                });
                break;
            case R.id.fourth_et_search://搜索框
                // The cursor is shown once the box is tapped, so the user can see where text goes.
                titleSearch.setCursorVisible(true);//获取焦点才能输入文字
                break;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeps currentIndex in step with swipes and tab taps.
            setTopSelect(arg0);
        }
    };

    private void setTopSelect(int index) {
        currentIndex = index;
        // When called from onPageSelected this names the page already shown, so the pager does not
        // move.
        viewPager.setCurrentItem(index);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle[position];
        }

        @Override
        public Fragment getItem(int position) {
            // The province id and search text are read only now, when the page is first built;
            // later changes reach the fragment only through getData.
            return PublicWelfareFragment.newInstance(position, provinceId, titleSearch.getText().toString().trim());
        }

        @Override
        public int getCount() {
            return mTitle.length;
        }

        /**
         * Not calling super keeps every created fragment attached, which the search handler
         * depends on to reach earlier pages.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面，保留已创建的fragment
        }

    }

    private void getProvince() {
        // No body or extra parameters are supplied; the result arrives asynchronously in the
        // listener below.
        PlatRequest request = new PlatRequest(this, "https://www.charity-portal.example/index.php?g=client&m=index&a=province", null, null,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Only code 0 is processed; any other code leaves mApp.provinceList and
                        // cityArr unchanged.
                        int code = JsonUtils.getJsonInt(response, "code");
                        if (code == 0) {
                            Gson gson = new Gson();
                            ProvinceEntity pEntity = gson.fromJson(response,
                                    ProvinceEntity.class);
                            // Stored on mApp so later screens find the list and skip this
                            // download.
                            mApp.provinceList = pEntity.data;
                            // Rebuilt here because initData already returned before the list
                            // existed.
                            cityArr = new String[mApp.provinceList.size()];
                            for (int j = 0; j < cityArr.length; j++) {
                                cityArr[j] = mApp.provinceList.get(j).short_name;
                            }
                        }
                    }
                });

        // Queued rather than run inline, so initData continues before the province list arrives.
        mRequestQueue.add(request);
    }
}

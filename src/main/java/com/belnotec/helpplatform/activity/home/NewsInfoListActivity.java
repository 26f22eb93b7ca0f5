/*
 * Shows a paged news list under an auto-scrolling banner, both filled from one JSON endpoint that
 * is fetched a page at a time. initView builds the views and the empty list adapter, then loads
 * page 1. requestData parses each reply, rebuilds the banner only for page 1, and adds the list
 * items. The page and totalpage fields are shared between the pull-to-refresh callbacks and the
 * response handler. Because the list sits inside a pull-to-refresh scroll view, setListViewHeight
 * stretches it to the full height of its rows after every load.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.PovertyPolicyAdapter;
import com.belnotec.helpplatform.base.BaseFragmentActivity;
import com.belnotec.helpplatform.entity.PovertyPolicyEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshScrollView;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.view.AutoScrollViewPager;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsInfoListActivity extends BaseFragmentActivity {

    private ImageButton ibBack;
    private TextView tvTitle;
    /**
     * Wraps the whole screen; its pull gestures, not the list's, drive refreshing and paging.
     */
    private PullToRefreshScrollView refreshScrollView;
    private PullToRefreshListView listview;

    //轮播图
    private FrameLayout layout_banner;
    private AutoScrollViewPager bannerPager;// 广告条
    private LinearLayout layout_dotgroup;// 圆点容器
    /**
     * One dot per banner image, rebuilt by initBanner; setDotBackground reads its length, so it
     * must exist before any page change is reported.
     */
    private ImageView[] mDotTips;// 圆点

    /**
     * bannerList keeps the banner entries for their ids on click, and banner keeps their cover
     * URLs for display; both share the same index order.
     */
    private List<PovertyPolicyEntity.ListData> bannerList = new ArrayList<>();
    private List<String> banner = new ArrayList<>();
    /**
     * Backs the adapter, so the list is cleared and refilled in place rather than replaced.
     */
    private List<PovertyPolicyEntity.ListData> list;
    private PovertyPolicyAdapter adapter;
    /**
     * page is the 1-based page to request next; totalpage is the server's page count, 0 until the
     * first reply.
     */
    private int page = 1;
    private int totalpage = 0;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        setContentView(R.layout.activity_news_info_list);

        tvTitle = (TextView) findViewById(R.id.first_tv_title);
        tvTitle.setText("帮帮资讯");
        ibBack = (ImageButton) findViewById(R.id.first_ib_back);
        ibBack.setOnClickListener(this);

        listview = (PullToRefreshListView) findViewById(R.id.frag_poverty_policy_listview);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.frag_poverty_policy_refresh_crolview);
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resets to page 1 and empties the list at once, so stale rows are gone while the
                // request is in flight.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Steps to the next page but undoes the step when it passes totalpage; with
                // totalpage 3 and page 3, page becomes 4, fails the test and goes back to 3.
                page++;
                if (page > totalpage) {
                    page--;
                    ToastUtil.shortToast(NewsInfoListActivity.this, "没有下一页数据");
                    // The request is skipped, so the refresh indicator has to be closed here.
                    refreshScrollView.onRefreshComplete();
                    return;
                }
                requestData(2);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("tag", 1);
                // Subtracts one from the clicked position before indexing list, so position 1
                // opens list item 0.
                bundle.putString("id", list.get(position - 1).id);
                ActivityTools.goNextActivity(NewsInfoListActivity.this, WebH5Activity.class, bundle);
            }
        });

        layout_banner = (FrameLayout) findViewById(R.id.poverty_banner_framelayout);
        // The banner's height is whatever PlatUtils.getImageRario returns for the arguments 9 and
        // 16, at full width.
        layout_banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PlatUtils.getImageRario(this, 9, 16)));
        layout_dotgroup = (LinearLayout) findViewById(R.id.poverty_banner_viewGroup);
        bannerPager = (AutoScrollViewPager) findViewById(R.id.poverty_autoscroll_pager_id);

        list = new ArrayList<>();
        adapter = new PovertyPolicyAdapter(NewsInfoListActivity.this, list);
        listview.setAdapter(adapter);

        // Mode 0 marks the first load, which started no refresh gesture and so has no indicator to
        // close.
        requestData(0);

    }

    /**
     * isSwipe is 0 for the first load, 1 for pull-down and 2 for pull-up; every non-zero mode
     * closes the refresh indicator, and only mode 2 keeps the scroll position.
     */
    private void requestData(final int isSwipe) {
        if (!isNetworkAvailable()) {
            // Without a network no reply ever comes, so a pending pull indicator is closed before
            // leaving.
            if (isSwipe != 0) {
                refreshScrollView.onRefreshComplete();
            }
            return;
        }
        String url = "https://www.newsportal.example/index.php?g=client&m=news&a=index&page=" + page;
        PlatRequest platRequest = new PlatRequest(this, url, null, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A code of 0 means success; any other code shows the server's desc text as a
                    // toast.
                    if (JsonUtils.getJsonInt(response, "code") == 0) {
                        String data = JsonUtils.getJsonStr(response, "data");
                        Gson gson = new Gson();
                        PovertyPolicyEntity policyEntity = gson.fromJson(data, PovertyPolicyEntity.class);
                        // An empty or missing banner hides the banner area on any page; a filled
                        // one is rebuilt only on page 1, so later pages leave it unchanged.
                        if (policyEntity.banner == null || policyEntity.banner.size() == 0) {
                            layout_banner.setVisibility(View.GONE);
                        } else if (page == 1) {
                            banner.clear();
                            bannerList.clear();
                            bannerList.addAll(policyEntity.banner);
                            for (PovertyPolicyEntity.ListData listData : bannerList) {
                                banner.add(listData.cover);
                            }
                            initBanner();
                        }

                        // Page 1 replaces the rows and later pages append to them.
                        if (page == 1) list.clear();
                        totalpage = policyEntity.totalPage;
                        // A totalPage of 0 means there is no data, so a toast is shown instead of
                        // adding rows.
                        if (totalpage > 0) {
                            list.addAll(policyEntity.listData);
                        } else {
                            ToastUtil.shortToast(NewsInfoListActivity.this, "无数据");
                        }
                        adapter.notifyDataSetChanged();

                        setListViewHeight(listview);
                        if (isSwipe != 2) {
                            refreshScrollView.scrollTo(0, 0);
                        }

                    } else {
                        ToastUtil.shortToast(NewsInfoListActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    // A parse error or a null field lands here; the finally block still closes the
                    // indicator and sets the mode.
                    e.printStackTrace();
                } finally {
                    if (isSwipe != 0) refreshScrollView.onRefreshComplete();
                    // Allows pulling up only while pages remain; with page 2 of 2, or totalpage 0,
                    // only pull-down stays enabled.
                    if (page >= totalpage) {
                        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }
        });
        mRequestQueue.add(platRequest);
    }


    private void initBanner() {
        // Clears the old dots so a rebuilt banner does not add to them.
        layout_dotgroup.removeAllViews();
        // 初始化小圆点
        mDotTips = new ImageView[banner.size()];
        for (int i = 0; i < banner.size(); i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    20, 20);
            imageView.setLayoutParams(lp);
            // 为小圆点赋值
            mDotTips[i] = imageView;
            // The first dot starts focused, matching the first image the pager shows.
            if (i == 0) {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }

            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = 10;
            // 添加到内部
            layout_dotgroup.addView(imageView, lp);
        }
        bannerPager.setOnPageChangeListener(new MyPageChangeListener());
        bannerPager.setPageChangeListener(new AutoScrollViewPager.NotifyPageChanged() {
            @Override
            public void notifyChange(int position) {
                setDotBackground(position);
            }
        });
        bannerPager.setAdapter(new ImageAdapter());
        // The adapter's count is effectively endless, so the real number of images is passed to
        // the pager separately.
        bannerPager.setPageCount(banner != null ? banner.size() : 0);
        bannerPager.startAutoScroll();
    }

    /**
     * 设置当前页的小圆点
     */
    private void setDotBackground(int pagerSelected) {
        // Wraps the pager position onto the dot array; with 4 dots, position 9 focuses dot 1.
        int 屏幕中间位置图片 = pagerSelected % mDotTips.length;
        for (int i = 0; i < mDotTips.length; i++) {
            if (i == 屏幕中间位置图片) {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
        }
    }

    /**
     * Updates the dots when the pager reports a finished page change, working alongside the
     * NotifyPageChanged callback set in initBanner.
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // 回调方法，当页面跳转完成后调用，会返回当前告诉页面打下标
            int 屏幕中间位置图片 = arg0 % banner.size();
            setDotBackground(屏幕中间位置图片);
        }
    }

    /**
     * Builds banner pages from the banner URL list; each page's image and click target come from
     * the same wrapped index.
     */
    public class ImageAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // Reports a near-endless page count so the pager can keep moving forward; positions
            // are mapped back onto the real images with the modulo below.
            return Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            View v = LayoutInflater.from(NewsInfoListActivity.this).inflate(R.layout.item_home_banner, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.readnews_viewpager_iv);
            //设置图片
            ImageLoader.getInstance().displayImage(banner.get(position % banner.size()), imageView, ImageLoaderUtils.getOptions());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tag", 1);
                    // Uses the same wrapped index as the image, so the page that opens matches the
                    // picture clicked.
                    bundle.putString("id", bannerList.get(position % banner.size()).id);
                    ActivityTools.goNextActivity(NewsInfoListActivity.this, WebH5Activity.class, bundle);
                }
            });
            ((ViewPager) container).addView(v);
            return v;
        }
    }


    @Override
    protected void click(View v) {
        // The back button is the only view this handler reacts to.
        if (v.getId() == R.id.first_ib_back) {
            finish();
        }
    }


    /**
     * Sets the list's height to the sum of its rows, so the outer scroll view scrolls every row.
     */
    public void setListViewHeight(PullToRefreshListView listView) {

        // 获取ListView对应的Adapter

        ListAdapter listAdapter = listView.getRefreshableView().getAdapter();

        if (listAdapter == null) {

            return;

        }

        int totalHeight = 0;

        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目

            // Inflates each row anew and measures it unconstrained, so the result is the height
            // the row wants by itself.
            View listItem = listAdapter.getView(i, null, listView);

            listItem.measure(0, 0); // 计算子项View 的宽高

            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Adds one divider between each pair of rows; 3 rows of 100 px with 2 px dividers give 300
        // + 2 × 2 = 304 px.
        params.height = totalHeight + (listView.getRefreshableView().getDividerHeight() * (listAdapter.getCount() - 1));

        listView.setLayoutParams(params);

        // Returns the outer scroll view to the top after the layout change.
        refreshScrollView.scrollTo(0, 0);

    }

}

/*
 * Shows a paged list of policy news below an auto-scrolling image banner, both filled from one
 * HTTP endpoint. initView binds the pull-to-refresh scroll view, the list click and the banner
 * views, and initData then creates the row list and adapter and makes the first request.
 * requestData uses views bound in initView, so initView has to have run first. Each response is
 * parsed with Gson, its rows are appended through the adapter, and the banner is rebuilt only when
 * the page is 1. The banner pager reports an almost endless page count and maps every position
 * back to a real entry with modulo, while setDotBackground keeps the dot indicators in step.
 */
package com.belnotec.helpplatform.fragment.news;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.WebH5Activity;
import com.belnotec.helpplatform.adapter.PovertyPolicyAdapter;
import com.belnotec.helpplatform.base.BaseFragment;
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
import com.belnotec.helpplatform.view.MyListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GongYiPolicyFragment extends BaseFragment {
    private MyListView listview;
    private PovertyPolicyAdapter adapter;
    /**
     * Rows behind the list; item clicks index into it by position, and pull-down clears it before
     * reloading.
     */
    private List<PovertyPolicyEntity.ListData> list;
    private PullToRefreshScrollView refreshScrollView;
    private LinearLayout layout_dotgroup;//点的容器
    private FrameLayout layout_banner;//banner的容器
    private AutoScrollViewPager bannerPager;//banner
    private List<PovertyPolicyEntity.ListData> bannerList = new ArrayList<>();//轮播图集合
    /**
     * One dot per banner entry, rebuilt by initBanner; setDotBackground uses its length as the
     * modulus.
     */
    private ImageView[] mDotTips;
    /**
     * page is the 1-based page sent in the URL; totalpage comes from the last good response and
     * stays 0 until then, so a pull-up before any response tries page 2 > 0 and is refused.
     */
    private int page = 1;
    private int totalpage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poverty_policy, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        LinearLayout ll = (LinearLayout)view.findViewById(R.id.gonyi_news);
        ll.setFocusable(true);
        ll.setFocusableInTouchMode(true);
        ll.findFocus();
        listview = (MyListView) view.findViewById(R.id.frag_poverty_policy_listview);
        refreshScrollView=(PullToRefreshScrollView)view.findViewById(R.id.frag_poverty_policy_refresh_crolview);
        // BOTH allows pull-down (reload) and pull-up (next page); each response narrows this again
        // in its finally block.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting the page and emptying the rows first keeps the reloaded page 1 from
                // being appended after stale rows.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is advanced first and rolled back if it passes the total: on page 3 of
                // 3 it becomes 4 > 3, returns to 3, and no request is sent. The refresh end is
                // posted so it runs after this callback instead of inside it.
                page = page + 1;
                if (page > totalpage) {
                    ToastUtil.shortToast(getActivity(), "没有下一页数据");
                    page = page - 1;
                    refreshScrollView.post(() -> refreshScrollView.onRefreshComplete());
                    return;
                }
                // Mode 2 marks a load-more, so the response keeps the current scroll position.
                requestData(2);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("tag", 5);
                // position indexes list directly, and the row id travels with tag 5 to
                // WebH5Activity.
                bundle.putString("id", list.get(position).id);
                ActivityTools.goNextActivity(getActivity(), WebH5Activity.class, bundle);
            }
        });
        layout_banner = (FrameLayout) view.findViewById(R.id.poverty_banner_framelayout);
        layout_banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PlatUtils.getImageRario(getActivity(), 9, 16)));
        layout_dotgroup = (LinearLayout) view.findViewById(R.id.poverty_banner_viewGroup);
        bannerPager = (AutoScrollViewPager) view.findViewById(R.id.poverty_autoscroll_pager_id);
    }

    @Override
    protected void click(View v) {

    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        adapter = new PovertyPolicyAdapter(getActivity(), list);
        listview.setAdapter(adapter);
        requestData(0);
    }

    /**
     * isSwipe is 0 for the first load, 1 for pull-down and 2 for pull-up; only 2 changes the
     * outcome, by skipping the scroll to top. With no network the refresh indicator is ended and
     * nothing is requested.
     */
    private void requestData(final int isSwipe) {
        if (!isNetworkAvailable()) {
            refreshScrollView.post(() -> refreshScrollView.onRefreshComplete());
            return;
        }
        String url = "https://www.news-host.example/index.php?g=client&m=news&a=index&page=" + page + "&cid=6";
        Response.Listener<String> listener = (String response) -> {
            try {
                int code = JsonUtils.getJsonInt(response, "code");
                // Only code 0 counts as success; any other code shows the response's desc field as
                // a toast.
                if (0 == code) {
                    String result = JsonUtils.getJsonStr(response, "data");
                    Gson gson = new Gson();
                    PovertyPolicyEntity entity = gson.fromJson(result, PovertyPolicyEntity.class);
                    // With no banner entries the frame is hidden. Entries are copied and the pager
                    // rebuilt only on page 1, so loading later pages never resets the carousel.
                    if (entity.banner == null || entity.banner.size() == 0) {
                        layout_banner.setVisibility(View.GONE);
                    } else {
                        if (page == 1) {
                            bannerList.clear();
                            bannerList.addAll(entity.banner);
                            initBanner();
                        }
                    }
                    totalpage = entity.totalPage;
                    // A null listData throws here; the catch below logs it and the finally block
                    // still ends the refresh.
                    if (entity.listData.size() > 0) {
                        adapter.addData(entity.listData);
                    } else {
                        ToastUtil.shortToast(getActivity(), "无数据");
                    }
                    // The first load and pull-down jump back to the top; load-more stays where the
                    // user scrolled.
                    if (isSwipe != 2) {
                        refreshScrollView.scrollTo(0, 0);
                    }
                } else {
                    ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(response, "desc"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // finally runs after success, an error code or a parse failure, so the refresh
                // indicator always stops. On page 2 of 2 only pull-down is left; on page 1 of 3
                // both directions stay on. If totalpage is still 0, page >= 0 also turns pull-up
                // off.
                refreshScrollView.onRefreshComplete();
                if (page >= totalpage) {
                    refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        };
        // The request goes on mRequestQueue, and Volley hands the body to the listener on the main
        // thread.
        PlatRequest request = new PlatRequest(getActivity(), url, null, null, listener);
        mRequestQueue.add(request);
    }

    /**
     * Builds one dot per entry with the first one marked, connects both pager listeners to
     * setDotBackground, sets a fresh adapter and passes the real entry count to the pager. Since
     * an empty list returns early, auto-scroll only starts with two or more images.
     */
    private void initBanner() {
        if (bannerList == null || bannerList.size() == 0) {
            return;
        }
        layout_dotgroup.removeAllViews();
        mDotTips = new ImageView[bannerList.size()];
        for (int i = 0; i < bannerList.size(); i++) {
            ImageView dotImg = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            dotImg.setLayoutParams(params);
            mDotTips[i] = dotImg;

            // 默认背景—显示第一个点为默认图标
            if (i == 0) {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }

            LinearLayout.LayoutParams layoutParams_rb = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams_rb.rightMargin = 10;
            layout_dotgroup.addView(dotImg, layoutParams_rb);
        }

        // Manual swipes reach setDotBackground through this listener, and pages changed by the
        // pager itself reach it through notifyChange below.
        bannerPager.setOnPageChangeListener(new GongYiMyPageChangeListener());

        bannerPager.setPageChangeListener(new AutoScrollViewPager.NotifyPageChanged() {
            @Override
            public void notifyChange(int page) {
                setDotBackground(page);
            }
        });


        bannerPager.setAdapter(new GongYiImageAdapter());

        bannerPager.setPageCount(bannerList != null ? bannerList.size() : 0);
        if (bannerList.size() != 1) {
            bannerPager.startAutoScroll();
        } else {
            bannerPager.stopAutoScroll();
        }
    }

    class GongYiMyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            if (bannerList == null || bannerList.size() == 0) {
                return;
            }
            // Pager positions range up to Integer.MAX_VALUE, so they are reduced to a real index:
            // position 7 with 3 banners lights dot 1.
            i = i % bannerList.size();
            setDotBackground(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

    }

    private void setDotBackground(int i) {
        int dotCount = mDotTips.length;
        // The modulo here lets callers pass raw pager positions; exactly one dot gets the focused
        // image and the rest are reset.
        i = i % dotCount;
        for (int j = 0; j < dotCount; j++) {
            if (j == i) {
                mDotTips[j].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mDotTips[j].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
        }
    }

    /**
     * getCount returns Integer.MAX_VALUE so swiping seems endless, and each position maps to an
     * entry by position % size: with 4 entries, position 10 shows entry 2.
     */
    public class GongYiImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // A new view is inflated for each position and added to the container; destroyItem
            // removes it again, and isViewFromObject can compare by identity because the view
            // itself is the key.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_banner, null);

            ImageView iv = (ImageView) view.findViewById(R.id.readnews_viewpager_iv);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(bannerList.get(position % bannerList.size()).title);
            ImageLoader.getInstance().displayImage(bannerList.get(position % bannerList.size()).cover, iv, ImageLoaderUtils.getOptions());
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is computed again from the captured position at click time, and
                    // the entry id is sent with tag 1.
                    if (bannerList != null && bannerList.size() != 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("tag", 1);
                        bundle.putString("id", bannerList.get(position % bannerList.size()).id);
                        ActivityTools.goNextActivity(getActivity(), WebH5Activity.class, bundle);
                    }
                }
            });

            ViewPager vp = (ViewPager) container;
            vp.addView(view);
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ViewPager vp = (ViewPager) container;
            View view = (View) object;
            vp.removeView(view);
        }
    }

    /**
     * Sums the measured height of every row plus one divider between each pair and sets that as
     * the view's height, so all rows show inside the outer scroll view: 3 rows of 100 with divider
     * 2 give 304. It then scrolls the outer view back to the top.
     */
    public void setListViewHeight(PullToRefreshListView pullToRefreshListView) {
        ListAdapter listAdapter = pullToRefreshListView.getRefreshableView().getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, pullToRefreshListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = pullToRefreshListView.getLayoutParams();
        params.height = totalHeight + (pullToRefreshListView.getRefreshableView().getDividerHeight() * (listAdapter.getCount() - 1));
        pullToRefreshListView.setLayoutParams(params);
        refreshScrollView.scrollTo(0, 0);

    }

}

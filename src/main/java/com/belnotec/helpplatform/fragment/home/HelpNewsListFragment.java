/*
 * Shows a paged list of news items inside a pull-to-refresh scroll view, topped by an
 * auto-scrolling image banner with dot indicators. initData builds the list and adapter and asks
 * for page 1. Pull-down resets to page 1 and reloads; pull-up moves to the next page only while it
 * stays within totalpage. Each response rebuilds the banner on page 1, adds the page's items to
 * the list and then sets which pull directions are allowed. The fields page, totalpage, list,
 * banner and bannerList are shared by the refresh listeners, the network callback and the banner
 * adapter.
 */
package com.belnotec.helpplatform.fragment.home;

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
import android.widget.ScrollView;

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
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：资讯列表<br>
 */
public class HelpNewsListFragment extends BaseFragment {
    private PullToRefreshListView listview;
    /**
     * Backing list of the adapter, created in initData; the refresh listeners and the response
     * callback use it, so initData must run before either can fire.
     */
    private List<PovertyPolicyEntity.ListData> list;
    /**
     * bannerList and banner are filled together, so index i of banner is the cover URL of entry i
     * in bannerList, and a pager position maps to both.
     */
    private List<PovertyPolicyEntity.ListData> bannerList = new ArrayList<>();
    private List<String> banner = new ArrayList<>();
    private PovertyPolicyAdapter adapter;
    /**
     * 1-based page that is put at the end of the request URL; totalpage stays 0 until a successful
     * response, so a pull-up before then shows the no-more-data toast.
     */
    private int page = 1;
    private int totalpage = 0;
    private ImageView[] mDotTips;
    //广告
    private LinearLayout layout_dotgroup;
    private FrameLayout layout_banner;
    private AutoScrollViewPager bannerPager;
    private PullToRefreshScrollView refreshScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout; the views are looked up later in initView from this root.
        View view = inflater.inflate(R.layout.fragment_newsinfo_list, container, false);
        return view;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        listview = (PullToRefreshListView) v.findViewById(R.id.frag_poverty_policy_listview);
        refreshScrollView = (PullToRefreshScrollView) v.findViewById(R.id.frag_poverty_policy_refresh_crolview);
        // Both pull directions start enabled; the finally block of requestData narrows this once
        // the page count is known.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // The list is cleared and redrawn at once, before the reload returns; 1 marks a
                // swipe, so requestData ends the refresh animation and scrolls back to the top.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Increment first, then roll back if past the end: with page 3 and totalpage 3,
                // page becomes 4, fails the check, returns to 3 and the refresh ends without a
                // request.
                page++;
                if (page > totalpage) {
                    page--;
                    ToastUtil.shortToast(getActivity(), "没有下一页数据");
                    refreshScrollView.onRefreshComplete();
                    return;
                }
                // 2 marks load-more, so the response appends without scrolling to the top.
                requestData(2);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                b.putInt("tag", 1);
                // The clicked position is reduced by one before indexing list; tag 1 and the item
                // id are handed to WebH5Activity.
                b.putString("id", list.get(position - 1).id);
                ActivityTools.goNextActivity(getActivity(), WebH5Activity.class, b);
            }
        });
        this.layout_banner = ((FrameLayout) v.findViewById(R.id.poverty_banner_framelayout));
        layout_banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PlatUtils.getImageRario(getActivity(), 9, 16)));
        this.layout_dotgroup = ((LinearLayout) v.findViewById(R.id.poverty_banner_viewGroup));
        this.bannerPager =((AutoScrollViewPager) v.findViewById(R.id.poverty_autoscroll_pager_id));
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
     * isSwipe is 0 for the first load, 1 for pull-down and 2 for pull-up; only 1 and 2 have a
     * running refresh indicator to stop.
     */
    private void requestData(final int isSwipe) {
        if (!isNetworkAvailable()) {
            if (isSwipe != 0) {
                refreshScrollView.onRefreshComplete();
            }
            return;
        }
        // The URL is built from the current page, so callers must set page before calling.
        String strUrl = "https://www.platform-server.example/index.php?g=client&m=helped&a=policy/page/" + page;
        PlatRequest request = new PlatRequest(getActivity(), strUrl, null, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A code of 0 means success; any other code shows the server's desc
                            // text instead.
                            if (JsonUtils.getJsonInt(response, "code") == 0) {
                                String datas = JsonUtils.getJsonStr(response, "data");
                                Gson g = new Gson();
                                PovertyPolicyEntity entity = g.fromJson(datas, PovertyPolicyEntity.class);
                                // The banner is rebuilt only from a page 1 response; a missing or
                                // empty banner on any page hides the banner frame.
                                if (entity.banner != null && entity.banner.size() != 0) {
                                    if (page == 1) {
                                        banner.clear();
                                        bannerList.clear();
                                        bannerList.addAll(entity.banner);
                                        for (PovertyPolicyEntity.ListData bannerInfo : bannerList) {
                                            HelpNewsListFragment.this.banner.add(bannerInfo.cover);
                                        }
                                        initBanner();
                                    }
                                }else{
                                    layout_banner.setVisibility(View.GONE);
                                }
                                // Clearing again on page 1 keeps a first load or a refresh from
                                // duplicating items.
                                if (page == 1) {
                                    list.clear();
                                }
                                // totalpage is replaced on every successful response; 0 means
                                // there is no data and nothing is added.
                                totalpage = entity.totalPage;
                                if (totalpage > 0) {
                                    list.addAll(entity.listData);
                                } else {
                                    ToastUtil.shortToast(getActivity(), "无数据");
                                }
                                adapter.notifyDataSetChanged();
                                // The first load and pull-down jump back to the top; load-more
                                // keeps the scroll position.
                                if (isSwipe != 2) {
                                    refreshScrollView.scrollBy(0, 0);
                                    refreshScrollView.scrollTo(0, 0);
                                }
                            } else {
                                ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(response, "desc"));
                            }
                        } catch (Exception e) {
                            // Parse errors are printed and swallowed; the finally block still
                            // resets the refresh state.
                            e.printStackTrace();
                        } finally {
                            if (isSwipe != 0) {
                                refreshScrollView.onRefreshComplete();
                            }
                            // When the last page is reached only pull-down stays enabled. With
                            // page 2 and totalpage 2 the mode is PULL_FROM_START; with page 1 and
                            // totalpage 3 it is BOTH. After a failure the old totalpage is used.
                            if (page >= totalpage) {
                                refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }
                });
        // The request goes onto the queue inherited from BaseFragment; the callback above runs
        // when the response comes back.
        mRequestQueue.add(request);
    }

    /**
     * 轮播图
     */
    private void initBanner() {
        // Old dots are removed first so that repeated page 1 responses do not stack them; one dot
        // is made per cover URL, and the first one starts focused.
        layout_dotgroup.removeAllViews();
        mDotTips = new ImageView[banner.size()];
        for (int i = 0; i < banner.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
            mDotTips[i] = imageView;
            if (i == 0) {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = 10;
            layout_dotgroup.addView(imageView, layoutParams);
        }
        // Two listeners are set, the standard one and the pager's own notifyChange; both lead to
        // setDotBackground.
        bannerPager.setOnPageChangeListener(new HelpNewsListFragment.MyPageChangeListener());
        bannerPager.setPageChangeListener(new AutoScrollViewPager.NotifyPageChanged() {
            @Override
            public void notifyChange(int position) {
                HelpNewsListFragment.this.setDotBackground(position);
            }
        });
        bannerPager.setAdapter(new HelpNewsListFragment.ImageAdapter());
        // The pager is given the real image count, while the adapter reports a very large count.
        bannerPager.setPageCount(banner != null ? banner.size() : 0);
        bannerPager.startAutoScroll();
    }

    /**
     * Focuses the dot at position modulo the dot count and unfocuses the rest: with 3 dots,
     * position 7 focuses dot 1.
     */
    private void setDotBackground(int position) {
        int length = this.mDotTips.length;
        int newPostion = position % length;
        for (int i = 0; i < length; i++) {
            if (i == newPostion) {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
        }
    }

    /**
     * Reduces the selected position modulo banner.size(); setDotBackground reduces it again, which
     * gives the same index.
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            setDotBackground(i % banner.size());
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Shows virtual pages that cycle over the banner: position p uses image and entry p %
     * banner.size(), so with 3 images position 5 shows image 2 and opens entry 2.
     */
    public class ImageAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Inflated without a parent and added to the container by hand below.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_banner, null);
            ImageView iv = (ImageView) view.findViewById(R.id.readnews_viewpager_iv);
            ImageLoader.getInstance().displayImage(banner.get(position % banner.size()), iv, ImageLoaderUtils.getOptions());
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle b = new Bundle();
                    b.putInt("tag", 1);
                    // The index is worked out when the click happens, from the bannerList of that
                    // moment.
                    b.putString("id", bannerList.get(position % banner.size()).id);
                    ActivityTools.goNextActivity(getActivity(), WebH5Activity.class, b);
                }
            });
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // The very large count lets the user keep swiping in either direction, while the
            // modulo keeps every index inside the banner list.
            return Integer.MAX_VALUE;
        }
    }
}

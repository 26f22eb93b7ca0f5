/*
 * Shows a paged news list under an auto-scrolling image banner, all inside one pull-to-refresh
 * scroll view. initData creates the list and adapter and makes the first request. Pull-down resets
 * to page 1 and pull-up moves to the next page. Each calls requestData with a type code that
 * decides whether the refresh spinner is stopped and whether the view returns to the top. Each
 * response rebuilds the banner only on page 1, appends list rows, stores totalPage and then
 * changes the pull mode so pull-up is offered only while more pages remain.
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

public class GongYiFragment extends BaseFragment {
    /**
     * Backing list shared with the adapter; it is created in initData, so the refresh and click
     * callbacks depend on initData having run first.
     */
    private List<PovertyPolicyEntity.ListData> list;
    private PullToRefreshScrollView refreshScrollView;
    private FrameLayout layout_banner;
    private LinearLayout layout_dotgroup;
    private AutoScrollViewPager bannerPager;
    private List<PovertyPolicyEntity.ListData> bannerList = new ArrayList<>();
    /**
     * Holds one dot view per banner entry; initBanner rebuilds it and setDotBackground indexes
     * into it.
     */
    private ImageView[] mDotTips;

    private MyListView listview;
    private PovertyPolicyAdapter adapter;
    /**
     * Pages are 1-based; totalpage stays 0 until a response reports the real count.
     */
    private int page = 1;
    private int totalpage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poverty_policy, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        listview = (MyListView) view.findViewById(R.id.frag_poverty_policy_listview);
        /** 避免滚动条自动下移 */
        LinearLayout lay = (LinearLayout) view.findViewById(R.id.gonyi_news);
        lay.setFocusable(true);
        lay.setFocusableInTouchMode(true);
        lay.findFocus();

        refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.frag_poverty_policy_refresh_crolview);
        // Starts with both pull directions enabled; the finally block in requestData narrows this
        // to pull-down only once the last page is loaded.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page = 1;
                // Clearing rows before the request means the list shows empty while page 1 loads;
                // type 1 marks this as a pull-down.
                list.clear();
                adapter.notifyDataSetChanged();
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page++;
                // Example: on page 3 of 3, page becomes 4, which exceeds totalpage, so it is
                // rolled back to 3, the spinner is stopped and no request is sent.
                if (page > totalpage) {
                    page--;
                    ToastUtil.shortToast(getActivity(), "没有下一页数据");
                    refreshScrollView.onRefreshComplete();
                    return;
                }
                requestData(2);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle extras = new Bundle();
                extras.putInt("tag", 5);
                // The click position is used directly as an index into list, the same data the
                // adapter displays.
                extras.putString("id", list.get(position).id);
                ActivityTools.goNextActivity(getActivity(), WebH5Activity.class, extras);
            }
        });
        layout_banner = (FrameLayout) view.findViewById(R.id.poverty_banner_framelayout);
        // The banner fills the width, and its height comes from PlatUtils with the 9 and 16
        // arguments.
        layout_banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                PlatUtils.getImageRario(getActivity(),9,16)));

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
        // Type 0 is the initial load, which has no pull gesture whose spinner must be stopped.
        requestData(0);
    }

    /**
     * The type codes are 0 for initial load, 1 for pull-down and 2 for pull-up. When offline it
     * returns early but still stops the spinner for types 1 and 2.
     */
    private void requestData(final int type) {
        if (!isNetworkAvailable()) {
            if (type != 0) {
                refreshScrollView.onRefreshComplete();
            }
            return;
        }
        // The current page value is placed in the query, so callers must set page before calling.
        String  url="https://news-service.example/index.php?g=client&m=news&a=index&page="+page+"&cid=5";
        PlatRequest request = new PlatRequest(getActivity(), url, null, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A non-zero code shows the server's desc text and returns, but the
                            // finally block still runs to stop the spinner and reset the mode.
                            if (JsonUtils.getJsonInt(response,"code") != 0) {
                                ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(response, "desc"));
                                return;
                            }
                            String data = JsonUtils.getJsonStr(response, "data");
                            //解析数据
                            PovertyPolicyEntity policyEntity = new Gson().fromJson(data,PovertyPolicyEntity.class);
                            // An empty banner hides the banner frame. Otherwise the banner is
                            // rebuilt only for page 1, so loading later pages does not restart the
                            // carousel.
                            if (policyEntity.banner == null || policyEntity.banner.size() == 0) {
                                layout_banner.setVisibility(View.GONE);
                            }else if (page == 1) {
                                bannerList.clear();
                                bannerList.addAll(policyEntity.banner);
                                initBanner();
                            }

                            totalpage = policyEntity.totalPage;
                            // A totalPage of 0 means there are no items, so listData is not
                            // appended and a toast is shown instead.
                            if(totalpage > 0) {
                                list.addAll(policyEntity.listData);
                            }else {
                                ToastUtil.shortToast(getActivity(), "无数据");
                            }

                            adapter.notifyDataSetChanged();
                            // After a pull-up, the view keeps its scroll position so new rows
                            // appear below. Initial loads and pull-downs return the view to the
                            // top.
                            if(type != 2) {
                                refreshScrollView.scrollTo(0, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (type != 0) {
                                refreshScrollView.onRefreshComplete();
                            }
                            // Example: on page 2 with totalpage 2, only pull-down stays enabled.
                            // After a failed parse totalpage may still be 0, so page 1 >= 0 also
                            // disables pull-up.
                            if(page >= totalpage) {
                                refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else {
                                refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                        }
                    }
                });

        mRequestQueue.add(request);


    }

    private void initBanner() {
        //轮播图
        layout_dotgroup.removeAllViews();
        // initBanner is only reached with a non-empty bannerList, so this array is never empty and
        // the modulo steps in setDotBackground never divide by zero.
        mDotTips = new ImageView[bannerList.size()];
        ImageView imageView;
        for (int i = 0; i < bannerList.size() ; i++) {
            imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(20, 20));

            mDotTips[i] = imageView;
            if (i == 0) {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = 10;
            layout_dotgroup.addView(imageView, layoutParams);
        }
        // Two listeners update the dots: the standard page listener and the pager's own
        // notifyChange callback. Both end in setDotBackground, which reduces the position modulo
        // the dot count.
        bannerPager.setOnPageChangeListener(new GongYiMyPageChangeListener());
        bannerPager.setPageChangeListener(new AutoScrollViewPager.NotifyPageChanged() {
            @Override
            public void notifyChange(int position) {
                setDotBackground(position);
            }
        });

        bannerPager.setAdapter(new GongYiImageAdapter());
        // The pager is given the real entry count, while the adapter reports Integer.MAX_VALUE
        // pages for endless scrolling.
        bannerPager.setPageCount(bannerList != null ? bannerList.size() : 0);
        // A single entry is left still; any other count auto-scrolls.
        if (bannerList.size() != 1) {
            bannerPager.startAutoScroll();
        } else {
            bannerPager.stopAutoScroll();
        }
    }

    class GongYiMyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Example: with 3 entries, page 7 lights dot 1.
            setDotBackground(position % bannerList.size());
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }


    private void setDotBackground(int position) {
        int length = mDotTips.length;
        // The modulo maps any pager position, however large, onto one of the dots.
        int index = position % length;

        ImageView imageview;
        for (int i = 0; i < length; i++) {
            imageview = mDotTips[i];
            if (i == index) {
                imageview.setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                imageview.setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
        }
    }

    public class GongYiImageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // An effectively endless count lets the user keep swiping in one direction; each
            // position is folded back onto bannerList by modulo in instantiateItem.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_banner, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.readnews_viewpager_iv);
            TextView titleName = (TextView) view.findViewById(R.id.title);
            // Example: with 4 entries, position 10 shows entry 2's title and cover.
            titleName.setText(bannerList.get(position % bannerList.size()).title);
            ImageLoader.getInstance().displayImage(bannerList.get(position % bannerList.size()).cover, imageView,
                    ImageLoaderUtils.getOptions());
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Bundle extras = new Bundle();
                    // Banner clicks pass tag 1, while list item clicks pass tag 5, to the same
                    // WebH5Activity.
                    extras.putInt("tag", 1);
                    extras.putString("id", bannerList.get(position % bannerList.size()).id);
                    ActivityTools.goNextActivity(getActivity(), WebH5Activity.class, extras);
                }
            });
            ((ViewPager) container).addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so identity
            // comparison is enough.
            return view == object;
        }
    }

    /**
     * 重新计算ListView的高度，解决ScrollView和ListView两个View都有滚动的事件的事件冲突
     */
    public void setListViewHeight(PullToRefreshListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getRefreshableView().getAdapter();
        // With no adapter there is nothing to measure and the height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int TotalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            TotalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 3 items of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px, because n
        // items have n - 1 dividers.
        params.height = TotalHeight + (listView.getRefreshableView().getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
        // Resets the outer scroll view to the top after the list's height has changed.
        refreshScrollView.scrollTo(0, 0);
    }

}

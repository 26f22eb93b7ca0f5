/*
 * Shows a paginated list of poverty-relief policy items under an auto-scrolling image banner, all
 * inside a pull-to-refresh scroll view. initData creates the row list and its adapter and fires
 * the first requestData(0). Pulling down resets to page 1 and calls requestData(1), and pulling up
 * advances page and calls requestData(2). Each response is parsed with Gson into a
 * PovertyPolicyEntity: its listData feeds the rows, and on page 1 its banner entries rebuild the
 * pager and its dot indicators through initBanner. Tapping a row or a banner image opens
 * WebH5Activity with that item's id.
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

public class PovertyPolicyFragment extends BaseFragment {

    private MyListView listview;
    /**
     * Rows shown by the adapter; the same instance is kept for the fragment's life, so it is
     * cleared and refilled rather than replaced.
     */
    private List<PovertyPolicyEntity.ListData> list;
    private PovertyPolicyAdapter adapter;
    private PullToRefreshScrollView refreshScrollView;
    /**
     * Page number appended to the request URL; it is 1 on start and after pull-down, and is
     * incremented before each pull-up request.
     */
    private int page = 1;
    private int totalpage = 0;

    private AutoScrollViewPager bannerPager;
    private LinearLayout layout_dotgroup;
    /**
     * One indicator dot per banner image, indexed like banner; it is rebuilt on every initBanner
     * call.
     */
    private ImageView mDotTips[];
    private List<PovertyPolicyEntity.ListData> bannerList = new ArrayList<>();
    /**
     * Cover image URLs copied from bannerList in the same order, so index i here belongs to
     * bannerList entry i.
     */
    private List<String> banner = new ArrayList<>();
    private FrameLayout layout_banner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poverty_policy, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        listview = (MyListView) view.findViewById(R.id.frag_poverty_policy_listview);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.gonyi_news);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.findFocus();

        refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.frag_poverty_policy_refresh_crolview);
        // BOTH enables pull-down and pull-up; after every response requestData resets the mode
        // from the list size.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The rows are emptied before the request so the old content disappears at once;
                // the success path of requestData(1) clears once more before adding page 1.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                requestData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // page is advanced before the request and stays advanced even if the request fails
                // or returns nothing.
                page++;
                requestData(2);
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("tag", 5);
                // The row position indexes list directly; the row's id and tag 5 go in the bundle
                // passed to WebH5Activity.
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
    protected void initData() {
        list = new ArrayList<>();
        adapter = new PovertyPolicyAdapter(getActivity(), list);
        listview.setAdapter(adapter);
        // isSwipe 0 marks the first load: no refresh indicator is running, so the finally block
        // skips onRefreshComplete, and the rows are replaced rather than appended.
        requestData(0);
    }

    /**
     * isSwipe is 0 for the first load, 1 for pull-down and 2 for pull-up; it decides whether rows
     * are replaced or appended, whether the view jumps to the top, and whether the refresh
     * indicator must be stopped.
     */
    private void requestData(final int isSwipe) {
        if (!isNetworkAvailable()) {
            // Without a network, only a running pull gesture needs its indicator stopped; nothing
            // is requested and page is not rolled back.
            if (isSwipe != 0) {
                refreshScrollView.onRefreshComplete();
            }
            return;
        }
        String url = "https://www.charity-portal.example/index.php?g=client&m=helped&a=policy&page=" + page;
        PlatRequest platRequest = new PlatRequest(getActivity(), url, null, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A code of 0 is success; any other code shows the response's desc text as a
                    // toast.
                    if (JsonUtils.getJsonInt(response, "code") == 0) {
                        String dataStr = JsonUtils.getJsonStr(response, "data");

                        Gson gson = new Gson();
                        PovertyPolicyEntity entity = gson.fromJson(dataStr, PovertyPolicyEntity.class);

                        totalpage = entity.totalPage;


                        // An absent or empty banner list hides the whole banner frame.
                        if (entity.banner == null || entity.banner.size() == 0) {
                            layout_banner.setVisibility(View.GONE);
                        } else {
                            // Only page 1 rebuilds the banner, so pull-up pages leave the running
                            // pager and its dots as they are.
                            if (page == 1) {
                                banner.clear();
                                bannerList.clear();
                                bannerList.addAll(entity.banner);
                                for (PovertyPolicyEntity.ListData ld : bannerList) {
                                    banner.add(ld.cover);
                                }
                                initBanner();
                            }
                        }

                        if (entity.listData.size() > 0) {
                            // Pull-up (2) appends to the existing rows, while first load and
                            // pull-down replace them. An empty listData leaves the rows unchanged
                            // and only shows a toast.
                            if (isSwipe == 0 || isSwipe == 1) {
                                list.clear();
                            }
                            list.addAll(entity.listData);
                        } else {
                            ToastUtil.shortToast(getActivity(), "无数据");
                        }

                        adapter.notifyDataSetChanged();

                        // The view jumps to the top after a first load or a pull-down; after
                        // pull-up the scroll position is kept so the appended rows follow on
                        // below.
                        if (isSwipe != 2)
                            refreshScrollView.scrollTo(0, 0);
                    } else {
                        ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (isSwipe != 0) {
                        refreshScrollView.onRefreshComplete();
                    }
                    // Pull-up stays enabled only while the row count is a multiple of 10: 30 rows
                    // keep BOTH, while 23 rows give 23 % 10 = 3 and leave only pull-down. An empty
                    // list gives 0 and keeps BOTH.
                    if (list.size() % 10 != 0) {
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
        // Old dots are removed first so that a second page-1 response does not add a new set
        // beside the old one.
        layout_dotgroup.removeAllViews();

        // 创建滚点的图片数组
        mDotTips = new ImageView[banner.size()];
        // 根据banner长度动态添加滚点
        for (int i = 0; i < banner.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
            // 将运行时添加的ImageView添加到mDotTips数据
            mDotTips[i] = imageView;
            // The first dot starts focused, matching the pager's first page.
            if (i == 0) {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = 10;
            layout_dotgroup.addView(imageView, lp);
        }
        // The standard page listener and the pager's own notifyChange callback both update the
        // dots through setDotBackground.
        bannerPager.setOnPageChangeListener(new GongYiMyPageChangeListener());
        bannerPager
                .setPageChangeListener(new AutoScrollViewPager.NotifyPageChanged() {

                    @Override
                    public void notifyChange(int position) {
                        setDotBackground(position);
                    }
                });
        bannerPager.setAdapter(new GongYiImageAdapter());
        bannerPager.setPageCount(banner != null ? banner.size() : 0);

        // 开始自动滚动
        if (bannerList.size() != 1) {
            bannerPager.startAutoScroll();
        } else {
            bannerPager.stopAutoScroll();
        }
    }

    private void setDotBackground(int position) {
        int length = mDotTips.length;
        // Pager positions can exceed the dot count, so they are wrapped: with 3 dots, position 7
        // gives 7 % 3 = 1. mDotTips is only built from a non-empty banner list, so its length is
        // at least 1.
        position = position % length;

        for (int i = 0; i < length; i++) {
            if (i == position) {
                mDotTips[i]
                        .setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                mDotTips[i]
                        .setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
        }
    }

    class GongYiMyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {

            // Wraps the unbounded pager position to a banner index before updating the dots.
            position = position % banner.size();
            setDotBackground(position);

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Presents the banner list as an endless strip: getCount reports Integer.MAX_VALUE, and every
     * position is mapped back with position % banner.size().
     */
    public class GongYiImageAdapter extends PagerAdapter {

        /**
         * Pages scrolled out of range are removed from the pager; instantiateItem inflates a fresh
         * view each time instead of reusing one.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // With 3 banners, position 4 shows the title, image and click target of bannerList
            // entry 4 % 3 = 1.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_banner, null);
            ImageView imageview = (ImageView) v.findViewById(R.id.readnews_viewpager_iv);
            TextView title = (TextView) v.findViewById(R.id.title);
            title.setText(bannerList.get(position % banner.size()).title);
            ImageLoader.getInstance().displayImage(banner.get(position % banner.size()), imageview, ImageLoaderUtils.getOptions());
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tag", 5);
                    // The index is recomputed on click from the captured position, using the
                    // banner list as it stands at that moment.
                    bundle.putString("id", bannerList.get(position % banner.size()).id);
                    ActivityTools.goNextActivity(getActivity(), WebH5Activity.class, bundle);
                }
            });
            ((ViewPager) container).addView(v);
            return v;
        }
    }

    /**
     * Sets a PullToRefreshListView's height to the total height of its rows, so the list is as
     * tall as its content. Each row is built through the adapter and measured with measure(0, 0),
     * and a divider is added between each pair of rows: 3 rows of 100 px with a 2 px divider give
     * 300 + 2 × 2 = 304.
     */
    public void setListViewHeight(PullToRefreshListView refreshListView) {
        ListAdapter listAdapter = refreshListView.getRefreshableView().getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
            View listViewItem = listAdapter.getView(index, null, refreshListView);
            listViewItem.measure(0, 0);
            totalHeight += listViewItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = refreshListView.getLayoutParams();
        params.height = totalHeight + (refreshListView.getRefreshableView().getDividerHeight() * (listAdapter.getCount() - 1));
        refreshListView.setLayoutParams(params);
        // After resizing, the outer scroll view is returned to the top.
        refreshScrollView.scrollTo(0, 0);
    }

    @Override
    protected void click(View view) {
    }

}

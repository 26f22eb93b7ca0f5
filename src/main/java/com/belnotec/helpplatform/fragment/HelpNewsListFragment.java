/*
 * Shows a paged list of policy items under an auto-scrolling image banner, both inside a
 * pull-to-refresh scroll view. initData creates the list and adapter and loads the first page;
 * pulling down resets to page 1, and pulling up moves to the next page until totalpage is reached.
 * requestData fetches the current page, parses it with Gson, rebuilds the banner on page 1, and
 * appends the list rows. Its finally block ends the refresh and sets whether pull-up is allowed.
 * Tapping a row or a banner image opens WebH5Activity with tag 1 and that item's id.
 */
package com.belnotec.helpplatform.fragment;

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
 * 精准扶贫- 扶贫政策
 */
public class HelpNewsListFragment extends BaseFragment {
	private PullToRefreshListView listview;//列表
	private PullToRefreshScrollView refreshScrollView;//下拉刷新控件
	private PovertyPolicyAdapter adapter;//适配器
	private List<PovertyPolicyEntity.ListData> list;//扶贫政策列表
	private LinearLayout layout_dotgroup;//头部视图的小圆点
	private AutoScrollViewPager bannerPager;//头部轮播图
	private FrameLayout layout_banner;
	private List<PovertyPolicyEntity.ListData> bannerList =new ArrayList<PovertyPolicyEntity.ListData>();//轮播图列表
	private List<String> banner = new ArrayList<>();  //轮播图图片列表
	/**
	 * Pages count from 1, and requestData builds the request URL from this field, so it must be
	 * set before each call.
	 */
	private int page = 1;//页码
	/**
	 * Stays 0 until the first successful response, and the pull-up handler compares the next page
	 * against it.
	 */
	private int totalpage = 0;//总页数
	/**
	 * Holds one dot per banner image, in the same order as banner; initBanner rebuilds it each
	 * time.
	 */
	private ImageView[] mDotTips; // 小圆点
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_newsinfo_list,container,false);
	}
	@Override
	protected void initView(View view, Bundle savedInstanceState) {

		listview = (PullToRefreshListView) view.findViewById(R.id.frag_poverty_policy_listview);
		refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.frag_poverty_policy_refresh_crolview);
		// Both directions are on at first; after each response the finally block in requestData
		// narrows this to PULL_FROM_START when no further page exists.
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				//下拉刷新，刷新所有数据
				page = 1;
				// Clears the visible rows at once while the request runs; onResponse clears again
				// for page 1 before adding the new rows.
				list.clear();
				adapter.notifyDataSetChanged();
				// Any non-zero argument makes requestData stop the refresh animation; 1 also
				// scrolls back to the top after loading.
				requestData(1);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				//上拉刷新，刷新下一页数据
				++page;
				// Example: with page 3 and totalpage 3, page becomes 4 > 3, so it goes back to 3,
				// a toast is shown and the spinner stops without a request.
				if (page>totalpage){
					page--;
					ToastUtil.shortToast(getActivity(),"没有下一页数据");
					refreshScrollView.onRefreshComplete();
					return;
				}else{
					requestData(2);
				}
			}
		});
		//列表点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt("tag", 1);//页面标识
				// The row's id comes from the list entry at the clicked position and is passed
				// with tag 1 to WebH5Activity.
				bundle.putString("id", list.get(position).id);//标识id
				ActivityTools.goNextActivity(getActivity(), WebH5Activity.class,bundle);
			}
		});

		layout_banner = (FrameLayout)view.findViewById(R.id.poverty_banner_framelayout);
		// The width fills the parent and the height comes from PlatUtils.getImageRario with 9 and
		// 16.
		layout_banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PlatUtils.getImageRario(getActivity(), 9, 16)));
		layout_dotgroup = (LinearLayout) view.findViewById(R.id.poverty_banner_viewGroup);
		bannerPager = (AutoScrollViewPager)view.findViewById(R.id.poverty_autoscroll_pager_id);
	}
	@Override
	protected void initData() {
		list = new ArrayList<PovertyPolicyEntity.ListData>();
		adapter = new PovertyPolicyAdapter(getActivity(),list);
		listview.setAdapter(adapter);
		// 0 marks the first load: no pull gesture is active, so requestData does not call
		// onRefreshComplete for it.
		requestData(0);
	}
	/**
	 * 拉取扶贫政策列表
	 */
	private void requestData(final int isSwipe){
		// When offline no request is sent, but a running pull animation is still stopped so the
		// control doesn't stay stuck.
		if (!isNetworkAvailable()){
			if (isSwipe != 0) {
				refreshScrollView.onRefreshComplete();
			}
			return;
		}
		PlatRequest jsonObjectRequest = new PlatRequest(getActivity(), "https://www.povertyhelp.example/index.php?g=client&m=helped&a=policy/page/"+page,null,null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							int code = JsonUtils.getJsonInt(response, "code");
							// Code 0 means success; any other code shows the response's "desc"
							// text as a toast.
							if (code == 0) {
								String data = JsonUtils.getJsonStr(response, "data");
								Gson gson = new Gson();
								PovertyPolicyEntity entity = gson.fromJson(data, PovertyPolicyEntity.class);
								// A missing or empty banner hides the frame. The banner is rebuilt
								// only on page 1, so loading later pages leaves the pager running.
								if (entity.banner == null || entity.banner.size() == 0) {
									layout_banner.setVisibility(View.GONE);
								} else if (page == 1) {
									banner.clear();
									bannerList.clear();
									bannerList.addAll(entity.banner);
									for (PovertyPolicyEntity.ListData b : bannerList) {
										banner.add(b.cover);
									}
									initBanner();
								}
								if (page == 1) {
									list.clear();
								}
								// With totalPage 0, listData is not added and the "无数据" toast
								// appears instead.
								totalpage = entity.totalPage;
								if(totalpage>0){
									list.addAll(entity.listData);
								}else {
									ToastUtil.shortToast(getActivity(),"无数据");
								}
								adapter.notifyDataSetChanged();
								// The first load and pull-down scroll to the top; pull-up (2)
								// keeps the position so the new rows appear below.
								if (isSwipe != 2) {
									refreshScrollView.scrollBy(0, 0);
									refreshScrollView.scrollTo(0, 0);
								}
							} else {
								ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(response, "desc"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}finally {
							if (isSwipe != 0) {
								refreshScrollView.onRefreshComplete();
							}
							// Example: with totalpage 2 and page 2, pull-up is turned off; with
							// page 1 it stays on.
							if (page >= totalpage) {
								refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
							}
						}
					}
				});
		mRequestQueue.add(jsonObjectRequest);
	}
	private void initBanner(){
		layout_dotgroup.removeAllViews();
		// The first dot starts focused to match the pager's first page.
		mDotTips = new ImageView[banner.size()];
		for (int i=0; i < banner.size(); i++) {
			ImageView image = new ImageView(getActivity());
			image.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
			mDotTips[i] = image;
			if (i == 0) {
				mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
			} else {
				mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 10;
			layout_dotgroup.addView(image, params);
		}
		// Both the standard page listener and AutoScrollViewPager's notify callback update the
		// dots.
		bannerPager.setOnPageChangeListener(new MyPageChangeListener());
		bannerPager.setPageChangeListener(new AutoScrollViewPager.NotifyPageChanged() {
			@Override
			public void notifyChange(int pos) {
				setDotBackground(pos);
			}
		});
		bannerPager.setAdapter(new ImageAdapter());
		// The real image count goes to the pager here, while the adapter reports
		// Integer.MAX_VALUE.
		bannerPager.setPageCount(banner == null ? 0 : banner.size());
		bannerPager.startAutoScroll();
	}


	// 小圆点等的切换
	private void setDotBackground(int pos){
		int length = mDotTips.length;
		// Maps the pager's position onto a dot. Example: 3 images and pos 7 give dot 1.
		int mPos = pos % length ;
		for (int i = 0; i < length; i++) {
			if (i == mPos) {
				mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
			} else {
				mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
			}
		}
	}

	class MyPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The position is reduced modulo the image count here, and setDotBackground reduces it
			// again with no change.
			setDotBackground(position%banner.size());
		}
	}

	public class ImageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// A very large count lets the user keep swiping; each position maps to a real image by
			// modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the inflated view itself as the page key.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			View imagelayout = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_banner, null);
			ImageView imageview = (ImageView) imagelayout.findViewById(R.id.readnews_viewpager_iv);
			// Example: with 4 images, position 9 shows image 1, and the click handler uses the
			// same index.
			ImageLoader.getInstance().displayImage(banner.get(position%banner.size()), imageview, ImageLoaderUtils.getOptions());
			imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("tag", 1);
					// bannerList and banner are filled in the same order from entity.banner, so
					// the same index gives the id that matches the image shown.
					bundle.putString("id", bannerList.get(position%banner.size()).id);
					ActivityTools.goNextActivity(getActivity(), WebH5Activity.class, bundle);
				}
			});
			((ViewPager)container).addView(imagelayout);
			return imagelayout;
		}
	}

	@Override
	protected void click(View v) {

	}
}

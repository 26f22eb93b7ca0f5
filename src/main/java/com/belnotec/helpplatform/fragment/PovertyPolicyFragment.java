/*
 * Shows a paged list of policy entries below an auto-scrolling image banner, all inside one
 * pull-to-refresh scroll view. initView wires the pull and click listeners and sizes the banner,
 * and initData creates the list and its adapter and loads the first page. requestData fetches the
 * current page. Its handler rebuilds the banner only for page 1, replaces or appends list rows,
 * stretches the list to its full content height, and switches the scroll view between
 * both-direction and pull-down-only modes. The pager, the dots and ImageAdapter share the banner
 * URL list and index it modulo its size, so the banner can scroll on without end.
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
import android.widget.ListAdapter;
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

public class PovertyPolicyFragment extends BaseFragment {
    /**
     * The list sits inside refreshScrollView, so setListViewHeight gives it an explicit height
     * after each load.
     */
    private PullToRefreshListView listview;
    
    private PullToRefreshScrollView refreshScrollView;
    private PovertyPolicyAdapter adapter;
    /**
     * Adapter data, created in initData; the refresh and click listeners set in initView read it,
     * so they rely on initData having run.
     */
    private List<PovertyPolicyEntity.ListData> list;
    /**
     * One-based page number of the last requested page; it is appended to the request URL.
     */
    private int page = 1;
    /**
     * Total pages from the last successful response; it stays 0 until one arrives, so a pull-up
     * before then is rejected (page 2 > 0).
     */
    private int totalpage = 0;
    private FrameLayout layout_banner;
    private LinearLayout layout_dotgroup; //轮播圆点容器
    /**
     * One dot per banner image, rebuilt by initBanner; setDotBackground highlights exactly one of
     * them.
     */
    private ImageView[] mDotTips; //圆点
    private AutoScrollViewPager bannerPager;
    /**
     * Banner entries from page 1, index-aligned with banner, so a tapped image opens the entry at
     * the same index.
     */
    private List<PovertyPolicyEntity.ListData> bannerList = new ArrayList<>();
    private List<String> banner = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poverty_policy, container, false);
        return view;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        listview = (PullToRefreshListView) view.findViewById(R.id.frag_poverty_policy_listview);
        refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.frag_poverty_policy_refresh_crolview);
        // Pulling down reloads from page 1 and pulling up loads the next page.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The list is emptied before the request so the old rows vanish while the reload
				// is pending.
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				requestData(1);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// page is advanced tentatively and undone if it passes totalpage, so page still
				// names the last loaded page; no request runs, so the indicator is ended here.
				// Example: page 3 of 3 becomes 4, is rejected and goes back to 3.
				page++;
				if(page>totalpage){
					page--;
					ToastUtil.shortToast(getActivity(), "没有下一页数据");
					refreshScrollView.onRefreshComplete();
				}else{
					requestData(2);
				}
			}
        	
        });
        
    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
    			Bundle bundle = new Bundle();
    			bundle.putInt("tag", 1);
    			// Click positions are one ahead of list indices: position 1 reads list.get(0).
    			bundle.putString("id", list.get(position -1).id);
				ActivityTools.goNextActivity(getActivity(), WebH5Activity.class, bundle);
			}
        });
    	 //动态设置图片的 宽高比
        layout_banner = (FrameLayout) view.findViewById(R.id.poverty_banner_framelayout);
        // The height comes from PlatUtils.getImageRario with 9 and 16 and is fixed before any
        // banner data loads.
        layout_banner.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, PlatUtils.getImageRario(getActivity(), 9, 16)));
    	layout_dotgroup = (LinearLayout) view.findViewById(R.id.poverty_banner_viewGroup);
    	bannerPager = (AutoScrollViewPager) view.findViewById(R.id.poverty_autoscroll_pager_id);
    	
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        adapter = new PovertyPolicyAdapter(getActivity(),list);
        listview.setAdapter(adapter);
        // Mode 0 marks the initial load, which has no refresh indicator to end.
        requestData(   0  );
    }
    //0:直接请求数据时执行的请求,1:下拉刷新,2:上拉加载更多
    private void requestData(final  int isSwipe) {
    	// When offline nothing is requested, so for pull gestures the indicator is ended here
    	// because no response will end it.
    	if(!isNetworkAvailable()){
    		if(isSwipe != 0){
    			refreshScrollView.onRefreshComplete();
    		}
    		return;
    	}
        String urlString = "https://www.platform-host.example/index.php?g=client&m=helped&a=policy&page="+page;
        PlatRequest strRequest = new PlatRequest(getActivity(),urlString, null, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            	try {
        			int code = JsonUtils.getJsonInt(response, "code");
        			if(code == 0 ){
            			String data = JsonUtils.getJsonStr(response, "data");
            			PovertyPolicyEntity entity = new Gson().fromJson(data, PovertyPolicyEntity.class);
            			// A missing or empty banner hides the frame; a non-empty one is rebuilt
            			// only for page 1, so later pages leave the banner unchanged.
            			if(entity.banner==null||entity.banner.size()==0){
            				layout_banner.setVisibility(View.GONE);
            			}else{
            				if(page == 1){
            					banner.clear();
            					bannerList.clear();
            					bannerList.addAll(entity.banner);
            					for(PovertyPolicyEntity.ListData b : bannerList){
                        			banner.add(b.cover);
                        		}
            					initBanner();
            				}
            			}
            			// Page 1 replaces the rows and later pages append; a pull-down has already
            			// cleared them, so this mainly matters for the initial load.
            			if(page == 1){
            				list.clear();
            			}
            			totalpage = entity.totalPage;
            			// A totalPage of 0 means no data; listData is only read when it is
            			// positive.
            			if(totalpage>0){
            				list.addAll(entity.listData);
            			}else{
            				ToastUtil.shortToast(getActivity(), "无数据");
            			}
            			
            			adapter.notifyDataSetChanged();
            			setListViewHeight(listview);
            			// A pull-up keeps the scroll position so the appended rows stay in view;
            			// other modes jump back to the top.
            			if(isSwipe != 2){
            				refreshScrollView.scrollTo(0, 0);
            			}
            		}else{
            			ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(response, "desc"));
            		}
        		}catch (Exception e) {
        			e.printStackTrace();
        		}finally{
        			// This also runs after an error code or exception, so a pull gesture's
        			// indicator is always ended.
        			if(isSwipe != 0){
        				refreshScrollView.onRefreshComplete();
        			}
        			// Example: page 2 of 2, or any page when totalpage is 0, leaves only
        			// pull-down; page 1 of 3 allows both directions.
        			if(page >= totalpage){
        				refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	        		}else{
	        			refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
	        		}
        			
        		}
            }
        });
        mRequestQueue.add(strRequest);
    }
    //添加轮播图
    private void initBanner() {
    	// Dots from an earlier page-1 load are removed before one dot per URL is built.
    	layout_dotgroup.removeAllViews();
    	
		mDotTips = new ImageView[banner.size()];
		for (int i = 0; i < banner.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			// These 20x20 params are replaced by the wrap-content params passed to addView below.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
			imageView.setLayoutParams(layoutParams);
			mDotTips[i] = imageView;
			if (i == 0) {//默认选中第一个
				mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
			} else {
				mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
			}

			layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.rightMargin = 10;
			layout_dotgroup.addView(imageView, layoutParams);
		}
    	
    	// Both listeners lead to setDotBackground: onPageSelected and the pager's own notifyChange
    	// callback.
    	bannerPager.setOnPageChangeListener(new MyPageChangeListener());
		bannerPager.setPageChangeListener(new AutoScrollViewPager.NotifyPageChanged() {
			@Override
			public void notifyChange(int pos) {
				setDotBackground(pos);
			}

		});
		bannerPager.setAdapter(new ImageAdapter());
		// The pager gets the real image count, while ImageAdapter reports Integer.MAX_VALUE pages.
		bannerPager.setPageCount(banner == null ? 0 : banner.size());
		bannerPager.startAutoScroll();
    	
    }
    
    //轮播图 辅助方法
    private void setDotBackground(int pos) {
		// Reduces a pager position to a dot index; for example, position 7 with 3 dots highlights
		// dot 1.
		int length = mDotTips.length;
		int mPos = pos % length;
		for (int i = 0; i < length; i++) {
			if (i == mPos) {
				mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
			} else {
				mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
			}
		}
	}
    @Override
    protected void click(View v) { }
    
    
    //轮播图左右切换监听
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			// The position is reduced modulo the image count here, and setDotBackground reduces it
			// again, which leaves the index unchanged.
			setDotBackground(pos % banner.size());
		}
	}
    
    
	public class ImageAdapter extends PagerAdapter {
		public ImageAdapter() {
		}

		@Override
		public int getCount() {
			// A huge count lets the pager keep scrolling; instantiateItem maps each position back
			// to an image with modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the inflated view itself, as returned by instantiateItem.
			return view == (object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			View imagelayout = LayoutInflater.from(getActivity()).inflate( R.layout.item_home_banner, null);
			ImageView imageview = (ImageView) imagelayout.findViewById(R.id.readnews_viewpager_iv);
				// Example: position 5 with 3 images shows image 2.
				ImageLoader.getInstance().displayImage(banner.get(position % banner.size()), 
						imageview, ImageLoaderUtils.getOptions());
			imageview.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
        			Bundle bundle = new Bundle();
        			bundle.putInt("tag", 1);
        			// Uses the same modulo index as the displayed image, so a tap opens the entry
        			// whose cover is shown.
        			bundle.putString("id", bannerList.get(position % banner.size()).id);
    				ActivityTools.goNextActivity(getActivity(), WebH5Activity.class, bundle);
				}
			});

			((ViewPager) container).addView(imagelayout);
			return imagelayout;
		}
	}
    /**
     * 重新计算listView的高度
     */
    public void setListViewHeight(PullToRefreshListView listView) {
        // 获取listview的adapter
    	ListAdapter listAdapter = listView.getRefreshableView().getAdapter();
		if (listAdapter != null) {
            int totalHeight = 0;
            final int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
                // Each row is built fresh with no recycled view, so every row is inflated once
                // more just for measuring.
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            params.height = totalHeight + listView.getRefreshableView().getDividerHeight() * (listAdapter.getCount() - 1);
            listView.setLayoutParams(params);
            
            // The view returns to the top after the list is resized.
            refreshScrollView.scrollTo(0, 0);
        }
    }
}

/*
 * Shows a paged news list under an auto-scrolling image banner, with pull-down to reload and
 * pull-up to fetch the next page. initData creates the list and adapter and starts the first
 * fetch. requestData builds the URL from the shared page field, parses the JSON with Gson, fills
 * the list and adapter, rebuilds the banner on page 1 and records totalpage. The pull handlers
 * change page before calling requestData, and the response's finally block stops the refresh and
 * turns pull-up off once page reaches totalpage. Banner positions map back to the image and dot
 * arrays by position modulo the banner count.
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

public class GongYiCountryFragment extends BaseFragment{
	
	private AutoScrollViewPager bannerPager;
	private FrameLayout layout_banner;
	private LinearLayout layout_dotgroup;
	private PullToRefreshScrollView refreshScrollView;
	private MyListView listview;
	private PovertyPolicyAdapter adapter;
	private List<PovertyPolicyEntity.ListData> list;
	/**
	 * Banner entries and their cover URLs stay index-aligned: banner.get(i) is the cover of
	 * bannerList.get(i), and both the pager and the click handler rely on this.
	 */
	private List<PovertyPolicyEntity.ListData> bannerList=new ArrayList<PovertyPolicyEntity.ListData>();
	private List<String> banner=new ArrayList<String>();	
	/**
	 * One-based page number sent in the request URL; the handlers change it before calling
	 * requestData.
	 */
	private int page=1;
	/**
	 * Page count from the last successful response; it stays 0 until then, so a pull-up before any
	 * data shows the no-more-pages toast.
	 */
	private int totalpage=0;
	/**
	 * One indicator dot per banner image, rebuilt in initBanner.
	 */
	private ImageView[] mDotTips;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_poverty_policy,container, false);
	}

	@Override
	protected void initView(View v, Bundle savedInstanceState) {
		
		LinearLayout linearLayout=(LinearLayout)v.findViewById(R.id.gonyi_news);
		linearLayout.setFocusable(true);
		linearLayout.setFocusableInTouchMode(true);
		linearLayout.findFocus();
		
		listview=(MyListView)v.findViewById(R.id.frag_poverty_policy_listview);
		refreshScrollView=(PullToRefreshScrollView)v.findViewById(R.id.frag_poverty_policy_refresh_crolview);
		
		// Both directions start enabled; requestData's finally block narrows this to pull-down
		// only once the last page is reached.
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Page 1 resets the list, so the view stays empty until the reload arrives;
				// argument 1 marks a pull-down, which ends the refresh and scrolls back to the
				// top.
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				requestData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Example: with totalpage 3 and page 3, page becomes 4, exceeds 3, is set back to
				// 3, and the refresh stops with a toast instead of a request.
				page++;
				if (page> totalpage) {
					page--;
					ToastUtil.shortToast(getActivity(), "没有下一页数据");
					refreshScrollView.onRefreshComplete();
				} else {
					requestData(2);
				}
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt("tag", 1);
				bundle.putString("id", list.get(position).id);
				ActivityTools.goNextActivity(getActivity(), WebH5Activity.class, bundle);
				
			}
		});
		
		layout_banner=(FrameLayout)v.findViewById(R.id.poverty_banner_framelayout);
		// The banner frame fills the width and takes its height from PlatUtils.getImageRario with
		// 9 and 16.
		layout_banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
				PlatUtils.getImageRario(getActivity(), 9, 16)));
		layout_dotgroup=(LinearLayout)v.findViewById(R.id.poverty_banner_viewGroup);
		bannerPager=(AutoScrollViewPager)v.findViewById(R.id.poverty_autoscroll_pager_id);
		
	}

	@Override
	protected void initData() {
		
		// list and adapter are created here, before the first request, because the refresh
		// handlers, the click handler and the response all use them.
		list=new ArrayList<PovertyPolicyEntity.ListData>();
	    adapter=new PovertyPolicyAdapter(getActivity(), list);
	    listview.setAdapter(adapter);
	    requestData(0);
	}
	
	/**
	 * isSwipe names the caller: 0 for the first load, 1 for pull-down, 2 for pull-up. With no
	 * network it returns at once but still ends a running pull, so the indicator does not hang.
	 */
	private void requestData(final int isSwipe) {
		 if (!isNetworkAvailable()) {
			if (isSwipe != 0) {
				refreshScrollView.onRefreshComplete();
			}
			return;
		}
		 // The page field is read when the URL is built, so it must already hold the wanted page.
		 String url="https://www.charity-news.example/index.php?g=client&m=news&a=index&page=" + page+"&cid=7";
		mRequestQueue.add(new PlatRequest(getActivity(), url, null, null, new Response.Listener<String>() {

				@Override
				public void onResponse(String json) {
				    try {
						// A code of 0 means success; any other code shows the response's desc text
						// as a toast.
						if (JsonUtils.getJsonInt(json, "code") == 0) {
						    String jsonStr=JsonUtils.getJsonStr(json, "data");
							PovertyPolicyEntity entity=new Gson().fromJson(jsonStr, PovertyPolicyEntity.class);
							if (entity.banner!=null&&entity.banner.size()!=0) {
								// The banner is rebuilt only for the first page; later pages leave
								// it unchanged.
								if (page == 1) {
									banner.clear();
									bannerList.clear();
									bannerList.addAll(entity.banner);
									for (PovertyPolicyEntity.ListData	list:bannerList) {
										banner.add(list.cover);
									}
									initBanner();
								}
							}else {
								layout_banner.setVisibility(View.GONE);
							}
							// Page 1 replaces the list contents instead of appending to them.
							if (page == 1) {
								list.clear();
							}
							totalpage=entity.totalPage;
							// A total of zero pages means there is nothing to show, which is
							// reported with a toast.
							if (totalpage>0) {
								  list.addAll(entity.listData);
								  adapter.addData(entity.listData);
						    	  adapter.notifyDataSetChanged();
							}else {
								 ToastUtil.shortToast(getActivity(), "无数据");
							}
						    // Only pull-up keeps the scroll position, so new rows appear below the
						    // ones already read.
						    if (isSwipe != 2) {
					    	   refreshScrollView.scrollTo(0, 0);
		                    }
						}else {
							ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(json,"desc"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally {
						if (isSwipe != 0) {
							refreshScrollView.onRefreshComplete();
						}
						// Example: page 3 of 3 switches to pull-from-start, which removes pull-up;
						// page 1 of 3 enables both directions again.
						if (page>=totalpage) {
							refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else {
							refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
						}
					}
				}
			}));
	 }

	@Override
	protected void click(View v) {
		
	}
	
    private void initBanner() {
    	
    	if (banner!=null&&banner.size()!=0) {
    	layout_dotgroup.removeAllViews();
    	mDotTips= new ImageView[banner.size()];
		for(int i=0;i<bannerList.size();i++){
			ImageView tip = new ImageView(getActivity());
			tip.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
			mDotTips[i]=tip;	
			
			// The first dot starts focused to match the pager's first page.
			if(i==0){
				mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
			}else {
				mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
			}
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.rightMargin = 10;
			layout_dotgroup.addView(tip,layoutParams);
		}
		//监听
		bannerPager.setOnPageChangeListener(new GongYiMyPageChangeListener());
		// The dots are updated from two places: the listener above on manual swipes, and this
		// callback when AutoScrollViewPager moves on its own.
		bannerPager.setPageChangeListener(new AutoScrollViewPager.NotifyPageChanged() {

			@Override
			public void notifyChange(int index) {
				setDotBackground(index);
			}
		});
        GongYiImageAdapter bannerAdapter=new GongYiImageAdapter();
		bannerPager.setAdapter(bannerAdapter);
		bannerPager.setPageCount(bannerList!=null?bannerList.size():0);
		// Auto-scroll runs only with two or more images; the outer check already rules out zero.
		if (bannerList.size()!=1) {
			bannerPager.startAutoScroll();
		}else {
			bannerPager.stopAutoScroll();
		}
    	}
	}
    
   private void setDotBackground(int index) {
          
           int count = mDotTips.length;
           // The index is reduced modulo the dot count, so index 7 with 3 dots focuses dot 1.
           index = index % count;
           for (int i = 0; i < count; i++) {
                   if (i == index) {
                	   mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
                   } else {
                	   mDotTips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
                   }
           }
   }
   
   public void setListViewHeight(PullToRefreshListView listView) {
       // 获取ListView对应的Adapter
       ListAdapter listAdapter = listView.getRefreshableView().getAdapter();
       if (listAdapter == null) {
           return;
       }
       // Adds up the rows' heights; measure(0, 0) passes unspecified specs, so each row reports
       // its natural height.
       int totalHeight = 0;
       for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
           View listItem = listAdapter.getView(i, null, listView);
           listItem.measure(0, 0); //计算子项View 的宽高
           totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
       }

       ViewGroup.LayoutParams params = listView.getLayoutParams();
       // Example: three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px.
       params.height = totalHeight + (listView.getRefreshableView().getDividerHeight() * (listAdapter.getCount() - 1));
       listView.setLayoutParams(params);
       refreshScrollView.scrollTo(0, 0);
   }
   
   /**
    * Gives the banner pager an effectively endless run of pages, and each one wraps back onto the
    * real images by modulo.
    */
   public class GongYiImageAdapter extends PagerAdapter {

	   @Override
	   public void destroyItem(View container, int position, Object object) {// container是父对象position是位置object是子控件
		   ((ViewPager) container).removeView((View) object);
	   }

	   @Override
	   public Object instantiateItem(View container, final int position) {// container是父对象position是位置
		   // Each page inflates a fresh item view, which destroyItem later removes from the pager.
		   View	layout=LayoutInflater.from(getActivity()).inflate(R.layout.item_home_banner, null);

		   ImageView imageView = (ImageView) layout.findViewById(R.id.readnews_viewpager_iv);
		   // Example: with 4 images, position 9 shows image 9 % 4 = 1.
		   ImageLoader.getInstance().displayImage(banner.get(position%banner.size()), imageView, ImageLoaderUtils.getOptions());

		   imageView.setOnClickListener(new View.OnClickListener() {

			   @Override
			   public void onClick(View v) {
				   if (banner!=null&&banner.size()!=0) {
					   Bundle bundle=new Bundle();		
					   bundle.putInt("tag", 1);
					   // The same modulo picks the matching entry from bannerList, which stays
					   // index-aligned with banner.
					   bundle.putString("id", bannerList.get(position%banner.size()).id);					
					   ActivityTools.goNextActivity(getActivity(), WebH5Activity.class,bundle);
				   }

			   }
		   });
		   ((ViewPager) container).addView(layout);

		   return layout;
	   }

	   @Override
	   public int getCount() {
		   // The very large count lets the pager keep moving forward; the real image count is
		   // passed to the pager separately through setPageCount.
		   return Integer.MAX_VALUE;
	   }

	   @Override
	   public boolean isViewFromObject(View view, Object object) {
		   // instantiateItem returns the page view itself as its key, so comparing identity is
		   // enough.
		   return view == object;
	   }

   }
   
	/**
	 * Keeps the dots in step with page changes; the other two callbacks do nothing.
	 */
	class GongYiMyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The check avoids a modulo by zero when no banner images are loaded.
			if (banner != null && banner.size() != 0) {
				setDotBackground(position % banner.size());
			}
		}
	}

}

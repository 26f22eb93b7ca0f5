/*
 * Shows places from one server endpoint either as a pull-to-refresh list or as map markers, and
 * the title bar's right button switches between the two. initData makes the first load from the
 * app's stored location. The filter popups call back into requestSortData, requestStarData and
 * requestAreaData, which reset the page and load through requestMoreData. Both loaders post form
 * parameters with a style of list or map, and Gson parses the reply into placeList or
 * placeMapList. PlaceAdapter renders placeList, initOverlay turns placeMapList into markers, and
 * the info card shows the map entry held in placeMapBean.
 */
package com.belnotec.helpplatform.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.PlaceBean;
import com.belnotec.helpplatform.entity.PlaceMapBean;
import com.belnotec.helpplatform.entity.ProvinceEntity;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.widget.LoadDialog;
import com.belnotec.helpplatform.widget.PlaceCityPopWindow;
import com.belnotec.helpplatform.widget.PlaceSortPopWindow;
import com.belnotec.helpplatform.widget.PlaceStarPopWindow;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场所列表与地图页
 */
public class BangBangPlace extends BaseActivity implements AMap.OnMarkerClickListener{
	private MapView placeMapView;
	private ImageButton titleRight,iback;
	protected RequestQueue mRequestQueue;
	private PullToRefreshListView pullLv;
	private PlaceAdapter adapter;
	public TextView tv_sort, tv_whole_country,tv_star_level;
	private PlaceSortPopWindow sortPop;
	private PlaceStarPopWindow starPop;
	private PlaceCityPopWindow cityPop;
	private int sort_index;
	private AMap aMap;
	private UiSettings mUiSettings;
	/**
	 * Rows of the list view; replies for page 1 clear it and replies for later pages append to it.
	 */
	private List<PlaceBean.DataBean.ListDataBean> placeList = new ArrayList<>();
	/**
	 * Entries drawn as markers; each map-mode reply in requestMoreData replaces it, and its first
	 * entry fills the info card after a redraw.
	 */
	private List<PlaceMapBean.DataBean> placeMapList = new ArrayList<>();
	private Marker marker;
	private TextView tvTitle,tvTime,tvAddress,tvType,tvClineName;
	private ImageView proIcon;
	private LinearLayout placeRlproject;
	/**
	 * Entry currently shown on the info card, set by setData or a marker click and read when the
	 * card is tapped.
	 */
	private PlaceMapBean.DataBean placeMapBean;
	private BitmapDescriptor bdA;
	private String lng,lat;
	/**
	 * Star filter; 0 means the star parameter is left out of the request.
	 */
	private int starNum = 0;
	/**
	 * Sort code from requestSortData, 1 to 4; 0 means no sort parameter is sent.
	 */
	private int index;
	private String provinceId;
	private String mProId;
	private String mPorvince;
	/**
	 * Area chosen in the city popup; while null, requests use the fixed province value and the
	 * app's own coordinates.
	 */
	private ProvinceEntity.Data mData;
	private int loadType=1;//1list  2map
	/**
	 * Page number sent in list mode; pull-down resets it to 1 and pull-up adds one.
	 */
	private int page=1;
	
	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_bang_bang_place, null);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitlebarHide(true);
		mRequestQueue = mApp.getRequestQueue();
		titleRight = (ImageButton) findViewById(R.id.second_ib_right);
		titleRight.setImageResource(R.mipmap.ib_title_right_map);
		titleRight.setVisibility(View.VISIBLE);
		tvAddress = (TextView) findViewById(R.id.place_second_level_active_tv_address);
		tvTime = (TextView) findViewById(R.id.place_second_level_active_tv_time);
		tvTitle = (TextView) findViewById(R.id.place_second_level_active_tv_title);
		proIcon = (ImageView) findViewById(R.id.place_second_level_active_iv_cover);
		placeRlproject = (LinearLayout) findViewById(R.id.place_second_level_ll_active);
		placeRlproject.setOnClickListener(this);
		placeMapView = (MapView) findViewById(R.id.place_public_active_mapview);
		// The MapView must get onCreate with the saved state before getMap is used below.
		placeMapView.onCreate(savedInstanceState);
		
		//初始化地图控制器对象
		if (aMap == null) {
			aMap = placeMapView.getMap();
			// 隐藏缩放按钮
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);
			// 设置标记点击监听
			aMap.setOnMarkerClickListener(BangBangPlace.this);
		}
		iback = (ImageButton) findViewById(R.id.second_ib_back);
		tv_whole_country = (TextView) findViewById(R.id.place_project_tv_country);
		tv_sort = (TextView) findViewById(R.id.place_project_tv_sort);
		tv_star_level = (TextView) findViewById(R.id.place_project_tv_star);
		tv_whole_country.setOnClickListener(this);
		tv_sort.setOnClickListener(this);
		tv_star_level.setOnClickListener(this);
		iback.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		adapter = new PlaceAdapter();
		pullLv = (PullToRefreshListView) findViewById(R.id.place_project_refresh_listview);
		sortPop = new PlaceSortPopWindow(BangBangPlace.this, sort_index);
		starPop = new PlaceStarPopWindow(BangBangPlace.this, sort_index);
		cityPop = new PlaceCityPopWindow(BangBangPlace.this,BangBangPlace.this);
		// BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page, both
		// through requestMoreData.
		pullLv.setMode(PullToRefreshBase.Mode.BOTH);
		pullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				requestMoreData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				requestMoreData();
			}

		});
		pullLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		pullLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {
				// The clicked position is reduced by one before indexing placeList, so position 1
				// maps to entry 0; the detail screen gets the id as a string plus the cover and
				// like count.
				Intent intent = new Intent(BangBangPlace.this, BangBangPlaceDetail.class);
				intent.putExtra("id",""+placeList.get(position-1).getId());
				intent.putExtra("style","list");
				intent.putExtra("cover",placeList.get(position-1).getCover());
				intent.putExtra("zan",placeList.get(position-1).getZan());
				startActivity(intent);
			}
		});



	}

	public void resetOverlay(){
		// Does nothing before aMap exists; otherwise every marker is removed from the map.
		if (null != aMap) {
			aMap.clear();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Reads back the entry that initOverlay attached with setObject and shows it on the info
		// card; returning false leaves the map's default marker handling in place.
		if (null != aMap) {
			placeMapBean = (PlaceMapBean.DataBean) marker.getObject();
			setMarkData(placeMapBean);
		}
		return false;
	}
	@Override
	public void onPause() {
		// Forwarded so the MapView pauses and resumes with the activity, as its lifecycle methods
		// require.
		super.onPause();
		placeMapView.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		placeMapView.onResume();
	}


	@Override
	public void onDestroy() {
		aMap.setMyLocationEnabled(false);
		super.onDestroy();
		placeMapView.onDestroy();
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Lets the MapView save its state into the same bundle that onCreate later passes back.
		super.onSaveInstanceState(outState);
		placeMapView.onSaveInstanceState(outState);
	}


	
	
	@Override
	protected void initData() {
		// First load: without a stored location, a dialog is shown whose confirm button finishes
		// the activity, and without network nothing is requested. It sends the fixed province
		// value and the app's coordinates with no sort, star or area. It appends results to the
		// existing lists without clearing them.
		if(mApp.getLat() != null && mApp.getLnt() != null){
			if(isNetworkAvailable()){
				LoadDialog.showProgressDialog(BangBangPlace.this);
				Map<String, String> params = new HashMap<String, String>();
				if(loadType == 1){
					params.put("style", "list");
				}else{
					params.put("style", "map");
				}
				params.put("province","100000");
				params.put("pr_id","100000");
				params.put("page", page + "");
				params.put("lat",mApp.getLat());
				params.put("lng",mApp.getLnt());
				mRequestQueue.add(new GsonRequest(BangBangPlace.this,"https://www.helpsite.example/index.php?g=client&m=dian&a=index", params, null, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (response != null|| !"".equals(response)) {
							LoadDialog.closeProgressDialog();
							// A data field of "[]" or empty skips parsing, so no toast appears in
							// that case.
							if(!"[]".equals(JsonUtils.getJsonStr(response, "data")) && !"".equals(JsonUtils.getJsonStr(response, "data"))){
								if(loadType != 1){
									// In map mode a non-empty result is appended, and the markers
									// are redrawn from the whole placeMapList.
									PlaceMapBean mapBean = new Gson().fromJson(response, PlaceMapBean.class);
									if(mapBean.getCode() == 0){
										if(mapBean.getData() == null || mapBean.getData().size() == 0){
											Toast.makeText(BangBangPlace.this, "没有数据", Toast.LENGTH_SHORT).show();
										}else{
											placeMapList.addAll(mapBean.getData());
											initOverlay();
										}
									}
								}else{
									PlaceBean listBean = new Gson().fromJson(response, PlaceBean.class);
									if(listBean.getCode() == 0){
										if(listBean.getData().getListData() == null || listBean.getData().getListData().size() == 0){
											Toast.makeText(BangBangPlace.this, "没有数据", Toast.LENGTH_SHORT).show();
										}else{
											placeList.addAll(listBean.getData().getListData());
											// Setting the adapter and notifying it makes the list
											// show the appended rows.
											pullLv.setAdapter(adapter);
											adapter.notifyDataSetChanged();
										}
									}
								}
							}

						}
					}
				}));
			}
		}else{
             new AlertDialog.Builder(BangBangPlace.this).setTitle("提示").setMessage("定位失败,请打开GPS或者后台打开允许app定位功能,重新定位")
                     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             finish();
                         }
                     }).show();
                     }
	}

	/**
	 * 初始化覆盖物
	 */
	private void initOverlay() {
		// Old markers are cleared first, so after a redraw only the current placeMapList is on the
		// map.
		resetOverlay();
		if(placeMapList == null || placeMapList.size() == 0){
			return;
		}
		for(int i =0 ; i<placeMapList.size();i++){
			bdA = BitmapDescriptorFactory.fromResource(R.mipmap.place_icon);
			PlaceMapBean.DataBean dataBean = placeMapList.get(i);
			// Each entry's lat and lng strings are parsed as doubles for its marker, and the entry
			// is attached with setObject so onMarkerClick can recover it.
			marker = aMap.addMarker(new MarkerOptions().draggable(false).icon(bdA)
					.visible(true).position(new LatLng(Double.valueOf(dataBean.getLat()),Double.valueOf(dataBean.getLng()))).title(dataBean.getTitle()));
			marker.setObject(placeMapList.get(i));
		}
		// Centres the camera on the first entry at zoom level 10; setData then fills the info card
		// from that same entry.
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(placeMapList.get(0).getLat()),Double.valueOf(placeMapList.get(0).getLng())), 10));
		setData();
	}

	/**
	 * Shows placeMapList's first entry on the info card and makes it the card's target; it needs a
	 * non-empty list, which initOverlay checks before calling. Star 1 hides the second and third
	 * star views, 2 hides only the third, and any other number, such as 0 or 5, shows all three; a
	 * star string that is not an integer makes Integer.valueOf throw.
	 */
	public void setData(){
		placeMapBean = placeMapList.get(0);
		placeRlproject.setVisibility(View.VISIBLE);
		tvTitle.setText(placeMapList.get(0).getTitle());
		tvTime.setText("活动时间："  + placeMapList.get(0).getSdate() + "至" + placeMapList.get(0).getEdate());
		tvAddress.setText(placeMapList.get(0).getAddress());
		if(Integer.valueOf(placeMapList.get(0).getStar()) == 1){
			findViewById(R.id.map_star2).setVisibility(View.GONE);
			findViewById(R.id.map_star3).setVisibility(View.GONE);
		}else if(Integer.valueOf(placeMapList.get(0).getStar()) == 2){
			findViewById(R.id.map_star2).setVisibility(View.VISIBLE);
			findViewById(R.id.map_star3).setVisibility(View.GONE);
		}else{
			findViewById(R.id.map_star2).setVisibility(View.VISIBLE);
			findViewById(R.id.map_star3).setVisibility(View.VISIBLE);
		}
		TextView zanNum = (TextView) findViewById(R.id.place_zan_num);
		zanNum.setText(placeMapList.get(0).getZan());
		ImageLoader.getInstance().displayImage(placeMapList.get(0).getCover(), proIcon);
	}

	/**
	 * Same card rendering as setData for a given entry, but placeMapBean is not changed here;
	 * onMarkerClick sets that field itself before calling.
	 */
	public void setMarkData(PlaceMapBean.DataBean dataBean){
		placeRlproject.setVisibility(View.VISIBLE);
		tvTitle.setText(dataBean.getTitle());
		tvTime.setText("活动时间："  + dataBean.getSdate() + "至" + dataBean.getEdate());
		tvAddress.setText(dataBean.getAddress());
		if(Integer.valueOf(dataBean.getStar()) == 1){
			findViewById(R.id.map_star2).setVisibility(View.GONE);
			findViewById(R.id.map_star3).setVisibility(View.GONE);
		}else if(Integer.valueOf(dataBean.getStar()) == 2){
			findViewById(R.id.map_star2).setVisibility(View.VISIBLE);
			findViewById(R.id.map_star3).setVisibility(View.GONE);
		}else{
			findViewById(R.id.map_star2).setVisibility(View.VISIBLE);
			findViewById(R.id.map_star3).setVisibility(View.VISIBLE);
		}
		TextView zanNum = (TextView) findViewById(R.id.place_zan_num);
		zanNum.setText(dataBean.getZan());
		ImageLoader.getInstance().displayImage(dataBean.getCover(), proIcon);
	}

	@Override
	protected void click(View view) {
		// Each filter tab opens its popup only when it is not already showing, and setTabBarColorS
		// highlights that tab.
		switch (view.getId()) {
		case R.id.place_project_tv_country:
			if(!cityPop.isShowing()){
				cityPop.showPopupWindow(tv_whole_country);
                setTabBarColorS(2);
			}
			break;
		case R.id.place_project_tv_sort:
			if (!sortPop.isShowing()) {
				sortPop.showPopupWindow(tv_sort);
                setTabBarColorS(1);
			}
			break;
		case R.id.place_project_tv_star:
			if(!starPop.isShowing()){
                setTabBarColorS(3);
				starPop.showPopupWindow(tv_star_level);
			}
			break;
		case R.id.place_second_level_ll_active:
			// Opens the detail screen for the entry on the info card, in map style, passing only
			// its id.
			Intent intent = new Intent(BangBangPlace.this, BangBangPlaceDetail.class);
			intent.putExtra("id",placeMapBean.getId());
			intent.putExtra("style","map");
			startActivity(intent);
			break;

		//返回
		case R.id.second_ib_back:
			finish();
			break;
		case R.id.second_ib_right:
			// Toggles the mode: the icon shows the mode to switch to, the other view is hidden,
			// and initData reloads in the new mode.
			if(loadType ==1 ){
				titleRight.setImageResource(R.mipmap.ib_title_right_list);
				pullLv.setVisibility(View.GONE);
				placeMapView.setVisibility(View.VISIBLE);
				loadType = 2;
				initData();
			}else{
				loadType = 1;
				titleRight.setImageResource(R.mipmap.ib_title_right_map);
				pullLv.setVisibility(View.VISIBLE);
				// Leaving map mode also hides the info card.
				placeRlproject.setVisibility(View.GONE);
				placeMapView.setVisibility(View.GONE);
				initData();
			}
			break;
		default:
			break;
		}

	}

	public void requestSortData(String sort) {
		// Maps the popup's label to a sort code: popularity 1, distance 2, service start time 3,
		// and any other label 4. The tab's arrow goes back to the gray down icon, and page 1 makes
		// the reply replace the list.
		tv_sort.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.mipmap.ib_down_gray), null);
		if (sort.equals("人气")) {
			index = 1;
		} else if (sort.equals("距离")) {
			index = 2;
		} else if (sort.equals("开始服务时间")) {
			index = 3;
		} else {
			index = 4;
		}
		page = 1;
		requestMoreData();

	}

	public void requestStarData(int star){
		// Reloads from page 1 with the chosen star level; 0 removes the filter because
		// requestMoreData then omits the star parameter.
		starNum = star;
		page = 1;
		requestMoreData();
	}

	public void requestAreaData(ProvinceEntity.Data data,String province,String provinceId) {
		// Keeps the chosen area and shows its short name on the tab, then reloads from page 1 with
		// that area's id and coordinates.
		mPorvince = province;
		mProId = provinceId;
		mData = data;
		tv_whole_country.setText(mData.short_name);
		page = 1;
		requestMoreData();
	}

	
	/*************以下请求数据*************/
	public void requestMoreData() {
		// The progress dialog is shown before the network check; without network the
		// pull-to-refresh spinner is stopped and no request is made.
		LoadDialog.showProgressDialog(BangBangPlace.this);
		if(!isNetworkAvailable()){
			pullLv.onRefreshComplete();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// A chosen area supplies pr_id, province and coordinates, and its short name is sent as
		// city unless its name is the nationwide label.
		if(mData != null){
			params.put("pr_id", mProId);
			params.put("lng", mData.lng);
			params.put("lat", mData.lat);
			if(!("全国").equals(mData.name)){
				params.put("city", mData.short_name);
			}
			params.put("province", mProId);
		}else{
			params.put("pr_id", "100000");
			params.put("lng",mApp.getLnt());
			params.put("lat",mApp.getLat());
			params.put("province","100000");
		}

		if(index != 0){
			params.put("sort",index + "");
		}
		// Only list mode is paged; map mode sends no page parameter.
		if(loadType == 1){
			params.put("style", "list");
			params.put("page", page + "");
		}else{
			params.put("style", "map");
		}
		if(starNum != 0){
			params.put("star",starNum + "");
		}
		mRequestQueue.add(new GsonRequest(BangBangPlace.this,"https://www.helpsite.example/index.php?g=client&m=dian&a=index", params, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null|| !"".equals(response)) {
					pullLv.onRefreshComplete();
					LoadDialog.closeProgressDialog();
					// List mode parses only when the data field is neither "[]" nor empty and the
					// code is "0"; otherwise the current rows stay as they are.
					if(loadType == 1){
						if(!"[]".equals(JsonUtils.getJsonStr(response, "data")) && !"".equals(JsonUtils.getJsonStr(response, "data"))
								&& JsonUtils.getJsonStr(response,"code").equals("0")){
							PlaceBean listBean = new Gson().fromJson(response, PlaceBean.class);
							// Page 1 replaces the rows and later pages append. For example,
							// pulling up on page 2 requests page 3 and adds its rows below.
							if(page == 1){
								placeList.clear();
							}
							if(listBean.getData().getListData() == null || listBean.getData().getListData().size() == 0){
								// For an empty page, placeList stays cleared if page was 1, the
								// adapter is notified and a no-data toast is shown.
								placeMapList.clear();
								adapter.notifyDataSetChanged();
								Toast.makeText(BangBangPlace.this, "没有数据", Toast.LENGTH_SHORT).show();
							}else{
								placeList.addAll(listBean.getData().getListData());
								pullLv.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								placeMapList.clear();
							}
						}
					}else{
						// Map mode replaces placeMapList; an empty result or a non-zero code
						// clears the markers and hides the info card.
						if(JsonUtils.getJsonStr(response,"code").equals("0")){
							PlaceMapBean mapBean = new Gson().fromJson(response, PlaceMapBean.class);
							if(mapBean.getCode() == 0){
								placeMapList.clear();
								if(mapBean.getData() == null || mapBean.getData().size() == 0){
									resetOverlay();
									placeRlproject.setVisibility(View.GONE);
								}else{
									placeMapList.addAll(mapBean.getData());
									initOverlay();
								}
							}
						}else{
							resetOverlay();
							placeRlproject.setVisibility(View.GONE);
						}
					}

				}
			}
		}));
	}

	/*************以上请求数据*************/
	class ViewHolder{
		/**
		 * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
		 */
		private ImageView ivMain,ivStar1,ivStar2,ivStar3;
		private TextView placeName,placeDistance,placeRemark;
	}
	class PlaceAdapter extends BaseAdapter {
    	@Override
		public int getCount() {
			return placeList.size();
		}

		@Override
		public Object getItem(int position) {
			return placeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is passed in.
			if(convertView == null){
				convertView = LayoutInflater.from(BangBangPlace.this).inflate(R.layout.place_adapter_view, null);
				viewHolder = new ViewHolder();
				viewHolder.ivMain = (ImageView) convertView.findViewById(R.id.iv_place_adapter);
                viewHolder.ivStar1 = (ImageView) convertView.findViewById(R.id.star_place_adpater1);
				viewHolder.ivStar2 = (ImageView) convertView.findViewById(R.id.star_place_adpater2);
				viewHolder.ivStar3 = (ImageView) convertView.findViewById(R.id.star_place_adpater3);
				viewHolder.placeName = (TextView) convertView.findViewById(R.id.tv_place_adapter_name);
				viewHolder.placeDistance = (TextView) convertView.findViewById(R.id.tv_place_adapter_distance);
				viewHolder.placeRemark = (TextView) convertView.findViewById(R.id.tv_place_adapter_remark);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(placeList.get(position).getCover(), viewHolder.ivMain);
			// Star 3 shows the second and third star views, 2 only the second, and any other value
			// neither; ivStar1 is not changed here.
			if(Integer.valueOf(placeList.get(position).getStar())==3){
				viewHolder.ivStar2.setVisibility(View.VISIBLE);
				viewHolder.ivStar3.setVisibility(View.VISIBLE);
			}else if(Integer.valueOf(placeList.get(position).getStar())==2){
				viewHolder.ivStar2.setVisibility(View.VISIBLE);
				viewHolder.ivStar3.setVisibility(View.GONE);
			}else{
				viewHolder.ivStar3.setVisibility(View.GONE);
				viewHolder.ivStar2.setVisibility(View.GONE);
			}
			viewHolder.placeRemark.setText(placeList.get(position).getAddress());
			// The distance string is read as a float, divided by 1000 and printed with two
			// decimals, so "1534" becomes "1.53km".
			viewHolder.placeDistance.setText(String.format("%.2f",Float.valueOf(placeList.get(position).getDistance()) / 1000f) + "km");
			viewHolder.placeName.setText(placeList.get(position).getTitle());
			return convertView;
		}
	}

    private void setTabBarColorS(int type) {
        int textColorGray = getResources().getColor(R.color.gray);
        int textColorPink = getResources().getColor(R.color.pink);

        Drawable drawableHigh = getResources().getDrawable(R.mipmap.ib_up_pink);
        Drawable drawableLow = getResources().getDrawable(R.mipmap.ib_down_gray);
        // Type 1 is sort, 2 is area and 3 is star. The matching tab gets pink text and the up
        // arrow, the other two get gray text and the down arrow, and any other type grays all
        // three.
        tv_sort.setTextColor(type == 1 ? textColorPink : textColorGray);
        tv_whole_country.setTextColor(type == 2 ? textColorPink : textColorGray);
        tv_star_level.setTextColor(type == 3 ? textColorPink : textColorGray);
        tv_sort.setCompoundDrawablesWithIntrinsicBounds(null, null, type == 1 ? drawableHigh : drawableLow, null);
        tv_whole_country.setCompoundDrawablesWithIntrinsicBounds(null, null, type == 2 ? drawableHigh : drawableLow, null);
        tv_star_level.setCompoundDrawablesWithIntrinsicBounds(null, null, type == 3 ? drawableHigh : drawableLow, null);
    }

}

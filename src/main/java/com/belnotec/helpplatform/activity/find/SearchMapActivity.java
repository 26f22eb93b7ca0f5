/*
 * Shows keyword search results for projects and activities as markers on a 2D map. initData
 * centres the map on the coordinates passed in the Intent. Pressing search clears the map and
 * sends the province and keyword to the server. A successful reply is parsed into a FindDataEntity
 * and turned into markers. Each marker is tagged with period 1 for a project or 2 for an activity
 * and carries its entity. Clicking a marker fills one of two detail panels and records the shared
 * id that a panel click uses to open the matching details screen.
 */
package com.belnotec.helpplatform.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.PublicActiveDetailsActivity;
import com.belnotec.helpplatform.activity.home.PublicProjectDetailsActivity;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.FindDataEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: SearchMapActivity
 * @Description: 发现-搜索地图界面
 */

public class SearchMapActivity extends BaseActivity implements AMap.OnMarkerClickListener {

	private MapView mapView;
	private UiSettings mUiSettings;
	private AMap aMap;

	private EditText etSearch;
	private TextView tvCancel;

	private TextView tvProTitle, tvProCity, tvProClaimname, tvProMoney, tvProNum, tvProCurrent, tvProContent;
	private ImageView ivProCover, ivProAvatar, ivProEmergency;
	private TextView tvActTitle, tvActClaimname, tvActTime, tvActAddress, tvActType;
	private ImageView ivActCover, ivActAvatar, ivActStatus;
	private LinearLayout llProject, llActive;
	/**
	 * Icon of the most recently added marker; onDestroy recycles it if it is set.
	 */
	private BitmapDescriptor bdA;
	/**
	 * Starting position from the Intent; the camera returns here whenever a search finds nothing.
	 */
	private LatLng firstLatlng;
	private Marker marker;
	/**
	 * Id of the project or activity shown in the visible panel, sent by goDetailsAct; it stays
	 * empty until a panel is filled.
	 */
	private String id = "";

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_search_map, null, false);
	}

	@Override
	protected void initData() {
		// This dereferences aMap, so initView must already have run; the extras bundle must
		// contain "lat" and "lng".
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String latitude = bundle.getString("lat");
		String longitude = bundle.getString("lng");
		// The coordinates arrive as strings and are parsed as doubles, e.g. "39.9" gives 39.9,
		// then the camera zooms to level 10.
		firstLatlng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(firstLatlng, 10.0f));
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setTitlebarHide(true);

		etSearch = (EditText) findViewById(R.id.search_map_et_title);
		tvCancel = (TextView) findViewById(R.id.search_map_tv_cancel);
		tvCancel.setOnClickListener(this);
		etSearch.setOnEditorActionListener(
				new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Only the keyboard's search action is consumed (returns true); other
						// actions return false so their default handling still runs.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							PlatUtils.hideSoftkeyboard(SearchMapActivity.this, etSearch);
							resetOverlay();
							return true;
						}
						return false;
					}

				});

		// 关联控件
		llProject = (LinearLayout) findViewById(R.id.second_level_ll_project);
		llProject.setOnClickListener(this);
		tvProTitle = (TextView) findViewById(R.id.second_level_project_tv_title);
		tvProCity = (TextView) findViewById(R.id.second_level_project_tv_city);
		tvProClaimname = (TextView) findViewById(R.id.second_level_project_tv_clainname);
		tvProMoney = (TextView) findViewById(R.id.second_level_project_tv_money);
		tvProNum = (TextView) findViewById(R.id.second_level_project_tv_num);
		tvProCurrent = (TextView) findViewById(R.id.second_level_project_tv_current);
		tvProContent = (TextView) findViewById(R.id.second_level_project_tv_content);

		ivProCover = (ImageView) findViewById(R.id.second_level_project_iv_cover);
		ivProAvatar = (ImageView) findViewById(R.id.second_level_project_iv_avatar);
		ivProEmergency = (ImageView) findViewById(R.id.second_level_project_iv_emergency);

		llActive = (LinearLayout) findViewById(R.id.second_level_ll_active);
		llActive.setOnClickListener(this);
		tvActTitle = (TextView) findViewById(R.id.second_level_active_tv_title);
		tvActClaimname = (TextView) findViewById(R.id.second_level_active_tv_clainname);
		tvActTime = (TextView) findViewById(R.id.second_level_active_tv_time);
		tvActAddress = (TextView) findViewById(R.id.second_level_active_tv_address);
		tvActType = (TextView) findViewById(R.id.second_level_active_tv_type);
		ivActCover = (ImageView) findViewById(R.id.second_level_active_iv_cover);
		ivActAvatar = (ImageView) findViewById(R.id.second_level_active_iv_avatar);
		ivActStatus = (ImageView) findViewById(R.id.second_level_active_iv_status);

		// 关联地图控件
		mapView = (MapView) findViewById(R.id.search_map_mapview);
		// The MapView must receive the saved state through onCreate before getMap is used; the
		// overridden lifecycle methods below forward the rest of the lifecycle.
		mapView.onCreate(savedInstanceState);

		// The map and its UI settings are fetched only once, while aMap is still unset.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
		}
		// 去掉缩放按钮
		mUiSettings.setZoomControlsEnabled(false);
		aMap.setOnMarkerClickListener(this);
	}

	private void requestData() {
		// Sends the app's province id and the trimmed keyword; the request runs asynchronously, so
		// markers are added later in onResponse.
		Map<String, String> map = new HashMap<String, String>();
		map.put("province", mApp.provinceId);
		map.put("kd", etSearch.getText().toString().trim());
		String url = "https://www.platform.example/index.php?g=client&m=found&a=search";
		mRequestQueue.add(new PlatRequest(SearchMapActivity.this, url, map, null, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				int code = JsonUtils.getJsonInt(response, "code");
				// Only code 0 is parsed into markers; any other code shows the server's "desc"
				// text as a toast and leaves the map empty.
				if (code == 0) {
					FindDataEntity res = new Gson().fromJson(response, FindDataEntity.class);
					initOverlay(res);
				} else {
					ToastUtil.shortToast(SearchMapActivity.this, JsonUtils.getJsonStr(response, "desc"));
				}
			}
		}));
	}

	/**
	 * Shows the project panel and hides the activity panel, so only one panel is visible at a
	 * time.
	 */
	private void setProjectData(FindDataEntity.Data.Project obj) {
		llProject.setVisibility(View.VISIBLE);
		llActive.setVisibility(View.GONE);

		id = obj.id;
		tvProTitle.setText(obj.title);
		tvProCity.setText(obj.short_name);
		tvProClaimname.setText(obj.claim_name);
		tvProNum.setText(obj.num);
		tvProContent.setText(obj.intro);

		if ("1".equals(obj.emergency)) {
			ivProEmergency.setVisibility(View.VISIBLE);
		} else {
			ivProEmergency.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().displayImage(obj.claim_avatar, ivProAvatar);
		ImageLoader.getInstance().displayImage(obj.cover, ivProCover);

		double current = obj.current;
		String money = obj.money;
		tvProMoney.setText(money);
		// Progress is current divided by money as a percentage with one decimal, e.g. current 250
		// and money "1000" give 250*100/1000 = "25.0%".
		DecimalFormat df = new DecimalFormat("###0.0");
		tvProCurrent.setText(df.format(current * 100 / Double.parseDouble(money)) + "%");
	}

	/**
	 * Shows the activity panel, hides the project panel, and formats both dates with the
	 * yyyy-MM-dd pattern.
	 */
	public void setActiveData(FindDataEntity.Data.Active obj) {
		llActive.setVisibility(View.VISIBLE);
		llProject.setVisibility(View.GONE);

		id = obj.id;
		tvActTitle.setText(obj.title);
		tvActClaimname.setText(obj.cname);
		tvActTime.setText("活动时间：" + DateHelper.parseStr2Date(obj.startdate, "yyyy-MM-dd") + " 至 " +
				DateHelper.parseStr2Date(obj.enddate, "yyyy-MM-dd"));
		tvActAddress.setText(obj.address);
		tvActType.setText(obj.cname);

		// 活动状态映射为状态图标
		int status = -1;
		// The server status is mapped to an icon: "1" and "3" share one icon, while "2", "4" and
		// "5" each get their own; any other value leaves the icon unchanged.
		switch (obj.status) {
		case "1":
			status = 0;
			break;
		case "3":
			status = 1;
			break;
		case "2":
			status = 2;
			break;
		case "4":
			status = 3;
			break;
		case "5":
			status = 4;
			break;
		}
		switch (status) {
		case 0:
		case 1:
			ivActStatus.setImageResource(R.mipmap.rmhd_item_iv_state_jjks);
			break;
		case 2:
			ivActStatus.setImageResource(R.mipmap.rmhd_item_iv_state_bmz);
			break;
		case 3:
			ivActStatus.setImageResource(R.mipmap.rmhd_item_iv_state_jxz);
			break;
		case 4:
			ivActStatus.setImageResource(R.mipmap.rmhd_item_iv_state_yjs);
			break;
		}

		ImageLoader.getInstance().displayImage(obj.avatar, ivActAvatar);
		ImageLoader.getInstance().displayImage(obj.cover, ivActCover);
	}

	/**
	 * Both panels are hidden first, so no stale result stays on screen while markers are rebuilt.
	 */
	private void initOverlay(FindDataEntity entity) {
		llProject.setVisibility(View.GONE);
		llActive.setVisibility(View.GONE);
		List<FindDataEntity.Data.Project> projects = entity.data.project;
		List<FindDataEntity.Data.Active> actives = entity.data.activity;
		// A null list on either side counts as no result, even if the other list has entries; the
		// camera then returns to the starting position.
		if (projects == null || actives == null) {
			ToastUtil.shortToast(SearchMapActivity.this, "没有与关键字相关的项目或活动");
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(firstLatlng, 10.0f));
			return;
		}
		int projectSize = projects.size();
		int activeSize = actives.size();
		int size = projectSize + activeSize;
		if (size == 0) {
			ToastUtil.shortToast(SearchMapActivity.this, "没有与关键字相关的项目或活动");
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(firstLatlng, 10.0f));
			return;
		}
		// Parallel coordinate arrays hold projects first and activities after, e.g. 2 projects and
		// 3 activities give size 5, with activity k at index 2+k.
		double[] lat = new double[size];
		double[] lng = new double[size];
		for (int i = 0; i < projectSize; i++) {
			lat[i] = Double.parseDouble(projects.get(i).lat);
			lng[i] = Double.parseDouble(projects.get(i).lng);
		}
		for (int i = 0; i < activeSize; i++) {
			lat[projectSize + i] = Double.parseDouble(actives.get(i).lat);
			lng[projectSize + i] = Double.parseDouble(actives.get(i).lng);
		}

		for (int i = 0; i < size; i++) {
			if (i < projectSize) { // period=1
				// Each marker gets its own icon inflated from a layout. setPeriod marks its type
				// and setObject attaches the entity, so onMarkerClick can cast it back.
				bdA = BitmapDescriptorFactory.fromView(LayoutInflater.from(this)
						.inflate(R.layout.map_marker_project, null));
				marker = aMap.addMarker(new MarkerOptions().draggable(false).icon(bdA)
						.zIndex(6).visible(true).position(new LatLng(lat[i], lng[i]))
						.title(projects.get(i).title));
				marker.setPeriod(1);
				marker.setObject(projects.get(i));
			} else if (i < size) { // period=2
				bdA = BitmapDescriptorFactory.fromView(LayoutInflater.from(this)
						.inflate(R.layout.map_marker_active, null));
				marker = aMap.addMarker(new MarkerOptions().draggable(false).icon(bdA)
						.zIndex(6).visible(true).position(new LatLng(lat[i], lng[i]))
						.title(actives.get(i - projectSize).title));
				marker.setPeriod(2);
				marker.setObject(actives.get(i - projectSize));
			}
		}
		// The first project is shown by preference and the camera zooms to level 6 on it;
		// otherwise the first activity, stored at index projectSize, is used.
		if (projectSize > 0) {
			setProjectData(projects.get(0));// 初始只显示第一个项目
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat[0], lng[0]), 6.0f));
		} else if (activeSize > 0) {
			setActiveData(actives.get(0));// 初始只显示第一个活动
			aMap.animateCamera(CameraUpdateFactory
					.newLatLngZoom(new LatLng(lat[projectSize], lng[projectSize]), 6.0f));
		}
	}

	@Override
	protected void click(View v) {
		// Cancel closes the screen, and a panel click opens details using the id of whatever that
		// panel last displayed.
		switch (v.getId()) {
		case R.id.search_map_tv_cancel://取消
			finish();
			break;
		case R.id.second_level_ll_project:
			goDetailsAct(0);
			break;
		case R.id.second_level_ll_active:
			goDetailsAct(1);
			break;
		default:
			break;
		}
	}

	/**
	 * cls selects the target screen; both targets receive the same "id" extra, and any other value
	 * does nothing.
	 */
	private void goDetailsAct(int cls) { //0:项目;1:活动
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		switch (cls) {
		case 0://项目
			ActivityTools.goNextActivity(SearchMapActivity.this, PublicProjectDetailsActivity.class, bundle);
			break;
		case 1://活动
			ActivityTools.goNextActivity(SearchMapActivity.this, PublicActiveDetailsActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	/**
	 * 重设overlay
	 */
	public void resetOverlay() {
		if (aMap != null) {
			// Old markers are cleared before the new request, so each result set replaces the
			// previous one rather than adding to it.
			aMap.clear();
			requestData();
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		// The MapView is paused and resumed together with the activity, as the map view requires.
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		// Turns off the location layer and destroys the MapView, then frees the last marker icon
		// if one exists.
		aMap.setMyLocationEnabled(false);
		super.onDestroy();
		mapView.onDestroy();
		if (bdA != null) {
			bdA.recycle();
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Map state goes into the same bundle that initView later passes to mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (aMap != null) {
			// The period set in initOverlay chooses the cast: 1 for a project, 2 for an activity;
			// any other period does nothing.
			int period = marker.getPeriod();
			Object obj = marker.getObject();
			switch (period) {
			case 1: // 项目
				setProjectData((FindDataEntity.Data.Project) obj);
				break;
			case 2: // 活动
				setActiveData((FindDataEntity.Data.Active) obj);
				break;
			}
		}
		// Returning false leaves the click unconsumed, so the map's default marker handling also
		// runs.
		return false;
	}
}

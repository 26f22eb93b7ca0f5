/*
 * Shows a searchable, filterable list of public activities that can be switched to a map of the
 * same activities. initView wires up the title bar, the four filter tabs, the pull-to-refresh list
 * and the map, and initData loads provinces and categories, builds the filter pop-up windows and
 * starts the first page request. The pop-up windows call back into the public request*Data
 * methods, which reset paging and other filters and then call requestActive or requestMapAct
 * depending on isMap. Map results become markers through initOverlay, and setData fills a detail
 * card whose id opens the detail screen when tapped.
 */
package com.belnotec.helpplatform.activity.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.belnotec.helpplatform.adapter.PublicActiveAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.CategoryEntity;
import com.belnotec.helpplatform.entity.MapActivityEntity;
import com.belnotec.helpplatform.entity.ProvinceEntity;
import com.belnotec.helpplatform.entity.PublicActiveEntity;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.widget.ActiveCityPopWindow;
import com.belnotec.helpplatform.widget.ActiveSelectionPopWindow;
import com.belnotec.helpplatform.widget.ActiveSortPopWindow;
import com.belnotec.helpplatform.widget.ActiveStatePopWindow;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the map's marker click listener, so tapping a marker swaps the detail card to that
 * marker's activity.
 */
public class PublicActiveActivity extends BaseActivity implements AMap.OnMarkerClickListener {
    private ImageButton titleLeft;
    private EditText titleSearch;
    private ImageButton titleRight;
    public TextView tvCity;
    public TextView tvSort;
    public TextView tvState;
    private TextView tvSelection;
    private TextView tvEmptyData;
    private PullToRefreshListView refreshListView;
    private MapView mapView;
    private TextView tvActTitle;//活动标题
    private TextView tvActClaimname;//认领人姓名
    private TextView tvActTime;//活动时间
    private TextView tvActAddress;//活动地址
    private TextView tvActType;//活动类型
    private ImageView ivActCover;//活动封面
    private ImageView ivActAvatar;//头像
    private ImageView ivActStatus;//头像上状态
    private LinearLayout llActive;

    private boolean isMap; //是否显示地图
    private boolean isMapNull; //地图数据是否为空
    private boolean isMapDone; //地图数据是否请求完成
    private String lat;//纬度
    private String lng;//经度

    private AMap aMap;
    private UiSettings mUiSettings;
    private Marker marker;
    /**
     * Name shown on the city tab and passed to each new ActiveCityPopWindow as the current choice;
     * initialised to the default label, and replaced by requestCityData and requestSelectionData.
     */
    private String city_index = "全国";
    private ActiveCityPopWindow city;
    private ActiveSortPopWindow sortWindow;
    private ActiveStatePopWindow stateWindow;
    private ActiveSelectionPopWindow selectionWindow;

    private List<PublicActiveEntity.ListData> list;
    private PublicActiveAdapter adapter;

    /**
     * page is 1-based and sent in the list URL; sort and status stay -1 until a sort or state
     * option is picked, and each filter callback resets the ones it does not set back to -1.
     */
    private int page = 1, totalpage = 0, sort = -1, status = -1;
    /**
     * Last chosen option positions in the sort and state pop-ups; sort_index is handed to
     * ActiveSortPopWindow when it is built.
     */
    private int state_index, sort_index;

    /**
     * provinceId goes into both pr_id and province request parameters; cid "0" is the value sent
     * when no category is chosen; id holds the activity id of the map card currently shown.
     */
    private String provinceId, cid = "0", id = "";

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is the screen content supplied to
        // BaseActivity.
        return inflater.inflate(R.layout.activity_public_active, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The base title bar is hidden so that the layout's own back button, search field and
        // list/map toggle stand in for it.
        setTitlebarHide(true);//隐藏titlebar
        titleLeft = (ImageButton) findViewById(R.id.second_ib_back);
        titleSearch = (EditText) findViewById(R.id.second_et_search);
        titleRight = (ImageButton) findViewById(R.id.second_ib_right);
        titleRight.setImageResource(R.mipmap.ib_title_right_map);
        titleRight.setVisibility(View.VISIBLE);
        // The activity itself is the click listener here; click(View) below switches on these same
        // view ids.
        titleLeft.setOnClickListener(this);
        titleSearch.setOnClickListener(this);
        titleRight.setOnClickListener(this);

        //筛选框
        tvCity = (TextView) findViewById(R.id.public_active_tv_city);
        tvSort = (TextView) findViewById(R.id.public_active_tv_sort);
        tvState = (TextView) findViewById(R.id.public_active_tv_state);
        tvSelection = (TextView) findViewById(R.id.public_active_tv_selection);
        tvCity.setOnClickListener(this);
        tvSort.setOnClickListener(this);
        tvState.setOnClickListener(this);
        tvSelection.setOnClickListener(this);

        // Pressing the keyboard's search key restarts the list from page 1 with the current search
        // text; other editor actions return false so the default handling still runs.
        titleSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    PlatUtils.hideSoftkeyboard(PublicActiveActivity.this, titleSearch);//隐藏软键盘
                    page = 1;
                    // The list is emptied before the request so the new results replace the old
                    // ones rather than being appended.
                    list.clear();
                    requestActive(0);
                    return true;
                }
                return false;
            }
        });

        tvEmptyData = (TextView) findViewById(R.id.public_active_center_no_data);
        refreshListView = (PullToRefreshListView) findViewById(R.id.public_active_refresh_listview);
        // BOTH allows pull-down refresh and pull-up paging; the response handler narrows this when
        // the last page looks reached.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                list.clear();
                // Notifying right away shows the emptied list while the first page reloads.
                adapter.notifyDataSetChanged();
                requestActive(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page; its results are appended to list by
                // requestActive.
                page++;
                requestActive(2);
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The clicked position is reduced by one to get the list index, so position 1
                // opens list.get(0).
                bundle.putString("id", list.get(position - 1).id);
                ActivityTools.goNextActivity(PublicActiveActivity.this, PublicActiveDetailsActivity.class, bundle);
            }
        });


        //地图
        mapView = (MapView) findViewById(R.id.public_active_mapview);
        // MapView needs the activity's lifecycle calls forwarded to it, starting with onCreate
        // here; onPause, onResume, onDestroy and onSaveInstanceState below forward the rest.
        mapView.onCreate(savedInstanceState);
        // The map object and its settings are set up only once; zoom buttons are hidden and marker
        // taps are routed to onMarkerClick.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            aMap.setOnMarkerClickListener(this);
        }
        // The card shown over the map for one activity; its click opens the details of the
        // activity whose id setData stored.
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
    }

    @Override
    protected void initData() {
        // list is shared with the adapter, so every clear or addAll on it must be followed by
        // notifyDataSetChanged for the list view to update.
        list = new ArrayList<>();
        adapter = new PublicActiveAdapter(this, list);
        refreshListView.setAdapter(adapter);

        // When the province list is already cached on the application object it is reused;
        // otherwise it is fetched first and the same steps run in the response.
        if (mApp.provinceList != null) {
            city = new ActiveCityPopWindow(this, mApp.provinceList, city_index);
            for (int i = 0; i < mApp.provinceList.size(); i++) {
                // Finds the current province to take its coordinates for the request; if no entry
                // matches, no first page request is started.
                if (mApp.provinceId.equals(mApp.provinceList.get(i).id)) {
                    lat = mApp.provinceList.get(i).lat;
                    lng = mApp.provinceList.get(i).lng;
                    provinceId = mApp.provinceId;
                    requestActive(0);
                    break;
                }
            }
        } else {
            if (!isNetworkAvailable()) return;
            mRequestQueue.add(new GsonRequest(this, "https://www.helpsite.example/index.php?g=client&m=index&a=province",
                    null, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A non-zero code ends the response silently, leaving city null so the city
                    // tab does nothing when tapped.
                    if (JsonUtils.getJsonInt(response, "code") != 0) return;
                    ProvinceEntity entity = new Gson().fromJson(response, ProvinceEntity.class);
                    mApp.provinceList = entity.data;
                    city = new ActiveCityPopWindow(PublicActiveActivity.this, mApp.provinceList, city_index);
                    for (int i = 0; i < mApp.provinceList.size(); i++) {
                        if (mApp.provinceId.equals(mApp.provinceList.get(i).id)) {
                            lat = mApp.provinceList.get(i).lat;
                            lng = mApp.provinceList.get(i).lng;
                            provinceId = mApp.provinceId;
                            requestActive(0);
                            break;
                        }
                    }
                }
            }));
        }

        // The sort and state windows are built before the network check below, and click(View)
        // uses them without a null check, so they must exist even when offline.
        sortWindow = new ActiveSortPopWindow(this, sort_index);
        stateWindow = new ActiveStatePopWindow(this, -1);

        if (!isNetworkAvailable()) return;
        mRequestQueue.add(new GsonRequest(this, "https://www.helpsite.example/index.php?g=client&m=index&a=category",
                null, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (JsonUtils.getJsonInt(response, "code") != 0) return;
                CategoryEntity entity = new Gson().fromJson(response, CategoryEntity.class);
                // The selection window is built only when categories come back non-empty; until
                // then the selection tab click is ignored.
                if (entity.data != null && entity.data.size() > 0) {
                    selectionWindow = new ActiveSelectionPopWindow(PublicActiveActivity.this, mApp.province, entity.data);
                }
            }
        }));
    }

    /**
     * Builds the filter parameters from the fields and posts a paged list request; the result is
     * appended to list, and the empty view and pull mode are updated.
     */
    private void requestActive(int index) {
        if (!isNetworkAvailable()) return;
        String search_content = titleSearch.getText().toString().trim();
        try {
            search_content = URLEncoder.encode(search_content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        // The same provinceId is sent under two parameter names.
        params.put("pr_id", provinceId);
        params.put("province", provinceId);//省
        params.put("sort", sort + "");
        params.put("status", status + "");
        params.put("cids", cid);
        params.put("lat", lat);
        params.put("lng", lng);
        // The search text is sent trimmed; requestMapAct sends the same value under kd.
        params.put("kd", titleSearch.getText().toString().trim());

        // Only the page number travels in the URL; every filter goes in the params map.
        String url = "https://www.helpsite.example/index.php?g=client&m=activity&a=index&page=" + page;
        mRequestQueue.add(new PlatRequest(this, url, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A server error shows the empty view and the server's desc message in a
                    // toast.
                    if (JsonUtils.getJsonInt(response, "code") != 0) {
                        tvEmptyData.setVisibility(View.VISIBLE);
                        ToastUtil.shortToast(PublicActiveActivity.this, JsonUtils.getJsonStr(response, "desc"));
                        return;
                    }
                    // Only the data field of the response is parsed into the page entity, unlike
                    // requestMapAct which parses the whole response.
                    PublicActiveEntity entity = new Gson().fromJson(JsonUtils.getJsonStr(response, "data"),
                            PublicActiveEntity.class);
                    totalpage = entity.totalPage;
                    if (entity.listData.size() <= 0) {
                        ToastUtil.shortToast(PublicActiveActivity.this, "无数据");
                        // In map mode an empty page hides the activity card instead of showing the
                        // empty text.
                        if (isMap) {
                            llActive.setVisibility(View.GONE);
                        } else {
                            tvEmptyData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        list.addAll(entity.listData);
                        tvEmptyData.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Clearing isMapDone after every list request makes the next switch to map
                    // mode request map data again, so the map follows the latest filters.
                    isMapDone = false;
                    refreshListView.onRefreshComplete();
                    // Paging stops when the list length is not a multiple of 10: 23 items sets
                    // pull-down only, while 20 keeps pull-up for the next page.
                    if (list.size() % 10 != 0) {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }
        }));
    }

    /**
     * Requests all map activities for the current filters without paging and hands them to
     * initOverlay, which redraws the markers.
     */
    private void requestMapAct() {
        if (!isNetworkAvailable()) return;
        Map<String, String> map = new HashMap<>();
        map.put("pr_id", provinceId);
        map.put("province", provinceId);//省
        map.put("sort", sort + "");
        map.put("status", status + "");
        // The category goes under cid here, while requestActive sends it as cids.
        map.put("cid", cid);  //分类
        map.put("lat", lat); //纬度
        map.put("lng", lng); //经度
        map.put("kd", titleSearch.getText().toString().trim()); //搜索
        mRequestQueue.add(new PlatRequest(PublicActiveActivity.this,
                "https://www.helpsite.example/index.php?g=client&m=activity&a=map", map, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (JsonUtils.getJsonInt(response, "code") != 0) {
                                ToastUtil.shortToast(PublicActiveActivity.this, JsonUtils.getJsonStr(response, "desc"));
                                return;
                            }
                            // The whole response is parsed, with the activities read from its data
                            // list.
                            MapActivityEntity entity = new Gson().fromJson(response, MapActivityEntity.class);
                            // isMapNull records an empty result so that switching back to the map
                            // later keeps the card hidden.
                            if (entity.data == null || entity.data.size() == 0) {
                                ToastUtil.shortToast(PublicActiveActivity.this, "无数据");
                                isMapNull = true;
                                llActive.setVisibility(View.GONE);
                            } else {
                                isMapNull = false;
                                llActive.setVisibility(View.VISIBLE);
                            }
                            // Called even when data is empty, so the old markers are cleared and
                            // isMapDone is set.
                            initOverlay(entity.data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.second_ib_back:
                finish();
                break;
            case R.id.second_et_search:
                // The cursor is shown on tap of the search field.
                titleSearch.setCursorVisible(true);
                break;
            case R.id.public_active_tv_city:
                // city stays null until the province list is available, so the city tab does
                // nothing before then.
                if (city != null) {
                    city.showPopupWindow(tvCity);
                    // Each tab opening its pop-up is highlighted with setTabBarColorS, using 1 to
                    // 4 for city, sort, state and selection.
                    setTabBarColorS(1);
                }
                break;
            case R.id.public_active_tv_sort:
                // The sort window is opened only when not already showing; the state window below
                // has no such check.
                if (!sortWindow.isShowing()) {
                    sortWindow.showPopupWindow(tvSort);
                    setTabBarColorS(2);
                }
                break;
            case R.id.public_active_tv_state:
                stateWindow.showPopupWindow(tvState);
                setTabBarColorS(3);
                break;
            case R.id.public_active_tv_selection:
                if (selectionWindow != null) {
                    selectionWindow.showPopupWindow(tvSelection);
                    setTabBarColorS(4);
                }
                break;
            case R.id.second_ib_right:
                // Switches between list and map; the icon shows which view a tap switches to next.
                if (isMap) {
                    isMap = false;
                    titleRight.setImageResource(R.mipmap.ib_title_right_map);
                    adapter.notifyDataSetChanged();
                    // Filter callbacks made in map mode clear list without refilling it, so
                    // returning to an empty list starts again from page 1.
                    if (list.isEmpty()) {
                        page = 1;
                        requestActive(0);
                    }
                    refreshListView.setVisibility(View.VISIBLE);
                    mapView.setVisibility(View.GONE);
                    llActive.setVisibility(View.GONE);
                } else {
                    isMap = true;
                    titleRight.setImageResource(R.mipmap.ib_title_right_list);
                    refreshListView.setVisibility(View.GONE);
                    mapView.setVisibility(View.VISIBLE);

                    // Map data is fetched only when no map load has completed since the last list
                    // request; otherwise the existing markers stay and the card is shown again
                    // unless the result was empty.
                    if (!isMapDone) {
                        requestMapAct();
                    } else {
                        if(!isMapNull) llActive.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.second_level_ll_active: //跳转到详情
                Bundle bundle = new Bundle();
                // id is the activity id last set by setData for the card.
                bundle.putString("id", id);
                ActivityTools.goNextActivity(PublicActiveActivity.this, PublicActiveDetailsActivity.class, bundle);
                break;
        }
    }

    /**
     * Highlights one tab in pink with an up arrow and greys the rest; an index outside 1 to 4
     * greys all four. The selection tab uses its own pink and grey icons instead of arrows.
     */
    private void setTabBarColorS(int index) {
        int colorGray = getResources().getColor(R.color.gray);
        int colorPink = getResources().getColor(R.color.pink);
        Drawable drawableUp = getResources().getDrawable(R.mipmap.ib_up_pink);
        Drawable drawableGray = getResources().getDrawable(R.mipmap.ib_down_gray);
        Drawable drawableAddGray = getResources().getDrawable(R.mipmap.ib_selection_gray);
        Drawable drawableAddPink = getResources().getDrawable(R.mipmap.ib_selection_pink);
        tvCity.setTextColor(index == 1 ? colorPink : colorGray);
        tvSort.setTextColor(index == 2 ? colorPink : colorGray);
        tvState.setTextColor(index == 3 ? colorPink : colorGray);
        tvSelection.setTextColor(index == 4 ? colorPink : colorGray);
        tvCity.setCompoundDrawablesWithIntrinsicBounds(null, null, index == 1 ? drawableUp : drawableGray, null);
        tvSort.setCompoundDrawablesWithIntrinsicBounds(null, null, index == 2 ? drawableUp : drawableGray, null);
        tvState.setCompoundDrawablesWithIntrinsicBounds(null, null, index == 3 ? drawableUp : drawableGray, null);
        tvSelection.setCompoundDrawablesWithIntrinsicBounds(null, null, index == 4 ? drawableAddPink : drawableAddGray, null);
    }

    private void setCitybarDown() {
        tvCity.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.mipmap.ib_down_pink), null);
    }

    private void setSortbarDown() {
        tvSort.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.mipmap.ib_down_pink), null);
    }

    private void setStatebarDown() {
        tvState.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.mipmap.ib_down_pink), null);
    }

    /**
     * Called from the city pop-up: picking a province resets page, sort, state and category, moves
     * the coordinates to that province and reloads the view in use.
     */
    public void requestCityData(ProvinceEntity.Data entity) {
        page = 1;
        list.clear();
        provinceId = entity.id;
        sort = -1;
        status = -1;
        cid = "0";
        city_index = entity.short_name;
        tvCity.setText(city_index);
        lat = entity.lat;
        lng = entity.lng;
        if (isMap) {
            requestMapAct();
        } else {
            requestActive(0);
        }
    }

    /**
     * Called from the sort pop-up; the option position plus one is sent as sort, so option 0 sends
     * 1, while state and category are reset and the province is kept.
     */
    public void requestSortData(int index) {
        page = 1;
        list.clear();
        sort_index = index;
        sort = sort_index + 1;
        status = -1;
        cid = "0";
        if (isMap) {
            requestMapAct();
        } else {
            requestActive(0);
        }
    }

    /**
     * Called from the state pop-up; only positions 0 to 3 change status, so any other position
     * keeps the previous status value.
     */
    public void requestStateData(int index) {
        page = 1;
        list.clear();
        state_index = index;
        // 弹窗选项序号转换为接口状态值
        switch (state_index) {
            // Positions map to status values 0→1, 1→2, 2→4 and 3→5, so status 3 can never be
            // chosen here.
            case 0:
                status = 1;
                break;
            case 1:
                status = 2;
                break;
            case 2:
                status = 4;
                break;
            case 3:
                status = 5;
                break;
        }
        // Sort and category are reset, so the state filter is combined only with the province.
        sort = -1;
        cid = "0";
        if (isMap) {
            requestMapAct();
        } else {
            requestActive(0);
        }
    }

    /**
     * Called from the selection pop-up; the id parameter shadows the card id field and is used
     * here as the province id, while cid is the category and statusId is sent as status as given.
     */
    public void requestSelectionData(String name, String id, String cid, int statusId) {
        page = 1;
        list.clear();
        provinceId = id;
        sort = -1;
        status = statusId;
        // this.cid is needed because the cid parameter shadows the field.
        this.cid = cid;
        // The request is sent with the previous lat and lng, since this callback does not change
        // the coordinates.
        if (isMap) {
            requestMapAct();
        } else {
            requestActive(0);
        }
        city_index = name;
        tvCity.setText(city_index);
        // The city pop-up is rebuilt so that it marks the newly chosen name as current.
        city = new ActiveCityPopWindow(this, mApp.provinceList, city_index);
    }

    /**
     * 将虚拟覆盖物绘制到地图界面
     */
    private void initOverlay(List<MapActivityEntity.Data> list) {
        // Set first so that any map result, including an empty one, counts as loaded for the
        // list/map toggle.
        isMapDone = true;
        // Old markers are removed first so each result replaces rather than adds to the map.
        resetOverlay();
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // A new icon is inflated from the marker layout for every marker; bdA keeps only the
            // last one.
            bdA = BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.map_marker_active, null));
            marker = aMap.addMarker(new MarkerOptions().
                    draggable(false).
                    icon(bdA).
                    visible(true).
                    position(new LatLng(list.get(i).lat, list.get(i).lng)).
                    title(list.get(i).title));
            // Each marker carries its activity entity so onMarkerClick can show it without another
            // request.
            marker.setObject(list.get(i));
        }
        // The camera moves to the first activity at zoom level 10, and the card below shows that
        // same activity.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(list.get(0).lat, list.get(0).lng), 10));
        setData(list.get(0));
    }

    /**
     * Fills the map card with one activity and stores its id for the card click; it also makes the
     * card visible.
     */
    public void setData(MapActivityEntity.Data entity) {
        llActive.setVisibility(View.VISIBLE);
        id = entity.id;
        tvActTitle.setText(entity.title);
        // Multi-line is allowed so the full declaration text can wrap.
        tvActClaimname.setSingleLine(false);
        tvActClaimname.setText(entity.declaration);
        // Both dates are formatted as yyyy-MM-dd by DateHelper and joined into one range line.
        tvActTime.setText("活动时间：" + DateHelper.parseStr2Date(entity.startdate, "yyyy-MM-dd") + " 至 " +
                DateHelper.parseStr2Date(entity.enddate, "yyyy-MM-dd"));
        tvActAddress.setText(entity.address);
        tvActType.setText(entity.cname);
        // Status 1 and 3 share one icon; a status outside 1 to 5 leaves the previous icon in
        // place.
        switch (entity.status) {
            case "1":
            case "3":// 即将开始
                ivActStatus.setImageResource(R.mipmap.rmhd_item_iv_state_jjks);
                break;
            case "2":// 报名中
                ivActStatus.setImageResource(R.mipmap.rmhd_item_iv_state_bmz);
                break;
            case "4":// 进行中
                ivActStatus.setImageResource(R.mipmap.rmhd_item_iv_state_jxz);
                break;
            case "5":// 已结束
                ivActStatus.setImageResource(R.mipmap.rmhd_item_iv_state_yjs);
                break;
        }
        ImageLoader.getInstance().displayImage(entity.cover, ivActCover);
        // The avatar is hidden in the map card.
        ivActAvatar.setVisibility(View.GONE);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (aMap != null) {
            setData((MapActivityEntity.Data) marker.getObject());
        }
        return false;
    }

    /**
     * 清除所有Marker
     */
    public void resetOverlay() {
        if (aMap != null) {
            // clear removes every marker and overlay on the map, not only those added by
            // initOverlay.
            aMap.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        // Location display is turned off before the map is destroyed.
        aMap.setMyLocationEnabled(false);// 不显示定位蓝点
        super.onDestroy();
        mapView.onDestroy();
        // bdA is null when initOverlay never added a marker, so recycling is skipped then.
        if (bdA != null) {
            bdA.recycle();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Icon descriptor of the most recent marker added in initOverlay, released in onDestroy.
     */
    private BitmapDescriptor bdA;
}

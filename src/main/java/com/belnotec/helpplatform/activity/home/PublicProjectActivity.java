/*
 * Shows a paged, filterable list of public projects that can be switched to a map of markers, with
 * a summary card for one project. The filter tabs and their popups set the shared query fields
 * (page, provinceId, sort, emergency, status, cid and the search box text) and then call
 * requestProject. requestProject posts those fields to the server and appends the returned page to
 * list, which both the list adapter and the map markers read. Each new query first resets page to
 * 1 and clears list. Each response recomputes totalpage, turns pull-up loading on or off, and
 * rebuilds the markers when the map is shown. The lifecycle overrides at the end forward each call
 * to the MapView.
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
import com.belnotec.helpplatform.adapter.PublicProjectAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.CategoryEntity;
import com.belnotec.helpplatform.entity.PublicProjectEntity;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.widget.ProjectSelectionPopWindow;
import com.belnotec.helpplatform.widget.ProjectSortPopWindow;
import com.belnotec.helpplatform.widget.ProjectStatePopWindow;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicProjectActivity extends BaseActivity implements AMap.OnMarkerClickListener {

    private View contentView;
    private ImageButton titleLeft;
    private ImageButton titleRight;
    private EditText titleSearch;
    public TextView tvSort;
    private TextView tvUrgent;
    private TextView tvSelection;
    private TextView tvEmptyData;
    private PullToRefreshListView refreshListView;
    private PublicProjectAdapter adapter;
    private List<PublicProjectEntity.ListData> list;
    /**
     * 1-based page number sent in the request URL; pull-up raises it by one and a new query resets
     * it to 1.
     */
    private int page = 1;
    /**
     * Page count reported by the last successful response; it caps pull-up loading and decides the
     * refresh mode.
     */
    private int totalpage = 0;
    public TextView tvState;
    private ProjectSelectionPopWindow selectionWindow;
    private String provinceId;
    /**
     * -1 means no sort and is sent as an empty string; any other value is sent as its number.
     */
    private int sort = -1;
    /**
     * Sent as-is, -1 included; urgent mode sets it to 1.
     */
    private int emergency = -1;
    /**
     * Project state filter; 1 is the default, and the state popup sends its index plus 2.
     */
    private int status = 1;
    private String cid = "0";
    private int state_index;
    private AMap aMap;
    private MapView mapView;
    private UiSettings mUiSettings;
    private boolean isMap;

    private LinearLayout llProject;

    private TextView tvProTitle;
    private TextView tvProCity;
    private TextView tvProClaimname;
    private TextView tvProMoney;
    private TextView tvProNum;
    private TextView tvProCurrent;
    private TextView tvProContent;
    private ImageView ivProCover;
    private ImageView ivProAvatar;
    private ImageView ivProEmergency;
    /**
     * True once markers match the current list; each response sets it false so that switching to
     * the map rebuilds them.
     */
    private boolean isMapDone;
    /**
     * Id of the project shown in the map card, passed on when the card is tapped.
     */
    private String id = "";
    /**
     * Marker icon; it is replaced for every marker, so onDestroy recycles only the last one.
     */
    private BitmapDescriptor bdA;
    private Marker marker;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInsta) {
        contentView = inflater.inflate(R.layout.activity_public_project, null, false);
        return contentView;
    }

    @Override
    protected void initView(Bundle savedInsta) {
        setTitlebarHide(true);
        titleLeft = (ImageButton) findViewById(R.id.second_ib_back);
        titleSearch = (EditText) findViewById(R.id.second_et_search);
        titleRight = (ImageButton) findViewById(R.id.second_ib_right);
        // The map icon here matches list mode, the initial state; the click handler swaps it to
        // the list icon while the map is shown.
        titleRight.setImageResource(R.mipmap.ib_title_right_map);
        titleRight.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(this);
        titleSearch.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        tvSort = (TextView) findViewById(R.id.public_project_tv_sort);
        tvUrgent = (TextView) findViewById(R.id.public_project_tv_urgent);
        tvState = (TextView) findViewById(R.id.public_project_tv_state);
        tvSelection = (TextView) findViewById(R.id.public_project_tv_selection);
        tvSort.setOnClickListener(this);
        tvUrgent.setOnClickListener(this);
        tvState.setOnClickListener(this);
        tvSelection.setOnClickListener(this);
        titleSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query, and returning true consumes
                // it; other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    PlatUtils.hideSoftkeyboard(PublicProjectActivity.this, titleSearch);
                    // A new search starts from page 1 with an empty list, and getData keeps the
                    // current sort, emergency, status and cid filters.
                    page = 1;
                    list.clear();
                    getData();   //search
                    return true;
                }
                return false;
            }
        });

        tvEmptyData = (TextView) findViewById(R.id.public_project_center_no_data);
        refreshListView = (PullToRefreshListView) findViewById(R.id.public_project_refresh_listview);
        // BOTH allows pull-down refresh and pull-up paging; each response narrows this to
        // PULL_FROM_START once the last page is loaded.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        page = 1;
                        list.clear();
                        requestProject(1);      //refresh
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The page is raised before the check and lowered again when it passes
                        // totalpage, e.g. page 3 of 3 becomes 4, fails, and returns to 3 with a
                        // toast.
                        page++;
                        if (page > totalpage) {
                            page--;
                            ToastUtil.shortToast(PublicProjectActivity.this, "没有下一页数据");
                            refreshListView.onRefreshComplete();
                            return;
                        }
                        requestProject(2);     //load
                    }
                });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle mBundle = new Bundle();
                // The click position is one ahead of the list index, so position 1 opens
                // list.get(0).
                mBundle.putString("id", list.get(position - 1).id);
                ActivityTools.goNextActivity(PublicProjectActivity.this, PublicProjectDetailsActivity.class, mBundle);
            }
        });

        //项目信息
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
        mapView = (MapView) findViewById(R.id.public_project_mapview);
        // The map SDK requires onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInsta);// 此方法必须重写
        // aMap is only fetched and set up once; marker taps are routed to onMarkerClick.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            aMap.setOnMarkerClickListener(this);
        }
    }

    @Override
    protected void initData() {
        getData();
    }

    /**
     * Builds a new list and adapter on each call, so any list the caller cleared is replaced. It
     * reloads the project page with the current filters and recreates the sort and state popups
     * with no selection.
     */
    public void getData() {
        list = new ArrayList<>();
        adapter = new PublicProjectAdapter(this, list);
        refreshListView.setAdapter(adapter);
        // The province comes from the application object each time, so a changed province takes
        // effect on the next query.
        provinceId = mApp.provinceId;
        requestProject(0);

        sortWindow = new ProjectSortPopWindow(this, -1);
        stateWindow = new ProjectStatePopWindow(this, -1);

        if (isNetworkAvailable()) {
            GsonRequest<String> verifyRequest = new GsonRequest<String>(this,
                    "https://www.charity-platform.example/index.php?g=client&m=index&a=category", null, null,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            int code = JsonUtils.getJsonInt(response, "code");
                            if (code == 0) {
                                CategoryEntity entity = new Gson().fromJson(
                                        response, CategoryEntity.class);
                                // The selection popup is only created when categories arrive;
                                // until then, or when offline, tapping the selection tab does
                                // nothing.
                                if (entity.data != null && entity.data.size() > 0) {
                                    selectionWindow = new ProjectSelectionPopWindow(PublicProjectActivity.this, mApp.province, entity.data);
                                }
                            }
                        }
                    });
            mRequestQueue.add(verifyRequest);
        }
    }

    /**
     * @param type 0 首次加载，1 刷新，2 加载更多
     */
    private void requestProject(final int type) {
        // Refreshing first makes a list cleared by the caller show as empty at once, even if no
        // request follows.
        adapter.notifyDataSetChanged();
        if (!isNetworkAvailable()) {
            // Offline, a load-more undoes the page increment made before the call, and only
            // refresh or load (types 1 and 2) stop the refresh indicator they started.
            if (type == 2) {
                page--;
            }
            if (type != 0) {
                refreshListView.onRefreshComplete();
            }
            return;
        }
        String sss = titleSearch.getText().toString().trim();
        try {
            sss = URLEncoder.encode(sss, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        // The same province id is sent under both keys.
        map.put("pr_id", provinceId);
        map.put("province", provinceId);
        if (sort == -1) {
            map.put("sort", "");
        } else {
            map.put("sort", "" + sort);
        }
        map.put("emergency", "" + emergency);
        map.put("status", "" + status);
        map.put("cids", cid);
        map.put("kd", titleSearch.getText().toString().trim());

        // Only the page goes in the URL; the filters travel in the request map.
        String url = "https://www.charity-platform.example/index.php?g=client&m=project&a=index&page=" + page;
        PlatRequest request = new PlatRequest(PublicProjectActivity.this,
                url, map, null, new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    int code = JsonUtils.getJsonInt(response, "code");
                    if (code == 0) {
                        String dataStr = JsonUtils
                                .getJsonStr(response, "data");
                        PublicProjectEntity entity = new Gson()
                                .fromJson(
                                        dataStr,
                                        PublicProjectEntity.class);
                        // A totalPage of 0 means no results: nothing is appended, and the empty
                        // hint is shown in list mode or the project card is hidden in map mode.
                        totalpage = entity.totalPage;
                        if (totalpage > 0) {
                            list.addAll(entity.listData);
                            tvEmptyData.setVisibility(View.GONE);
                        } else {
                            ToastUtil.shortToast(PublicProjectActivity.this, "无数据");
                            if (isMap) {
                                llProject.setVisibility(View.GONE);
                            } else {
                                tvEmptyData.setVisibility(View.VISIBLE);
                            }

                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // On a non-zero code, list is left as it is, the empty hint is shown and
                        // the server's desc text is toasted.
                        tvEmptyData.setVisibility(View.VISIBLE);
                        String desc = JsonUtils.getJsonStr(response, "desc");
                        ToastUtil.shortToast(PublicProjectActivity.this,
                                desc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs even when parsing throws, so the indicator, the
                    // refresh mode and the markers are always brought up to date.
                    isMapDone = false;
                    if (isMap) {
                        initOverlay();
                    }
                    if (type != 0) {
                        refreshListView.onRefreshComplete();
                    }
                    // On the last page pull-up is disabled, e.g. with page 2 of 2 only pull-down
                    // remains; a result with totalpage 0 also disables it.
                    if (page >= totalpage) {
                        refreshListView
                                .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }

            }
        });
        mRequestQueue.add(request);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.second_ib_back:
                finish();
                break;
            case R.id.second_et_search:
                titleSearch.setCursorVisible(true);
                break;
            case R.id.second_ib_right:
                // The title button toggles between list and map mode; leaving the map also hides
                // the project card.
                if (isMap) {
                    isMap = false;
                    titleRight.setImageResource(R.mipmap.ib_title_right_map);
                    refreshListView.setVisibility(View.VISIBLE);
                    mapView.setVisibility(View.GONE);
                    llProject.setVisibility(View.GONE);
                } else {
                    isMap = true;
                    titleRight.setImageResource(R.mipmap.ib_title_right_list);
                    refreshListView.setVisibility(View.GONE);
                    mapView.setVisibility(View.VISIBLE);
                    // The card is only shown when there is data, since initOverlay fills it from
                    // the first item.
                    if (list != null && list.size() > 0) {
                        llProject.setVisibility(View.VISIBLE);
                    }
                    // Markers are only rebuilt if a response arrived since they were last drawn.
                    if (!isMapDone) {
                        initOverlay();
                    }
                }
                break;
            case R.id.public_project_tv_sort:
                // A popup that is already open is not shown again, and the tab is only highlighted
                // when it opens.
                if (!sortWindow.isShowing()) {
                    sortWindow.showAsDropDown(tvSort);
                    setTabBarColorS(1);//插入选中状态
                }
                break;
            case R.id.public_project_tv_urgent:
                // A second tap on the urgent tab leaves urgent mode: code 9 grays all tabs and
                // clears isUrgent, and the query reloads without the emergency filter.
                if (isUrgent) {
                    setTabBarColorS(9);
                    page = 1;
                    list.clear();
                    sort_index = 1;
                    emergency = -1;
                    status = 1;
                    cid = "0";
                    requestProject(0);
                } else {
                    isUrgent = true;
                    setTabBarColorS(2);
                    requestUrgentData();
                }

                break;
            case R.id.public_project_tv_state:
                if (!stateWindow.isShowing()) {
                    stateWindow.showPopupWindow(tvState);
                    setTabBarColorS(3);
                }

                break;
            case R.id.public_project_tv_selection:
                // selectionWindow stays null until the category request succeeds with data.
                if (selectionWindow != null) {
                    selectionWindow.showPopupWindow(tvSelection);
                    setTabBarColorS(4);
                }
                break;
            case R.id.second_level_ll_project:
                Bundle mBundle = new Bundle();
                // Opens the details of the project whose data setData last placed in the card.
                mBundle.putString("id", id);
                ActivityTools.goNextActivity(this, PublicProjectDetailsActivity.class, mBundle);
                break;
            default:
                break;
        }
    }

    private boolean isUrgent;

    /**
     * Codes 1 to 4 highlight sort, urgent, state or selection in pink with the matching icon, and
     * every other tab turns gray; any other code, such as 9, grays them all. Any code except 2
     * also ends urgent mode.
     */
    private void setTabBarColorS(int i) {
        if (i != 2 && isUrgent) {
            isUrgent = false;
        }
        int gray = getResources().getColor(R.color.gray);
        int pink = getResources().getColor(R.color.pink);
        Drawable drawable_state_up_pink = getResources().getDrawable(
                R.mipmap.ib_up_pink);
        Drawable drawable_state_down_gray = getResources().getDrawable(
                R.mipmap.ib_down_gray);
        Drawable drawable_selection_gray = getResources().getDrawable(
                R.mipmap.ib_selection_gray);
        Drawable drawable_selection_pink = getResources().getDrawable(
                R.mipmap.ib_selection_pink);
        tvSort.setTextColor(i == 1 ? pink : gray);
        tvUrgent.setTextColor(i == 2 ? pink : gray);
        tvState.setTextColor(i == 3 ? pink : gray);
        tvSelection.setTextColor(i == 4 ? pink : gray);
        tvSort.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                i == 1 ? drawable_state_up_pink
                        : drawable_state_down_gray,
                null);
        // The urgent tab has no arrow, so its selected state is shown by a drawable under the
        // text.
        tvUrgent.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null, i == 2 ? getResources().getDrawable(
                        R.mipmap.gyxm_iv_title_line) : null);
        tvState.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                i == 3 ? drawable_state_up_pink
                        : drawable_state_down_gray,
                null);
        tvSelection.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                i == 4 ? drawable_selection_pink
                        : drawable_selection_gray,
                null);
    }

    /**
     * Puts a pink down arrow on the sort tab without changing its text color.
     */
    private void setSortbarDown() {
        tvSort.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                getResources().getDrawable(R.mipmap.ib_down_pink),
                null);
    }

    /**
     * Same as setSortbarDown, but for the state tab.
     */
    private void setStatebarDown() {
        tvState.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                getResources().getDrawable(R.mipmap.ib_down_pink),
                null);
    }

    /**
     * 紧急救助
     */
    private void requestUrgentData() {
        // Urgent mode clears sort and category and sets emergency to 1 while keeping status at its
        // default of 1.
        page = 1;
        list.clear();
        provinceId = mApp.provinceId;
        sort = -1;
        emergency = 1;
        status = 1;
        cid = "0";
        requestProject(0);      // urgent
    }

    private int sort_index;

    /**
     * Maps a popup index to the server's sort code: 0 to 1, 1 to 6, 2 to 5 unchanged, 6 to 7, and
     * 7 to 8. Any other index leaves sort unchanged. Each call reloads from page 1 and clears the
     * emergency and category filters.
     */
    public void requestSortData(int state_index) {
        page = 1;
        list.clear();
        provinceId = mApp.provinceId;
        switch (state_index) {
            case 0:
                sort = 1;
                break;
            case 1:
                sort = 6;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                sort = state_index;
                break;
            case 6:
                sort = 7;
                break;
            case 7:
                sort = 8;
                break;
            default:
                break;
        }
        emergency = -1;
        status = 1;
        cid = "0";
        requestProject(0);
    }

    /**
     * Turns a state popup index into a status code, e.g. index 0 sends status 2. The sort,
     * emergency and category filters are cleared.
     */
    public void requestStateData(int state_index) {
        page = 1;
        list.clear();
        this.state_index = state_index;
        provinceId = mApp.provinceId;
        sort = -1;
        emergency = -1;
        status = this.state_index + 2;
        cid = "0";
        requestProject(0);
    }

    /**
     * @param provinceId
     * @param cId
     * @param state
     * @param emergency
     */
    public void requestSelectionData(String provinceId, String cId, int state, int emergency) {
        // Takes all of its filters from the caller and clears only the sort; the values are stored
        // as given, without checks.
        this.page = 1;
        this.list.clear();
        this.provinceId = provinceId;
        this.sort = -1;
        this.emergency = emergency;
        this.status = state;
        this.cid = cId;
        requestProject(0);
    }

    /**
     * 初始化overlay
     */
    private void initOverlay() {
        // Old markers are removed first so that repeated calls do not stack duplicates.
        resetOverlay();
        // The flag is set before the empty check, so an empty list also counts as drawn.
        isMapDone = true;
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // 图标
            LayoutInflater inflater = LayoutInflater.from(this);
            View markerView = inflater.inflate(R.layout.map_marker_project, null);
            // Each marker gets a fresh bitmap built from the inflated layout; the coordinates come
            // from the item's lat and lng strings.
            bdA = BitmapDescriptorFactory.fromView(markerView);
            double lat = Double.parseDouble(list.get(i).lat);
            double lng = Double.parseDouble(list.get(i).lng);
            MarkerOptions markerOption = null;
            markerOption = new MarkerOptions().draggable(false).icon(bdA).zIndex(10.0f).visible(true).position(new LatLng(lat, lng)).title(list.get(i).title);
            marker = aMap.addMarker(markerOption);
            // The item is attached to its marker so that onMarkerClick can show it in the card.
            marker.setObject(list.get(i));
        }
        // The camera moves to the first item at zoom 10, and the card starts with that item.
        double lat = Double.parseDouble(list.get(0).lat);
        double lng = Double.parseDouble(list.get(0).lng);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 10.0f));
        setData(list.get(0));
    }

    /**
     * Fills the map card from one item and records its id for the card's click handler. The
     * percentage is current divided by money, times 100.
     */
    private void setData(PublicProjectEntity.ListData d) {
        llProject.setVisibility(View.VISIBLE);
        id = d.id;
        tvProTitle.setText(d.title);
        tvProCity.setText(d.short_name);
        tvProClaimname.setText(d.claim_name);
        tvProNum.setText(d.num);
        tvProContent.setText(d.intro);
        if ("1".equals(d.emergency)) {
            ivProEmergency.setVisibility(View.VISIBLE);
        } else {
            ivProEmergency.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(d.avatar, ivProAvatar, ImageLoaderUtils.getAvatarOptions());
        ImageLoader.getInstance().displayImage(d.cover, ivProCover, ImageLoaderUtils.getOptions());
        double current = Double.parseDouble(d.current);
        String money = d.money;
        tvProMoney.setText(money);
        double curr = current / Double.parseDouble(money) * 100;
        // E.g. current 250 and money 1000 give 25.0 and show "25.00%". A value above 0 but below
        // 0.01, such as 0.005, shows "0.01%". Reaching the goal, or a money of "0" with a positive
        // current (which gives Infinity), shows "100%".
        if (curr == 0) {
            tvProCurrent.setText("0.00%");
        } else if (curr < 0.01) {
            tvProCurrent.setText("0.01%");
        } else if (curr >= 100) {
            tvProCurrent.setText("100%");
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            tvProCurrent.setText(decimalFormat.format(curr) + "%");
        }
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        if (aMap != null) {
            setData(((PublicProjectEntity.ListData) marker.getObject()));
        }
        return false;
    }

    /**
     * 清除所有Overlay
     */
    public void resetOverlay() {
        // Clears every marker on the map.
        if (aMap != null) {
            aMap.clear();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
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
        // The location layer is turned off before the activity and map view are destroyed.
        aMap.setMyLocationEnabled(false);// 不显示定位蓝点
        super.onDestroy();
        mapView.onDestroy();
        // Only the icon from the last drawn marker is still held here to recycle.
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
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Created in getData, so the sort and state tab clicks depend on getData having run through
     * initData.
     */
    private ProjectSortPopWindow sortWindow;
    private ProjectStatePopWindow stateWindow;
}

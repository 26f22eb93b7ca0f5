/*
 * Lets the user pick a location on an AMap 2D map by searching points of interest, then hands the
 * chosen point back to the caller as an activity result. initView wires the custom search bar, and
 * initData sets up the map, the marker and the list once a location is known. Each search goes
 * through doSearchQuery or queryNearPOI, and its asynchronous answer arrives in onPoiSearched.
 * That callback replaces poiItems, which the inner adapter reads for the list, and redraws the POI
 * overlay. The isFirst flag orders the flow: camera-move searches start only after the first
 * result has zoomed the map, and every keyword search sets it back. Choosing a list row or a
 * marker's info window sets RESULT_OK with lat, lng and address extras and finishes.
 */
package com.belnotec.helpplatform.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.ViewHolder;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.LocationEntity;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MapLatLngActivity extends BaseActivity implements
        AMap.OnMarkerClickListener, PoiSearch.OnPoiSearchListener,
        Inputtips.InputtipsListener, AMap.OnCameraChangeListener,
        AMap.OnInfoWindowClickListener, GeocodeSearch.OnGeocodeSearchListener {
    private MapView mapView;
    private AMap aMap;
    /**
     * Starting point for the marker; initData overwrites it from LocationEntity or a fixed
     * fallback before the marker is placed.
     */
    private LatLonPoint lp = new LatLonPoint(39.993167, 116.473274);
    /**
     * Created once in initData at lp and made visible again after each search that returns POIs.
     */
    private Marker locationMarker; // 选择的点
    private PoiSearch poiSearch;
    private PoiSearch.Query query;// Poi查询条件 类
    private ProgressDialog progDialog = null;// 搜索时进度条
    /**
     * Holds the "city" extra until the user searches, so the first search run from initData looks
     * up the city name itself; queryNearPOI clears it to an empty string.
     */
    private String keyWord = "";// 要输入的poi搜索关键字
    /**
     * Starts empty; a user search fills it from the "city" extra, and doSearchQuery replaces it
     * with the province when the province matches one of its listed names.
     */
    private String searchCity = "";//当前搜索城市
    private String province = "";
    private TextView titleRight;
    private EditText titleSearch;
    private ImageButton titleBack;
    private ListView listview;
    /**
     * Swapped for the result's own list on each successful search, so the adapter and the row
     * click handler read the latest page; the adapter's count treats null as empty.
     */
    private List<PoiItem> poiItems = new ArrayList<>();// poi数据
    private PoiResult poiResult; // poi返回的结果
    /**
     * Reset to 0 before every query, so only the first page of at most 10 items is ever requested.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    private Handler handler = new Handler();
    private MapAddressAdapter adapter;
    /**
     * Set to true by each doSearchQuery and to false once a non-empty result has zoomed the map;
     * while it is true, onCameraChangeFinish starts no nearby search.
     */
    private boolean isFirst = true;//是否是第一次搜索


    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_map_lat_lng, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The built-in title bar is hidden and this layout's own back button, search box and
        // search text are used instead; click() below handles the same three ids.
        setTitlebarHide(true);
        titleBack = (ImageButton) findViewById(R.id.second_ib_back);
        titleSearch = (EditText) findViewById(R.id.second_et_search);
        titleRight = (TextView) findViewById(R.id.second_tv_right);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText("搜索");
        titleBack.setOnClickListener(this);
        titleSearch.setOnClickListener(this);
        titleRight.setOnClickListener(this);

        listview = (ListView) findViewById(R.id.map_lat_lng_listview);
        // getExtras() must not be null, so the caller has to start this screen with a bundle; the
        // missing-key defaults apply only inside that bundle.
        province = getIntent().getExtras().getString("province", "");
        keyWord = getIntent().getExtras().getString("city", "北京");

        mapView = (MapView) findViewById(R.id.map_lat_lng_mapview);
        // The MapView gets the saved state before any map use; the lifecycle overrides below
        // forward the rest of its callbacks.
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        // The keyboard's search key does the same as the right-hand text: trim, refuse empty
        // input, take searchCity from the extra, search, hide the keyboard. Only IME_ACTION_SEARCH
        // is consumed.
        titleSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    keyWord = titleSearch.getText().toString().trim();
                    if ("".equals(keyWord)) {
                        ToastUtil.shortToast(MapLatLngActivity.this, "请输入搜索关键字");
                    } else {
                        searchCity = getIntent().getExtras().getString("city", "北京");
                        doSearchQuery(true);
                        PlatUtils.hideSoftkeyboard(MapLatLngActivity.this, titleSearch);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        Log.e("kxflog", "initData:  getLat  " + mApp.getLat() + " getLnt  " + mApp.getLnt());
        // The map is built only when the app holds both a latitude and a longitude; otherwise a
        // dialog ends the screen.
        if (mApp.getLat() != null && mApp.getLnt() != null) {
            LocationEntity loc = LocationEntity.getInstance();
            if (loc != null) {
                lp = new LatLonPoint(loc.latitude, loc.longitude);
            } else {
                lp = new LatLonPoint(39.904989, 116.405285);
            }
            // The null check ensures listeners and the marker are attached only once, even if
            // initData runs again; the 0.5/0.5 anchor centres the icon on the point.
            if (aMap == null) {
                aMap = mapView.getMap();
                aMap.getUiSettings().setZoomControlsEnabled(false);// 缩放按钮隐藏
                aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
                aMap.setOnInfoWindowClickListener(this);// 添加点击infowindow监听事件
                aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
                BitmapDescriptor des = BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.mipmap.point4));
                locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .icon(des)
                        .position(new LatLng(lp.getLatitude(), lp.getLongitude())));
            }
            // The adapter must exist before the search starts, because onPoiSearched calls
            // notifyDataSetChanged on it.
            adapter = new MapAddressAdapter();
            listview.setAdapter(adapter);
            doSearchQuery(true);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The row position indexes poiItems directly, which holds because getCount
                    // returns poiItems.size(). The joined province+city+district text must contain
                    // the caller's city extra. For example, an item in province P, city C,
                    // district D gives "PCD", and a caller city of "C" matches.
                    PoiItem item = poiItems.get(i);
                    final String city = item.getProvinceName() + item.getCityName() + item.getAdName();
                    if (city.contains(getIntent().getExtras().getString("city", "北京"))) {
                        // The address is the snippet followed by the title, and the coordinates
                        // are sent as strings.
                        String address = item.getSnippet() + item.getTitle();
                        Intent intent = new Intent();
                        intent.putExtra("lat", "" + item.getLatLonPoint().getLatitude());
                        intent.putExtra("lng", "" + item.getLatLonPoint().getLongitude());
                        intent.putExtra("address", address);
                        intent.putExtra("city", city);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.shortToast(MapLatLngActivity.this, "详细地址和所选区域不匹配");
                    }
                }
            });
        } else {
            // The only way out of this dialog is its button, which finishes the activity without
            // setting a result.
            new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("定位失败,请打开GPS或者后台打开允许app定位功能,重新定位")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    }).show();
        }
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.second_ib_back:
                finish();
                break;
            case R.id.second_et_search:
                // Makes the cursor visible again whenever the search box is tapped.
                titleSearch.setCursorVisible(true);// 再次点击可用
                break;
            case R.id.second_tv_right:
                // The same path as the keyboard search action in initView.
                keyWord = titleSearch.getText().toString().trim();
                if ("".equals(keyWord)) {
                    ToastUtil.shortToast(this, "请输入搜索关键字");
                } else {
                    searchCity = getIntent().getExtras().getString("city", "北京");
                    doSearchQuery(true);
                    PlatUtils.hideSoftkeyboard(this, titleSearch);
                }
                break;
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle override calls super first and then forwards the same event to mapView,
        // as the map view requires.
        mapView.onResume();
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    public void getAddress(final LatLonPoint latLonPoint) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog(boolean isSearchAddress) {
        // One dialog is created lazily and reused; its message shows the keyword when
        // isSearchAddress is true and a fixed text otherwise.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        // It cannot be cancelled by the user, so it stays up until onPoiSearched dismisses it.
        progDialog.setCancelable(false);
        if (isSearchAddress) {
            progDialog.setMessage("正在搜索:\n" + keyWord);
        } else {
            progDialog.setMessage("正在获取地址");
        }
        progDialog.show();
    }

    /**
     * 隐藏进度框
     */
    private void dissmissProgressDialog() {
        // Called for every POI result, including nearby searches that never showed it; the null
        // check covers a dialog that was never created.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(boolean isSearchAddress) {
        showProgressDialog(true);
        // Every new query starts from page 0.
        currentPage = 0;
        // If the province extra contains any of these eight names, the province becomes the search
        // area; for example, a province of "上海市" contains "上海", so searchCity becomes "上海市".
        if (province.contains("北京") || province.contains("上海") || province.contains("深圳") ||
                province.contains("天津") || province.contains("重庆") || province.contains("香港") ||
                province.contains("台湾") || province.contains("澳门")) {
            searchCity = province;
        }
        query = new PoiSearch.Query(keyWord, "", searchCity);// 第一个参数表示查询关键字，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        // Limits results to searchCity.
        query.setCityLimit(true);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // The call returns at once, and the result comes back later through onPoiSearched.
        poiSearch.searchPOIAsyn();
        // Reset so the next non-empty result zooms to fit, and camera moves start no nearby search
        // until then.
        isFirst = true;
    }

    /**
     * 点击marker方法回调
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning false leaves the event unconsumed, so the map's default marker handling also
        // runs.
        return false;
    }

    /**
     * 显示出推荐对应的城市
     *
     * @param cities
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        // Builds one line per suggested city with its name, city code and ad code, and shows them
        // all in a single toast.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        ToastUtil.shortToast(this, infomation);
    }

    /**
     * POI搜索回调
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The dialog is dismissed before the code is checked, so it also closes on failure.
        dissmissProgressDialog();// 隐藏对话框
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Drops answers to a query that has since been replaced, for example a keyword
                // search followed by a camera move before the first reply comes back.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    if (poiItems != null) {
                        // The old list is emptied and then replaced by the result's list, not
                        // refilled.
                        poiItems.clear();
                    }
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    adapter.notifyDataSetChanged();
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    if (poiItems != null && poiItems.size() > 0) {
                        // Clears the map, then draws one marker per POI; zoomToSpan runs only on
                        // the first result after a keyword search, so later camera moves don't
                        // re-zoom.
                        aMap.clear();
                        PoiOverlay poiOverlay = new PoiOverlay(aMap, poiItems);//poiItems存放poi的marker,具有加标签的功能
                        poiOverlay.removeFromMap();//移除已加入的覆盖物。
                        poiOverlay.addToMap();//添加PoiOverlay到地图中。
                        if (isFirst) {
                            //方法，自动缩放地图到正好包含所有Poi点的层级。
                            poiOverlay.zoomToSpan();
                            isFirst = false;
                        }
                        adapter.notifyDataSetChanged();
                        locationMarker.setVisible(true);
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showSuggestCity(suggestionCities);
                    } else {
                        ToastUtil.shortToast(this, getResources().getString(R.string.no_result));
                    }
                }
            } else {
                ToastUtil.shortToast(this, getResources().getString(R.string.no_result));
            }
        } else {
            // Any non-success code is handed to showGDerror for the error message.
            ToastUtil.showGDerror(this, rCode);
        }
    }

    /**
     * 输入提示回调
     */
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
            List<String> listString = new ArrayList<String>();
            for (int i = 0; i < tipList.size(); i++) {
                listString.add(tipList.get(i).getName());
            }
        } else {
            ToastUtil.showGDerror(this, rCode);

        }
    }

    /**
     * 地图移动结束事件回调
     */
    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {
        // Waiting for isFirst to become false keeps the camera move caused by zoomToSpan from
        // starting a nearby query straight away.
        if (!isFirst) {
            queryNearPOI(arg0);
        }
    }

    /**
     * 地图移动时的操作
     */
    private void queryNearPOI(CameraPosition arg0) {
        // Runs a nearby search: empty keyword, the same city and page size, within a 5000-metre
        // circle around the camera target, sorted by distance. No dialog is shown, and isFirst
        // stays false, so the result redraws markers but doesn't re-zoom.
        LatLng target = arg0.target;
        if (target != null) {
            LogUtil.e("LatLng", "" + target.latitude + "----" + target.longitude);
            keyWord = "";
            // Clears the search box so it no longer shows a keyword that this query doesn't use.
            titleSearch.setText("");
            currentPage = 0;
            query = new PoiSearch.Query(keyWord, "", searchCity);
            query.setPageSize(10);
            query.setPageNum(currentPage);
            query.setCityLimit(true);
            poiSearch = new PoiSearch(MapLatLngActivity.this,
                    query);
            poiSearch.setOnPoiSearchListener(MapLatLngActivity.this);
            poiSearch.setBound(new PoiSearch.SearchBound(
                    new LatLonPoint(target.latitude, target.longitude),
                    5000, true));
            poiSearch.searchPOIAsyn(); // 异步搜索
        }
    }

    /**
     * 点击某个标点消息窗口中的详细信息按钮
     */
    @Override
    public void onInfoWindowClick(Marker arg0) {
        // Returns the marker's position and snippet as the address; unlike the list path, no city
        // extra and no area check.
        Intent intent = new Intent();
        intent.putExtra("lat", "" + arg0.getPosition().latitude);
        intent.putExtra("lng", "" + arg0.getPosition().longitude);
        intent.putExtra("address", arg0.getSnippet());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }


    /**
     * Reads the activity's poiItems field on every call, so after poiItems is reassigned a
     * notifyDataSetChanged is enough to refresh the rows.
     */
    class MapAddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return poiItems == null ? 0 : poiItems.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = ViewHolder.get(MapLatLngActivity.this, viewGroup, R.layout.item_map_lat_lng, i, view);
            PoiItem poiItem = poiItems.get(i);
            holder.setTextview(R.id.map_item_lat_lng_title, poiItem.getTitle());
            holder.setTextview(R.id.map_item_lat_lng_snippet, poiItem.getSnippet());
            return holder.getContentView();
        }
    }

    private LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}

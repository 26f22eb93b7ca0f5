/*
 * Shows one city's map with markers for projects, activities, organizations and places, and a
 * detail card for whichever marker was picked last. The launching intent must carry "cityId",
 * "lat" and "lng" in its extras; initData and the empty-result fallbacks read them. A tab or a
 * search clears the map through resetOverlay, which posts the chosen category and search text and
 * passes the parsed reply to initOverlay. initOverlay tags each marker with a type number and its
 * entity so onMarkerClick can refill the matching card. The card fillers set id or to_user_id,
 * which goDetails later reads to open the detail page.
 */
package com.belnotec.helpplatform.activity.find;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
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
import com.belnotec.helpplatform.activity.mine.PersonalPageActivity;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.FindDataEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.SPUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.view.AutoFitTextView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：二级地图页
 */
public class SecondLevelMapActivity extends BaseActivity implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener {

    /**
     * Set once in initView from the MapView; resetOverlay and onMarkerClick check it for null
     * before touching the map.
     */
    private AMap aMap;
    private UiSettings mUiSettings;
    private MapView mapView;
    private TextView tvTotal, tvXm, tvHd, tvZz;
    /**
     * name holds the active category filter: "" for all, or "project", "activity", "organization";
     * initOverlay switches on it. id is the id of the project or activity whose card was filled
     * last.
     */
    private String name = "", id = "";
    private LinearLayout llProject, llActive;
    private LinearLayout llPlace;
    private TextView tvProTitle, tvProCity, tvProClaimname, tvProMoney, tvProCurrent, tvProNum, tvProContent;
    private ImageView ivProCover, ivProAvatar, ivProEmergency;
    private TextView tvActTitle, tvActClaimname, tvActTime, tvActAddress, tvActType;
    private ImageView ivActCover, ivActAvatar, ivActStatus;
    //场所
    private TextView tvPlaceTitle, tvPlaceTime, tvPlaceAddress, tvPlaceZan;
    private ImageView ivPlaceIcon, ivPlaceStar1, ivPlaceStar2, ivPlaceStar3;
    private RelativeLayout llOrganizaion;
    //组织
    private TextView tvOrganPro, tvOrganAct, tvOrganTitle;
    /**
     * Holds only the most recently added marker; each marker keeps its own type tag and entity, so
     * this reference is not needed to handle clicks.
     */
    private Marker marker;
    /**
     * Only the last descriptor built in initOverlay stays here, and onDestroy recycles that one.
     */
    private BitmapDescriptor bdA;
    private ImageView ivOrganIcon;
    private TextView publicMapTvAbouts,follow;
    private TextView tvVol;
    private AutoFitTextView tvCon;
    private EditText titleSearch;
    /**
     * City id from the launching intent, sent with every data request.
     */
    private String cityId;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        // The layout is inflated without a parent; BaseActivity places the returned view.
        return inflater.inflate(R.layout.activity_second_level_map, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout has its own back button and search box, so the shared title bar is hidden.
        setTitlebarHide(true);
        llPlace = (LinearLayout) findViewById(R.id.place_select_second_level_ll_active);
        tvPlaceTitle = (TextView) findViewById(R.id.place_select_second_level_active_tv_title);
        tvPlaceTime = (TextView) findViewById(R.id.place_select_second_level_active_tv_time);
        tvPlaceAddress = (TextView) findViewById(R.id.place_select_second_level_active_tv_address);
        tvPlaceZan = (TextView) findViewById(R.id.place_select_zan_num);
        ivPlaceIcon = (ImageView) findViewById(R.id.place_select_second_level_active_iv_cover);
        ivPlaceStar1 = (ImageView) findViewById(R.id.map_select_star1);
        ivPlaceStar2 = (ImageView) findViewById(R.id.map_select_star2);
        ivPlaceStar3 = (ImageView) findViewById(R.id.map_select_star3);

        follow = (TextView) findViewById(R.id.item_public_welfare_tv_follow);
        tvVol = (TextView) findViewById(R.id.public_tv_vol);
        tvCon = (AutoFitTextView) findViewById(R.id.public_tv_con);
        tvOrganTitle = (TextView) findViewById(R.id.tv_organ_title);
        tvOrganPro = (TextView) findViewById(R.id.tv_organ_project);
        ivOrganIcon = (ImageView) findViewById(R.id.iv_orgazition);
        publicMapTvAbouts = (TextView) findViewById(R.id.public_map_tv_Abouts);
        tvOrganAct = (TextView) findViewById(R.id.tv_organ_act);

        findViewById(R.id.second_ib_back).setOnClickListener(this);
        titleSearch = (EditText) findViewById(R.id.second_et_search);
        titleSearch.setOnClickListener(this);
        tvTotal = (TextView) findViewById(R.id.second_level_map_tv_total);
        tvXm = (TextView) findViewById(R.id.second_level_map_tv_xm);
        tvHd = (TextView) findViewById(R.id.second_level_map_tv_hd);
        tvZz = (TextView) findViewById(R.id.second_level_map_tv_zz);
        tvTotal.setOnClickListener(this);
        tvXm.setOnClickListener(this);
        tvHd.setOnClickListener(this);
        tvZz.setOnClickListener(this);
        // The "all" tab starts selected, which matches the empty name used for the first request.
        tvTotal.setSelected(true);

        llProject = (LinearLayout) findViewById(R.id.second_level_ll_project);//项目布局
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

        llActive = (LinearLayout) findViewById(R.id.second_level_ll_active);//活动布局
        llActive.setOnClickListener(this);
        tvActTitle = (TextView) findViewById(R.id.second_level_active_tv_title);
        tvActClaimname = (TextView) findViewById(R.id.second_level_active_tv_clainname);
        tvActTime = (TextView) findViewById(R.id.second_level_active_tv_time);
        tvActAddress = (TextView) findViewById(R.id.second_level_active_tv_address);
        tvActType = (TextView) findViewById(R.id.second_level_active_tv_type);
        ivActCover = (ImageView) findViewById(R.id.second_level_active_iv_cover);
        ivActAvatar = (ImageView) findViewById(R.id.second_level_active_iv_avatar);
        ivActStatus = (ImageView) findViewById(R.id.second_level_active_iv_status);
        //组织布局
        llOrganizaion = (RelativeLayout) findViewById(R.id.second_level_ll_organization);
        llOrganizaion.setOnClickListener(this);
        //地图的初始化操作
        mapView = (MapView) this.findViewById(R.id.second_level_map_mapview);
        // MapView needs this call with the saved state before getMap is used; the lifecycle
        // overrides below forward the later events.
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        // getMap is called only once, so aMap and mUiSettings stay paired with this MapView.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        titleSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query; returning false for other
                // actions lets the EditText handle them normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    /*隐藏软键盘*/
                    PlatUtils.hideSoftkeyboard(SecondLevelMapActivity.this, titleSearch);
                    // Reloads with the current category; requestData reads the box text itself as
                    // the "kd" parameter.
                    resetOverlay(name);
                    return true;
                }
                return false;
            }
        });

        // These settings run after getMap, because mUiSettings comes from that call.
        mUiSettings.setZoomControlsEnabled(false);// 不显示缩放按钮
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
    }

    @Override
    protected void initData() {
        // getExtras is not null-checked, so a launch without extras throws here.
        cityId = getIntent().getExtras().getString("cityId");
        // The empty title asks for all categories, matching the initial empty name and the
        // selected "all" tab.
        requestData("");
    }

    @Override
    protected void click(View v) {
        // The four tab ids call setTvSelect with positions 0 to 3; the three card ids open the
        // detail page for the card that is showing.
        switch (v.getId()) {
            case R.id.second_ib_back:
                finish();
                break;
            case R.id.second_level_map_tv_zz:
                setTvSelect(3, "organization");
                break;
            case R.id.fourth_et_search:
                titleSearch.setCursorVisible(true);
                break;
            case R.id.second_level_map_tv_total:
                setTvSelect(0, "");
                break;
            case R.id.second_level_map_tv_xm:
                setTvSelect(1, "project");
                break;
            case R.id.second_level_map_tv_hd:
                setTvSelect(2, "activity");
                break;
            case R.id.second_level_ll_project:
                goDetails(0);
                break;
            case R.id.second_level_ll_active:
                goDetails(1);
                break;
            case R.id.second_level_ll_organization:
                goDetails(2);
                break;
        }
    }

    /**
     * 界面跳转
     *
     * @param type
     */
    private void goDetails(int type) {
        // id is whatever setProjectData or setActiveData stored last, so the card must have been
        // filled before a click reaches here.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        switch (type) {
            case 0:
                ActivityTools.goNextActivity(this, PublicProjectDetailsActivity.class, bundle);
                break;
            case 1:
                ActivityTools.goNextActivity(this, PublicActiveDetailsActivity.class, bundle);
                break;
            // Organizations open a personal page keyed by "userid" with the id stored by
            // setOrganzizationData, not the shared id.
            case 2:
                Bundle bundle3 = new Bundle();
                bundle3.putString("userid", to_user_id);
                ActivityTools.goNextActivity(this, PersonalPageActivity.class, bundle3);
                break;
        }
    }

    /**
     * Exactly one tab is selected afterwards; for example, position 2 selects only the activity
     * tab and sets name to "activity" before the reload.
     */
    private void setTvSelect(int position, String name) {
        this.name = name;
        tvTotal.setSelected(position == 0);
        tvXm.setSelected(position == 1);
        tvHd.setSelected(position == 2);
        tvZz.setSelected(position == 3);
        resetOverlay(name);
    }

    /**
     * User id of the organization shown last, for the personal page opened by goDetails.
     */
    private String to_user_id;

    /**
     * 加载图层
     */
    private void requestData(String title) {
        // The province comes from the application object and the city from the intent, so each
        // query stays within that city.
        Map<String, String> params = new HashMap<String, String>();
        params.put("province", mApp.provinceId);
        params.put("city", cityId);
        // Carries the category filter ("" or a category name), not the search text.
        params.put("name",title);
        // The search box text is trimmed and sent on every request, so a switched tab still
        // applies the last typed keyword.
        params.put("kd", titleSearch.getText().toString().trim());
        mRequestQueue.add(new PlatRequest(this, "https://www.platform.example/index.php?g=client&m=found&a=datalist", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Only code 0 is parsed with Gson into FindDataEntity; any other code shows the
                // server's "desc" text and leaves the cleared map empty.
                if (JsonUtils.getJsonInt(s, "code") == 0) {
                    Gson gson = new Gson();
                    FindDataEntity dataBean = gson.fromJson(s, FindDataEntity.class);
                    initOverlay(dataBean);
                } else {
                    ToastUtil.shortToast(SecondLevelMapActivity.this, JsonUtils.getJsonStr(s, "desc"));
                }
            }
        }));
    }

    /**
     * 绘制maker
     */
    private void initOverlay(FindDataEntity beanInfo) {
        // All four cards are hidden first, so the map starts with no card until a marker is chosen
        // below or clicked.
        llProject.setVisibility(View.GONE);
        llActive.setVisibility(View.GONE);
        llPlace.setVisibility(View.GONE);
        llOrganizaion.setVisibility(View.GONE);
        int proAll = 0;
        int jzAll = 0, zzAll = 0;
        int placeAll = 0;
        // Any of the four lists may be null when the server sends none; the null checks below
        // count a null list as zero items.
        List<FindDataEntity.Data.Project> pro = beanInfo.data.project;
        List<FindDataEntity.Data.Active> jz = beanInfo.data.activity;
        List<FindDataEntity.Data.Orginazation> zz = beanInfo.data.organization;
        List<FindDataEntity.Data.Dian> dian = beanInfo.data.dian;

        LatLng location;
        // The filter decides which counts are filled; categories left at zero get no markers even
        // if the reply holds them.
        switch (name) {
            case "":
                if (pro == null && jz == null && zz == null) {
                    return;
                } else {
                    //全部情况下地图的移动
                    if (pro == null && jz == null && zz == null && dian == null) {
                        location = new LatLng(getIntent().getExtras().getDouble("lat"),
                                getIntent().getExtras().getDouble("lng"));
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 10));//直接移动到所选城市
                        return;
                    }
                    // In the all view each null list counts as 0, so a reply with only places
                    // still gets place markers.
                    proAll = pro == null ? 0 : pro.size();
                    jzAll = jz == null ? 0 : jz.size();
                    zzAll = zz == null ? 0 : zz.size();
                    placeAll = dian == null ? 0 : dian.size();
                }
                break;
            case "project":
                // A missing project list falls back to the city coordinates from the intent at
                // zoom 10.
                if (pro == null) {
                    location = new LatLng(getIntent().getExtras().getDouble("lat"),
                            getIntent().getExtras().getDouble("lng"));
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 10));//直接移动到所选城市
                    return;
                }
                proAll = pro.size();
                break;
            case "activity":
                if (jz == null) {
                    location = new LatLng(getIntent().getExtras().getDouble("lat"),
                            getIntent().getExtras().getDouble("lng"));
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 10));//直接移动到所选城市
                    return;
                }
                jzAll = jz.size();
                break;
            // A missing organization list returns without moving the camera, unlike the project
            // and activity cases.
            case "organization":
                if (zz == null) {
                    return;
                }
                zzAll = zz.size();
                break;
            case "place":
                break;
        }
        // A reply with lists that are present but empty lands here and shows the city at the
        // closer zoom 12.
        if (proAll + jzAll + zzAll + placeAll == 0) {
            //没有数据时移动到所选城市
            location = new LatLng(getIntent().getExtras().getDouble("lat"),
                    getIntent().getExtras().getDouble("lng"));
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 12));
            return;
        }
        // Both arrays hold all markers in one block order: projects, then activities,
        // organizations, places; for 2 projects, 3 activities and 1 organization, indices 0-1, 2-4
        // and 5.
        double mLatArray[] = new double[proAll + jzAll + zzAll + placeAll];
        double mLngArray[] = new double[proAll + jzAll + zzAll + placeAll];

        // Coordinates come as strings; Double.parseDouble throws on a value that is not a number,
        // which ends the whole overlay pass.
        for (int i = 0; i < proAll; i++) {
            mLatArray[i] = Double.parseDouble(pro.get(i).lat);
            mLngArray[i] = Double.parseDouble(pro.get(i).lng);
        }
        for (int i = 0; i < jzAll; i++) {
            // Each block starts at the sum of the counts before it; with 2 projects, activity 0
            // goes to index 2.
            mLatArray[proAll + i] = Double.parseDouble(jz.get(i).lat);
            mLngArray[proAll + i] = Double.parseDouble(jz.get(i).lng);
        }
        for (int i = 0; i < zzAll; i++) {
            mLatArray[proAll + jzAll + i] = Double.parseDouble(zz.get(i).lat);
            mLngArray[proAll + jzAll + i] = Double.parseDouble(zz.get(i).lng);
        }
        for (int i = 0; i < placeAll; i++) {
            mLatArray[proAll + jzAll + zzAll + i] = Double.parseDouble(dian.get(i).lat);
            mLngArray[proAll + jzAll + zzAll + i] = Double.parseDouble(dian.get(i).lng);
        }
        // The same index order decides the marker type, and subtracting the earlier counts maps i
        // back to its list; with 2 projects and 3 activities, i = 3 is jz.get(1).
        for (int i = 0; i < mLngArray.length; i++) {
            if (i < proAll) {
                // A fresh layout view is turned into a bitmap for each project marker, so every
                // marker gets its own descriptor.
                bdA = BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.map_marker_project, null));
                marker = aMap.addMarker(new MarkerOptions()
                        .draggable(false)
                        .icon(bdA)
                        .zIndex(14)
                        .visible(true)
                        .position(new LatLng(mLatArray[i], mLngArray[i]))
                        .title(pro.get(i).title));
                // The period field works as a type tag (1 project, 2 activity, 3 organization, 4
                // place), and setObject attaches the entity; onMarkerClick reads both to fill the
                // right card.
                marker.setPeriod(1);
                marker.setObject(pro.get(i));

            } else if (i < proAll + jzAll) {
                bdA = BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.map_marker_active, null));
                marker = aMap.addMarker(new MarkerOptions()
                        .draggable(false)
                        .icon(bdA)
                        .zIndex(14)
                        .visible(true)
                        .position(new LatLng(mLatArray[i], mLngArray[i]))
                        .title(jz.get(i - proAll).title));
                marker.setPeriod(2);
                marker.setObject(jz.get(i - proAll));
            } else if (i < proAll + jzAll + zzAll) {
                // Organization and place markers sit at z-index 8, below project and activity
                // markers at 14, so the latter are drawn on top where they overlap.
                bdA = BitmapDescriptorFactory.fromResource(R.mipmap.map_iv_zuzhi);
                marker = aMap.addMarker(new MarkerOptions()
                        .draggable(false)
                        .icon(bdA)
                        .zIndex(8)
                        .position(new LatLng(mLatArray[i], mLngArray[i]))
                        .title(zz.get(i - proAll - jzAll).group_name));
                marker.setPeriod(3);
                marker.setObject(zz.get(i - proAll - jzAll));

            } else {
                // Place markers get tag 4; they are never chosen as the first card, so a place
                // card shows only after a click.
                marker = aMap.addMarker(new MarkerOptions().draggable(false).icon(BitmapDescriptorFactory.fromResource(R.mipmap.place_icon))
                        .zIndex(8).position(new LatLng(mLatArray[i], mLngArray[i])).title(dian.get(i - proAll - jzAll - zzAll).title));
                marker.setPeriod(4);
                marker.setObject(dian.get(i - proAll - jzAll - zzAll));
            }

        }
        // The first card shown follows the priority project, activity, organization, and the
        // camera moves to that item's marker at zoom 10.
        if (proAll > 0) {
            setProjectData(pro.get(0));
            location = new LatLng(mLatArray[0], mLngArray[0]);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 10));//移动到第一个标记
        } else if (jzAll > 0) {
            setActiveData(jz.get(0));
            location = new LatLng(mLatArray[proAll], mLngArray[proAll]);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 10));//移动到第一个标记
        } else if (zzAll > 0) {
            setOrganzizationData(zz.get(0));
            // This branch runs only when there are no projects and no activities, so jzAll is 0
            // and index 0 is the first organization.
            location = new LatLng(mLatArray[jzAll], mLngArray[jzAll]);
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 10));//移动到第一个标记
        }
    }

    /**
     * Public entry for the tabs and the search action; it does nothing until aMap exists.
     */
    public void resetOverlay(String name) {
        if (aMap != null) {
            // Clearing first removes every old marker, so the new response never stacks on top of
            // the last one.
            aMap.clear();// 清理图层
            //重新加载地图
            requestData(name);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView must get the activity's pause, resume, destroy and save-state events to manage
        // its own rendering and state.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroy() {
        // Location display is turned off before the map view is destroyed.
        aMap.setMyLocationEnabled(false);
        super.onDestroy();
        mapView.onDestroy();
        // Only the last descriptor built in initOverlay is kept, so this recycles that one.
        if (bdA != null) {
            bdA.recycle();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map saves its camera and state into the same bundle that initView later passes to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (aMap != null) {
            Log.e("marker",marker.getPeriod()+"");
            // The tag set in initOverlay decides the cast; a marker with another tag changes no
            // card.
            switch (marker.getPeriod()) {
                case 1:
                    setProjectData((FindDataEntity.Data.Project) marker.getObject());
                    break;
                case 2:
                    setActiveData((FindDataEntity.Data.Active) marker.getObject());
                    break;
                case 3:
                    setOrganzizationData((FindDataEntity.Data.Orginazation) marker.getObject());
                    break;
                case 4:
                    setPlaceDadta((FindDataEntity.Data.Dian) marker.getObject());
                    break;
            }
        }
        // Returning false leaves the map's own marker-click handling in place after the card is
        // filled.
        return false;
    }

    /**
     * 场所填充
     *
     * @param bean
     */
    private void setPlaceDadta(FindDataEntity.Data.Dian bean) {
        llPlace.setVisibility(View.VISIBLE);
        llProject.setVisibility(View.GONE);
        llActive.setVisibility(View.GONE);
        llOrganizaion.setVisibility(View.GONE);

        tvPlaceTitle.setText(bean.title);
        ImageLoader.getInstance().displayImage(bean.cover, ivPlaceIcon, ImageLoaderUtils.getOptions());
        // Stars 2 and 3 are shown first so an earlier place with fewer stars does not leave them
        // hidden; "1" hides both, "2" hides star 3, other values show all three.
        ivPlaceStar2.setVisibility(View.VISIBLE);
        ivPlaceStar3.setVisibility(View.VISIBLE);
        if ("1".equals(bean.star)) {
            ivPlaceStar2.setVisibility(View.GONE);
            ivPlaceStar3.setVisibility(View.GONE);
        } else if ("2".equals(bean.star)) {
            ivPlaceStar3.setVisibility(View.GONE);
        }
        // Start and end dates are shown as they arrive, with no reformatting.
        tvPlaceTime.setText("服务时间：" + bean.sdate + "至" + bean.edate);
        tvPlaceZan.setText(bean.zan);
        tvPlaceAddress.setText(bean.address);
    }


    /**
     * 机构数据填充
     *
     * @param bean
     */
    private void setOrganzizationData(final FindDataEntity.Data.Orginazation bean) {
        llProject.setVisibility(View.GONE);
        llActive.setVisibility(View.GONE);
        llPlace.setVisibility(View.GONE);
        llOrganizaion.setVisibility(View.VISIBLE);

        ImageLoader.getInstance().displayImage(bean.avatar, ivOrganIcon, ImageLoaderUtils.getOptions());
        tvOrganPro.setText(bean.project + "/个");
        tvOrganAct.setText(bean.activity + "/场");
        tvVol.setText(bean.donation_price + "/元");
        tvCon.setText(bean.donation_num + "/次");
        to_user_id = bean.user_id;// 用户id 传给 下一个页面
        // The follow button is hidden on the user's own organization; with no stored id the
        // default "0" is compared.
        if (bean.user_id.equals(SPUtils.getString(this, "User_Id", "0"))) {
            follow.setVisibility(View.GONE);
        } else {
            follow.setVisibility(View.VISIBLE);
        }
        // "0" shows a pink follow button that calls followOthers; any other value shows the grey
        // followed state, whose click only repeats a toast.
        if ("0".equals(bean.is_follow)) {
            follow.setText("+  关注");
            follow.setBackgroundResource(R.drawable.bg_shape_tv_rect_pink_line);
            follow.setTextColor(getResources().getColor(R.color.pink));
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followOthers(bean);
                }
            });

        } else {
            follow.setText("已关注");
            follow.setBackgroundResource(R.drawable.tv_shape_gery1);
            follow.setTextColor(Color.parseColor("#C7C7C7"));
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.shortToast(SecondLevelMapActivity.this, "已关注");
                }
            });
        }
        tvOrganTitle.setText(bean.group_name);
        // The organization's description arrives as HTML and is rendered as styled text.
        publicMapTvAbouts.setText(Html.fromHtml(bean.content));

    }

    /**
     * Posts the follow request as the logged-in user with their token, using the organization
     * owner's user id as the target.
     */
    public void followOthers(final FindDataEntity.Data.Orginazation bean) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", mApp.getUser_id());
        params.put("token", mApp.getToken());
        params.put("follow_id", bean.user_id);
        mRequestQueue.add(new PlatRequest(this, "https://www.platform.example/index.php?g=client&m=member&a=follow", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (JsonUtils.getJsonInt(s, "code") == 0) {
                    ToastUtil.shortToast(SecondLevelMapActivity.this, "关注成功");
                    // A success changes only the button text and the bean's flag; the colors and
                    // click handler change the next time setOrganzizationData renders this bean.
                    bean.is_follow = "1";
                    follow.setText("已关注");
                } else {
                    ToastUtil.shortToast(SecondLevelMapActivity.this, JsonUtils.getJsonStr(s, "desc"));
                }
            }
        }));
    }

    /**
     * 项目数据填充
     *
     * @param bean
     */
    private void setProjectData(FindDataEntity.Data.Project bean) {
        llProject.setVisibility(View.VISIBLE);
        llActive.setVisibility(View.GONE);
        llOrganizaion.setVisibility(View.GONE);
        // Stores the id that goDetails sends to the project details page.
        id = bean.id;
        llPlace.setVisibility(View.GONE);
        tvProTitle.setText(bean.title);
        tvProCity.setText(bean.short_name);
        tvProClaimname.setText(bean.claim_name);
        tvProNum.setText(bean.donation_num);
        tvProContent.setText(bean.intro);
        // The emergency badge shows only for the exact string "1".
        if ("1".equals(bean.emergency)) {
            ivProEmergency.setVisibility(View.VISIBLE);
        } else {
            ivProEmergency.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(bean.claim_avatar, ivProAvatar);
        ImageLoader.getInstance().displayImage(bean.cover, ivProCover);
        // Raised and target amounts are strings; Double.parseDouble throws when either is not a
        // number.
        double current = Double.parseDouble(bean.donation_price);
        String curren = bean.money;
        tvProMoney.setText(bean.money);
        // Progress is raised over target times 100; for example 50 raised of 2000 gives 2.5, shown
        // as "2.50%".
        double baifenbi = (current / Double.parseDouble(curren)) * 100;
        // Nothing raised shows "0.00%" instead of a formatted zero.
        if (baifenbi == 0) {
            tvProCurrent.setText("0.00%");
        } else if (baifenbi < 0.01) {
            tvProCurrent.setText("0.01%");
        } else if (baifenbi >= 100) {
            tvProCurrent.setText("100%");
        } else {
            // Two decimals with at least one integer digit; 7.456 shows as "7.46".
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");//格式化小数
            tvProCurrent.setText(decimalFormat.format(baifenbi) + "%");//返回的是String类型
        }
    }

    /**
     * 活动数据填充
     *
     * @param bean
     */
    private void setActiveData(FindDataEntity.Data.Active bean) {
        llProject.setVisibility(View.GONE);
        llActive.setVisibility(View.VISIBLE);
        llOrganizaion.setVisibility(View.GONE);
        llPlace.setVisibility(View.GONE);
        // Stores the activity id that goDetails sends to the activity details page.
        id = bean.id;

        tvActTitle.setText(bean.title);
        tvActClaimname.setText(bean.publish_name);
        tvActTime.setText("活动时间：" + DateHelper.parseStr2Date(bean.startdate, "yyyy-MM-dd") + " 至 " + DateHelper.parseStr2Date(bean.enddate, "yyyy-MM-dd"));
        tvActAddress.setText(bean.address);
        tvActType.setText(bean.cname);
        // Statuses "1" and "3" share one image; an unlisted status keeps whatever image the last
        // activity set.
        switch (bean.status) {
            case "1":
            case "3":
                ivActStatus.setImageResource(R.mipmap.rmhd_item_iv_state_jjks);
                break;
            case "2":
                ivActStatus.setImageResource(R.mipmap.rmhd_item_iv_state_bmz);
                break;
            case "4":
                ivActStatus.setImageResource(R.mipmap.rmhd_item_iv_state_jxz);
                break;
            case "5":
                ivActStatus.setImageResource(R.mipmap.rmhd_item_iv_state_yjs);
                break;

        }

        // Unlike the place and organization cards, these images load with the loader's default
        // options.
        ImageLoader.getInstance().displayImage(bean.avatar, ivActAvatar);
        ImageLoader.getInstance().displayImage(bean.cover, ivActCover);
    }

    /**
     * amap添加点以动画效果显示
     * 利用Handler延时更新，动画效果为BounceInterpolator类型即弹跳
     *
     * @param marker
     */
    public void jumpPoint(final Marker marker) {
        // The Handler is created on the calling thread, so each frame runs there; it must be the
        // UI thread to move the marker.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        Point startPoint;
        startPoint = proj.toScreenLocation(marker.getPosition());
        // The start point is 100 screen pixels above the marker, converted back to map coordinates
        // so the marker drops from there.
        startPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        // The bounce lasts 1500 ms, and frames are posted every 16 ms.
        final long duration = 1500;//动画时间

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Elapsed time over duration gives the input fraction, which BounceInterpolator
                // turns into a fraction that overshoots and settles.
                float t = interpolator.getInterpolation((float) elapsed / duration);
                // Each frame mixes the marker's position with the raised start by the fraction t:
                // at t = 0 it sits at the start, at t = 1 on the marker position.
                double lng = t * marker.getPosition().longitude + (1 - t) * startLatLng.longitude;
                double lat = t * marker.getPosition().latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                aMap.invalidate();// 刷新地图
                // Frames stop once the interpolated fraction reaches 1.0.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * amap加载成功事件监听器
     */
    @Override
    public void onMapLoaded() {

    }

}

/*
 * Shows organizations of one category as markers on an AMap 2D map, with a detail panel for the
 * selected one. Selecting a tab calls getData with an organ code, and initData does the same for
 * the first tab; the request also sends the search box text, province, user id and token. A
 * successful response replaces the shared list, and initOverlay clears the map, adds one marker
 * per entry with the entry attached, centres the camera on the first entry and fills the panel
 * through setData. Tapping a marker feeds its attached entry back into setData, and the panel's
 * follow button posts a follow request for that entry's user_id. The MapView is driven by the
 * activity's lifecycle callbacks.
 */
package com.belnotec.helpplatform.activity.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.PersonalPageActivity;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.ListOrganizationEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.SPUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.widget.LoadDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the marker click listener in initView, so marker taps reach onMarkerClick.
 */
public class GmzzMapActivity extends BaseActivity implements AMap.OnMarkerClickListener {

    private TextView titleCity;
    private TabLayout tlTab;
    private MapView placeMapView;
    private TextView tvAbs;
    private TextView tvPro;
    private TextView tvAct;
    private TextView tvVol;
    private TextView tvCon;
    private TextView follow;
    private EditText et;
    private TextView tvTitle;
    private ImageView group_icon;

    /**
     * Holds the entries of the latest non-empty response; it is replaced rather than appended on
     * each successful load, and initOverlay reads it by index.
     */
    private List<ListOrganizationEntity.ListData> list = new ArrayList<>();
    /**
     * Tab labels in tab order; onTabSelected maps each position to an organ code, so reordering
     * labels here needs the same change there.
     */
    private String[] mTitle = {"慈善组织", "民建组织", "社会团体", "企事业单位", "政府机构","共青团","党群组织"};

    private AMap aMap;
    private Marker marker;
    private BitmapDescriptor markerIcon;
    private UiSettings mUiSettings;

    /**
     * Entry currently shown in the panel; it is null until the first setData, and rl_group_msg
     * clicks are ignored while it is.
     */
    private ListOrganizationEntity.ListData data;
    private RequestQueue mRequestQueue;


    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_gmzz_map, null);
        return view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitlebarHide(true);
        mRequestQueue = mApp.getRequestQueue();

        findViewById(R.id.fourth_ib_back).setOnClickListener(this);

        ImageButton right = (ImageButton) findViewById(R.id.fourth_ib_right_map);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);

        titleCity = (TextView) findViewById(R.id.fourth_tv_city);
        titleCity.setVisibility(View.GONE);

        findViewById(R.id.rl_group_msg).setOnClickListener(this);

        tvAbs = (TextView) findViewById(R.id.public_map_tv_Abouts);
        tvPro = (TextView) findViewById(R.id.public_tv_pro);
        tvAct = (TextView) findViewById(R.id.public_tv_act);
        tvVol = (TextView) findViewById(R.id.public_tv_vol);
        tvCon = (TextView) findViewById(R.id.public_tv_con);
        group_icon = (ImageView) findViewById(R.id.public_group_map_icon);
        follow = (TextView) findViewById(R.id.item_public_welfare_tv_follow);
        tvTitle = (TextView) findViewById(R.id.public_tv_title);

        tlTab = (TabLayout) findViewById(R.id.tl_tab);
        // Tabs are added before the listener is attached, so the automatic selection of the first
        // tab fires no callback; initData loads that tab's data instead.
        for (int i = 0; i < mTitle.length; i++) {
            tlTab.addTab(tlTab.newTab().setText(mTitle[i]));
        }
        tlTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 to 6 follow mTitle order; reselecting the current tab does not
                // reload because onTabReselected is empty.
                if(tab.getPosition()==0){
                    getData("2");  //慈善组织
                }else if(tab.getPosition()==1){
                    getData("7");  //民建组织
                }else if(tab.getPosition()==2){
                    getData("4");  //社团
                }else if(tab.getPosition()==3){
                    getData("5");  //企事
                }else if(tab.getPosition()==4){
                    getData("3");  //政府机构
                } else if(tab.getPosition()==5){
                    getData("8");  //共青
                }else if(tab.getPosition()==6){
                    getData("9");  //党群组织
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        et = (EditText) findViewById(R.id.fourth_et_search);

        placeMapView = (MapView) findViewById(R.id.public_map_view);
        // The MapView must get onCreate with the saved state before getMap is used; the matching
        // onResume, onPause, onSaveInstanceState and onDestroy calls are forwarded further down.
        placeMapView.onCreate(savedInstanceState);

        // The null guard means the map, its zoom controls setting and the marker listener are set
        // up once per activity instance.
        if (aMap == null) {
            aMap = placeMapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            aMap.setOnMarkerClickListener(this);
        }
        right.setImageResource(R.mipmap.ib_title_right_list);


    }

    @Override
    protected void initData() {
        getData("2");  //慈善组织
    }

    /**
     * The search text is read only when this runs, so typing in the box has no effect until a tab
     * is selected. The progress dialog opened here is closed at the start of the response
     * listener.
     */
    public void getData(String organ) {
        LoadDialog.showProgressDialog(this);
        Map<String, String> param = new HashMap<>();
        param.put("organ", organ);
        param.put("kd", et.getText().toString().toString());
        param.put("province", mApp.provinceId);
        param.put("user_id", mApp.getUser_id());
        param.put("token", mApp.getToken());
        mRequestQueue.add(new PlatRequest(GmzzMapActivity.this, "https://www.platform.example/index.php?g=client&m=index&a=organization", param, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LoadDialog.closeProgressDialog();
                LogUtil.e("单位地图", s);
                // JsonUtils extracts the data field as a string and Gson maps it; a null result or
                // an empty listData returns before list is touched, so the previous markers and
                // panel stay as they were.
                ListOrganizationEntity entity = new Gson().fromJson(JsonUtils.getJsonStr(s, "data"), ListOrganizationEntity.class);
                if (entity == null || entity.listData.size() == 0) {
                    return;
                }
                // Clearing before adding makes a tab switch replace the set of organizations
                // rather than merge them.
                list.clear();
                list.addAll(entity.listData);
                initOverlay();
            }
        }));
    }

    /**
     * 初始化Overlay
     */
    private void initOverlay() {
        // Expects list to be non-empty, because entry 0 is used for the camera and the panel.
        resetOverlay();
        for (int i = 0; i < list.size(); i++) {
            // A new descriptor is inflated from map_marker_group for every marker.
            markerIcon = BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.map_marker_group, null));
            ListOrganizationEntity.ListData bean = list.get(i);
            // Empty lat or lng strings become "0" before Double.valueOf, e.g. lat "" and lng
            // "116.4" places the marker at (0, 116.4); any other non-numeric text makes
            // Double.valueOf throw NumberFormatException.
            marker = aMap.addMarker(new MarkerOptions()
                    .draggable(false)
                    .icon(markerIcon)
                    .visible(true)
                    .position(new LatLng(Double.valueOf(bean.lat.equals("")?"0":bean.lat), Double.valueOf(bean.lng.equals("")?"0":bean.lng)))
                    .title(bean.group_name));
            // The entry is attached to the marker so onMarkerClick can recover it without
            // searching list.
            marker.setObject(list.get(i));
        }
        // The camera animates to the first entry at zoom level 10, using the same empty-to-0 rule
        // for its coordinates.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(list.get(0).lat.equals("")?"0":list.get(0).lat),
                Double.valueOf(list.get(0).lng.equals("")?"0":list.get(0).lng)), 10));

        setData(list.get(0));


    }


    /**
     * Strips only these exact tags and the &nbsp; entity by literal replacement, e.g.
     * "<p>Hi&nbsp;there</p>" becomes "Hithere"; other tags and attributes stay in the text.
     */
    public String handleContent(String content) {
        return content.replace("<p>", "").replace("</p>", "").replace("&nbsp;", "").replace("<br>", "").replace("</br>", "");
    }

    /**
     * Stores the entry in data for the rl_group_msg click, fills the panel and wires the follow
     * button. Counts get unit suffixes, so a project value of 3 shows as "3/个".
     */
    public void setData(final ListOrganizationEntity.ListData bean) {
        data = bean;
        ImageLoader.getInstance().displayImage(bean.avatar, group_icon,
                ImageLoaderUtils.getOptions2());
        tvTitle.setText(bean.group_name);
        tvPro.setText(bean.project + "/个");
        tvAct.setText(bean.activity + "/场");
        tvVol.setText(bean.donation_price + "/元");
        tvCon.setText(bean.donation_num + "/次");
        tvAbs.setText(handleContent(bean.content));
        // Hides the follow button when the entry's user_id equals the User_Id saved through
        // SPUtils, which reads as "0" when nothing is saved.
        if(bean.user_id.equals(SPUtils.getString(this,"User_Id","0"))){
            follow.setVisibility(View.GONE);
        } else {
            follow.setVisibility(View.VISIBLE);
        }
        // Any is_follow other than "0", including null, shows the followed state.
        if ("0".equals(bean.is_follow)) {
            follow.setText("+  关注");
            follow.setBackgroundResource(R.drawable.bg_shape_tv_rect_pink_line);
            follow.setTextColor(getResources().getColor(R.color.pink));
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    followOthers(bean);
                }
            });
        } else {
            follow.setText("已关注");
            follow.setBackgroundResource(R.drawable.tv_shape_gery1);
            follow.setTextColor(Color.parseColor("#C7C7C7"));
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.shortToast(GmzzMapActivity.this, "已关注");
                }
            });
        }

    }


    public void initSelect() {


    }

    /**
     * Removes every marker and overlay before a reload; it does nothing before the map has been
     * obtained.
     */
    public void resetOverlay() {
        if (aMap != null) {
            aMap.clear();
        }
    }

    @Override
    protected void click(View v) {
        // Every click empties list before dispatch; markers already on the map keep their entries
        // through setObject, so marker taps still work.
        initSelect();
        list.clear();
        switch (v.getId()) {
            case R.id.fourth_ib_back:
            // Both the back button and the list-style right button close this screen.
            case R.id.fourth_ib_right_map:
                finish();
                break;
            case R.id.rl_group_msg:
                // Opens PersonalPageActivity for the shown entry's user_id; nothing happens before
                // any entry has been shown.
                if (data == null) {
                    break;
                }
                Bundle bundle = new Bundle();
                bundle.putString("userid",data.user_id);
                ActivityTools.goNextActivity(GmzzMapActivity.this, PersonalPageActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        if (aMap != null) {
            setData((ListOrganizationEntity.ListData) marker.getObject());
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        placeMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        placeMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        placeMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        placeMapView.onDestroy();
    }

    /**
     * On code 0 it sets is_follow to "1" on the entry object itself, so a later setData for the
     * same entry shows the followed state, and it relabels the button now. Any other code shows
     * the server's desc text.
     */
    public void followOthers(final ListOrganizationEntity.ListData bean) {

        Map<String, String> param = new HashMap<>();
        param.put("user_id", mApp.getUser_id());
        param.put("token", mApp.getToken());
        param.put("follow_id", bean.user_id);
        mRequestQueue.add(new PlatRequest(GmzzMapActivity.this, "https://www.platform.example/index.php?g=client&m=member&a=follow", param, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                int code = JsonUtils.getJsonInt(s, "code");
                if (code == 0) {
                    ToastUtil.shortToast(GmzzMapActivity.this, "关注成功");
                    bean.is_follow = "1";
                    follow.setText("已关注");
                } else {
                    ToastUtil.shortToast(GmzzMapActivity.this, JsonUtils.getJsonStr(s, "desc"));
                }

            }
        }));
    }

    }

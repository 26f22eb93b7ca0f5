/*
 * Shows the current user's charity map: it sends the user id and token to the map endpoint, parses
 * the reply into a MyMapBean, and draws markers for projects, activities, places and organizations
 * on an AMap 2D MapView. Four tabs call initAllOverlay, which clears the map, adds the markers of
 * the chosen kind, moves the camera to a first item and calls setData to fill one detail panel.
 * Each marker carries a MyObject tag naming its list and index, so a marker tap reaches setData
 * with the same pair. mapBean is shared by these methods and stays null until the request
 * succeeds. Lifecycle callbacks are forwarded to the MapView.
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.belnotec.helpplatform.activity.home.PublicActiveDetailsActivity;
import com.belnotec.helpplatform.activity.home.PublicProjectDetailsActivity;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.MyMapBean;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.view.CircleImageView;
import com.belnotec.helpplatform.widget.LoadDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

//我的地图
public class MyAppActivity extends BaseActivity implements AMap.OnMarkerClickListener{
    /**
     * Map widget; it receives onCreate in initView and each lifecycle callback below, and aMap is
     * taken from it.
     */
    private MapView placeMapView;
    /**
     * Volley queue taken from the application object; initData adds the map request to it.
     */
    protected RequestQueue mRequestQueue;
    private UiSettings mUiSettings;
    /**
     * Map controller; it is set once in initView because the guard there only runs while it is
     * null, and it is checked for null before clearing or reacting to taps.
     */
    private AMap aMap;
    /**
     * Views of the project panel rlAll: title, short name, claimant name, target money, progress
     * percent, donor count and intro.
     */
    private TextView tvTitle, tvAdd, tvName, tvMoney, tvProgress, tvNum, tvRemark;
    private CircleImageView ivIcon;
    private ImageView proIvCover;
    /**
     * One of the four detail panels; hideAllView hides all of them, and setData shows at most one
     * again.
     */
    private RelativeLayout rlAll;
    private RelativeLayout rlPlace;//地点
    private RelativeLayout rlGroup;//组织
    private RelativeLayout rlAct;//活动
    private TextView tvAll;//全部以及项目
    /**
     * Project tab; the four tab views share one click handler, and initSelect clears all four
     * selected states before one is set.
     */
    private TextView tvPro;
    private TextView tvAct;//活动
    private TextView tvPlace;//地点
    /**
     * Rating stars of the place panel; setData hides the upper ones for ratings of 1 or 2.
     */
    private ImageView ivPlStar1, ivPlStar2, ivPlStar3;
    private TextView tvPlTitle, tvPlTime, tvPlZan, tvPlAdd;
    private ImageView ivGroupIcon;
    private TextView tvGrTitle, tvGrFanNum, tvGrProNum, tvGrActNum;//组织
    private TextView tvActTitle, tvActTime, tvActAdd, tvActName, tvActType;//活动
    private ImageView ivActIcon;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_app, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我的公益地图");

        mRequestQueue = mApp.getRequestQueue();
        tvMoney = ((TextView) findViewById(R.id.map_all_money));
        tvNum = ((TextView) findViewById(R.id.map_all_per_num));
        tvProgress = ((TextView) findViewById(R.id.map_all_progress));
        tvRemark = ((TextView) findViewById(R.id.map_all_remark));
        tvTitle = ((TextView) findViewById(R.id.map_all_title));
        tvAdd = ((TextView) findViewById(R.id.map_all_location));
        tvName = ((TextView) findViewById(R.id.map_all_project_name));
        ivIcon = ((CircleImageView) findViewById(R.id.map_all_icon));
        tvActTime = ((TextView) findViewById(R.id.map_act_time));
        tvActTitle = ((TextView) findViewById(R.id.map_act_title));
        tvActAdd = ((TextView) findViewById(R.id.map_act_address));
        tvActType = ((TextView) findViewById(R.id.map_act_type));
        ivActIcon = ((ImageView) findViewById(R.id.map_act_icon));
        tvActName = ((TextView) findViewById(R.id.map_act_name));
        ivGroupIcon = ((ImageView) findViewById(R.id.my_map_group_icon));
        tvGrTitle = ((TextView) findViewById(R.id.map_gropup_title));
        tvGrProNum = ((TextView) findViewById(R.id.map_gr_group_num));
        tvGrActNum = ((TextView) findViewById(R.id.map_gr_act_num));
        tvGrFanNum = ((TextView) findViewById(R.id.map_gr_fans_num));
        ivPlStar1 = ((ImageView) findViewById(R.id.map_level1));
        ivPlStar2 = ((ImageView) findViewById(R.id.map_level2));
        ivPlStar3 = ((ImageView) findViewById(R.id.map_level3));
        tvPlZan = ((TextView) findViewById(R.id.map_place_zan_num));
        tvPlTitle = ((TextView) findViewById(R.id.map_place_title));
        tvPlTime = ((TextView) findViewById(R.id.map_place_time));
        tvPlAdd = ((TextView) findViewById(R.id.map_place_address));

        rlPlace = ((RelativeLayout) findViewById(R.id.mine_map_rl_place));
        proIvCover = ((ImageView) findViewById(R.id.item_public_project_iv_cover));//封面
        rlGroup = ((RelativeLayout) findViewById(R.id.mine_map_rl_group));
        rlAct = ((RelativeLayout) findViewById(R.id.mine_map_rl_act));
        rlAll = ((RelativeLayout) findViewById(R.id.mine_map_rl_all_and_project));


        tvAll = ((TextView) findViewById(R.id.mine_map_tv_all));
        tvPlace = ((TextView) findViewById(R.id.mine_map_tv_place));//地点
        tvPro = ((TextView) findViewById(R.id.mine_map_tv_project));
        tvAct = ((TextView) findViewById(R.id.mine_map_tv_activity));//活动
        placeMapView = ((MapView) findViewById(R.id.mine_map_map_view));
        // The MapView must get onCreate with the saved state before getMap is used; the lifecycle
        // methods below carry on that contract.
        placeMapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = placeMapView.getMap();
            mUiSettings = aMap.getUiSettings();
            // Only the on-screen zoom buttons are hidden; gestures are not changed here.
            mUiSettings.setZoomControlsEnabled(false);
            // Marker taps go to onMarkerClick, which reads the MyObject tag set on each marker.
            aMap.setOnMarkerClickListener(this);
        }

        tvAll.setOnClickListener(this);
        tvPlace.setOnClickListener(this);
        tvPro.setOnClickListener(this);
        tvAct.setOnClickListener(this);
        // Fires the listener registered just above so the screen opens with the All tab selected;
        // if that listener passes the view to click(), mapBean is still null at this point, so no
        // overlay is drawn until initData's response arrives.
        tvAll.performClick();
    }

    @Override
    protected void initData() {
        // The dialog stays up until onResponse closes it, before any parsing.
        LoadDialog.showProgressDialog(this);
        Map<String, String> params = new HashMap<String, String>();
        // The server identifies the user by the id and token sent as request parameters.
        params.put("user_id", mApp.getUser_id());
        params.put("token", mApp.getToken());
        Log.e("information", mApp.getUser_id());
        mRequestQueue.add(new GsonRequest(MyAppActivity.this, "https://app.example/index.php?g=client&m=my&a=map", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LoadDialog.closeProgressDialog();
                Log.e("response", s);
                JsonUtils.fromJsonList(JsonUtils.getJsonStr(s, "project"));
                // The whole reply is parsed into MyMapBean; this object backs every later overlay
                // and panel.
                mapBean = new Gson().fromJson(s, MyMapBean.class);
                if (mapBean != null) {
                    // The full overlay is drawn once data exists, whichever tab is selected at
                    // that moment.
                    initAllOverlay("all");
                }

            }
        }));
    }

    /**
     * 覆盖物的标记
     */
    private BitmapDescriptor bdA;
    /**
     * 地图标注点
     */
    private Marker marker;

    /**
     * 清除地图上覆盖物的标记
     */
    public void resetOverlay() {
        // clear removes every marker, so each redraw starts from an empty map.
        if (aMap != null) {
            aMap.clear();
        }
    }

    /**
     * Null until initData's response is parsed; click checks it, while initAllOverlay and setData
     * assume it is already set.
     */
    private MyMapBean mapBean;

    /**
     * 初始化全部覆盖物
     */
    public void initAllOverlay(String oType) {
        // strType starts as the requested type and only the "all" branch changes it, to choose
        // which panel setData fills at the end.
        String strType = oType;
        resetOverlay();
        if ("all".equals(oType)) {
            // Project markers are tagged "all", which setData treats the same as "project".
            for (int i = 0; i < mapBean.getData().getProject().size(); i++) {
                View markerView = LayoutInflater.from(MyAppActivity.this).inflate(R.layout.map_marker_project, null);
                // A fresh view is inflated for each marker and turned into a bitmap icon; bdA and
                // marker keep only the latest one.
                bdA = BitmapDescriptorFactory.fromView(markerView);
                MyMapBean.DataBean.ProjectBean dataBean = mapBean.getData().getProject().get(i);
                // Coordinates arrive as strings and are parsed with Double.valueOf, so a missing
                // or malformed lat or lng throws here.
                marker = aMap.addMarker(new MarkerOptions()
                        .draggable(false)
                        .icon(bdA)
                        .visible(true)
                        .position(new LatLng(Double.valueOf(dataBean.getLat()), Double.valueOf(dataBean.getLng())))
                        .title(dataBean.getTitle()));
                // The tag records the list and index so onMarkerClick can fetch the same bean
                // later.
                marker.setObject(new MyObject("all", i));
            }
            for (int i = 0; i < mapBean.getData().getActvity().size(); i++) {//活动
                View markerView = LayoutInflater.from(MyAppActivity.this).inflate(R.layout.map_marker_active,
                        null);
                bdA = BitmapDescriptorFactory.fromView(markerView);
                MyMapBean.DataBean.ActvityBean dataBean = mapBean.getData().getActvity().get(i);
                marker = aMap.addMarker(new MarkerOptions()
                        .draggable(false)
                        .icon(bdA)
                        .visible(true)
                        .position(new LatLng(Double.valueOf(dataBean.getLat()), Double.valueOf(dataBean.getLng())))
                        .title(dataBean.getTitle()));
                marker.setObject(new MyObject("act", i));
            }
            // Place and organization markers use fixed drawable icons instead of inflated views.
            for (int i = 0; i < mapBean.getData().getDian().size(); i++) {//地点
                bdA = BitmapDescriptorFactory
                        .fromResource(R.mipmap.place_icon);

                MyMapBean.DataBean.DianBean dataBean = mapBean.getData().getDian().get(i);
                marker = aMap.addMarker(new MarkerOptions()
                        .draggable(false)
                        .icon(bdA)
                        .visible(true)
                        .position(new LatLng(Double.valueOf(dataBean.getLat()), Double.valueOf(dataBean.getLng())))
                        .title(dataBean.getTitle()));
                marker.setObject(new MyObject("place", i));
            }
            for (int i = 0; i < mapBean.getData().getOrganization().size(); i++) {//组织
                bdA = BitmapDescriptorFactory
                        .fromResource(R.mipmap.map_iv_zuzhi);

                MyMapBean.DataBean.OrganizationBean dataBean = mapBean.getData().getOrganization().get(i);
                marker = aMap.addMarker(new MarkerOptions()
                        .draggable(false)
                        .icon(bdA)
                        .visible(true)
                        .position(new LatLng(Double.valueOf(dataBean.getLat()), Double.valueOf(dataBean.getLng())))
                        .title(dataBean.getGroup_name()));
                marker.setObject(new MyObject("group", i));
            }

            // The camera goes to the first item of the first non-empty list in the order place,
            // organization, project, activity, at zoom 10. For example, with no places and two
            // organizations it centers on organization 0 and strType becomes "group", so setData
            // shows that organization. When places exist strType stays "all" and setData shows
            // project 0 if there is one. If every list is empty the camera does not move.
            if (mapBean.getData().getDian().size() != 0) {
                strType = "all";
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(((MyMapBean.DataBean.DianBean) mapBean.getData().getDian().get(0)).getLat()), Double.parseDouble((((MyMapBean.DataBean.DianBean) mapBean.getData().getDian().get(0)).getLng()))), 10));
            } else if (mapBean.getData().getOrganization().size() != 0) {
                strType = "group";
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(((MyMapBean.DataBean.OrganizationBean) mapBean.getData().getOrganization().get(0)).getLat()), Double.parseDouble(((MyMapBean.DataBean.OrganizationBean) mapBean.getData().getOrganization().get(0)).getLng())), 10));
            } else if (mapBean.getData().getProject().size() != 0) {
                strType = "project";
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble((mapBean.getData().getProject().get(0)).getLat()), Double.parseDouble(((MyMapBean.DataBean.ProjectBean) mapBean.getData().getProject().get(0)).getLng())), 10));
            } else if (mapBean.getData().getActvity().size() != 0) {
                strType = "act";
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(((MyMapBean.DataBean.ActvityBean) mapBean.getData().getActvity().get(0)).getLat()), Double.parseDouble(((MyMapBean.DataBean.ActvityBean) mapBean.getData().getActvity().get(0)).getLng())), 10));
            }
        } else if ("project".equals(oType)) {
            // Only projects are drawn here, and the camera stays where it was.
            for (int i = 0; i < mapBean.getData().getProject().size(); i++) {
                View markerView = LayoutInflater.from(MyAppActivity.this).inflate(R.layout.map_marker_project, null);
                bdA = BitmapDescriptorFactory.fromView(markerView);
                MyMapBean.DataBean.ProjectBean dataBean = mapBean.getData().getProject().get(i);
                marker = aMap.addMarker(new MarkerOptions()
                        .draggable(false)
                        .icon(bdA)
                        .visible(true)
                        .position(new LatLng(Double.valueOf(dataBean.getLat()), Double.valueOf(dataBean.getLng())))
                        .title(dataBean.getTitle()));
                marker.setObject(new MyObject("all", i));
            }
        } else if ("act".equals(oType)) {
            // The size check skips both the markers and the camera move when there are no
            // activities, since the camera reads element 0.
            if (mapBean.getData().getActvity().size() != 0) {
                for (int i = 0; i < mapBean.getData().getActvity().size(); i++) {//活动
                    View markerView = LayoutInflater.from(MyAppActivity.this).inflate(R.layout.map_marker_active,
                            null);
                    bdA = BitmapDescriptorFactory.fromView(markerView);
                    MyMapBean.DataBean.ActvityBean dataBean = mapBean.getData().getActvity().get(i);
                    marker = aMap.addMarker(new MarkerOptions()
                            .draggable(false)
                            .icon(bdA)
                            .visible(true)
                            .position(new LatLng(Double.valueOf(dataBean.getLat()), Double.valueOf(dataBean.getLng())))
                            .title(dataBean.getTitle()));
                    marker.setObject(new MyObject("act", i));
                }
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(((MyMapBean.DataBean.ActvityBean) mapBean.getData().getActvity().get(0)).getLat()), Double.parseDouble(((MyMapBean.DataBean.ActvityBean) mapBean.getData().getActvity().get(0)).getLng())), 10));
            }
        } else if ("group".equals(oType)) {
            // As with activities, an empty organization list leaves the map cleared and the camera
            // unchanged.
            if (mapBean.getData().getOrganization().size() != 0) {
                for (int i = 0; i < mapBean.getData().getOrganization().size(); i++) {//组织
                    bdA = BitmapDescriptorFactory
                            .fromResource(R.mipmap.map_iv_zuzhi);

                    MyMapBean.DataBean.OrganizationBean dataBean = mapBean.getData().getOrganization().get(i);
                    marker = aMap.addMarker(new MarkerOptions()
                            .draggable(false)
                            .icon(bdA)
                            .visible(true)
                            .position(new LatLng(Double.valueOf(dataBean.getLat()), Double.valueOf(dataBean.getLng())))
                            .title(dataBean.getGroup_name()));
                    marker.setObject(new MyObject("group", i));

                }

                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(((MyMapBean.DataBean.OrganizationBean) mapBean.getData().getOrganization().get(0)).getLat()), Double.parseDouble(((MyMapBean.DataBean.OrganizationBean) mapBean.getData().getOrganization().get(0)).getLng())), 10));
            }
        } else if ("place".equals(oType)) {
            if (mapBean.getData().getDian().size() != 0) {
                for (int i = 0; i < mapBean.getData().getDian().size(); i++) {//地点
                    bdA = BitmapDescriptorFactory
                            .fromResource(R.mipmap.place_icon);

                    MyMapBean.DataBean.DianBean dataBean = mapBean.getData().getDian().get(i);
                    marker = aMap.addMarker(new MarkerOptions()
                            .draggable(false)
                            .icon(bdA)
                            .visible(true)
                            .position(new LatLng(Double.valueOf(dataBean.getLat()), Double.valueOf(dataBean.getLng())))
                            .title(dataBean.getTitle()));
                    marker.setObject(new MyObject("place", i));

                }
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(((MyMapBean.DataBean.DianBean) mapBean.getData().getDian().get(0)).getLat()), Double.parseDouble(((MyMapBean.DataBean.DianBean) mapBean.getData().getDian().get(0)).getLng())), 10));
            }
        }
        // setData is always called with index 0, so the panel shows the first item of its list
        // until a marker is tapped.
        setData(strType, 0);
    }


    //地图标注点的值

    public void setMarkData() {

    }



    //点击mark显示

    public void setData(String oType, int no) {
        // Every panel is hidden first; at most one is shown again below, and none when the chosen
        // list is empty.
        hideAllView();


        // "all" and "project" both fill the project panel, which is why project markers can carry
        // the "all" tag.
        if ("all".equals(oType) || "project".equals(oType)) {
            if (mapBean.getData().getProject().size() != 0) {
                rlAll.setVisibility(View.VISIBLE);

                // no must be a valid index in the chosen list; marker taps pass the index stored
                // in the tag and initAllOverlay passes 0.
                final MyMapBean.DataBean.ProjectBean bean = (MyMapBean.DataBean.ProjectBean) mapBean.getData().getProject().get(no);
                // The listener captures this bean, so each call replaces it and a panel tap opens
                // the project last shown.
                rlAll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean.getId());
                        // Only the project id is handed on, under the key "id".
                        ActivityTools.goNextActivity(MyAppActivity.this, PublicProjectDetailsActivity.class, bundle);
                    }
                });
                tvTitle.setText(bean.getTitle());
                tvAdd.setText(bean.getShort_name());
                ImageLoader.getInstance().displayImage(bean.getAvatar(), ivIcon);
                ImageLoader.getInstance().displayImage(bean.getCover(), proIvCover);
                tvName.setText(bean.getClaim_name());
                tvMoney.setText(bean.getMoney());
                // Progress is the donated amount over the target money times 100, both parsed from
                // strings; for example 250 donated of 1000 gives 25.0.
                double progress = Double.valueOf(bean.donation_price) / Double.parseDouble(bean.getMoney()) * 100;

                // Tiny nonzero values are raised to 0.01% and anything at or above 100 is capped;
                // for example 3 of 100000 gives 0.003, shown as 0.01%. A zero target with a
                // positive donation gives an infinite quotient, which falls into the 100% branch.
                if (progress == 0) {
                    tvProgress.setText("0.00%");
                } else if (progress < 0.01) {
                    tvProgress.setText("0.01%");
                } else if (progress >= 100) {
                    tvProgress.setText("100%");
                } else {
                    // The pattern keeps two decimals and at least one integer digit, so 7.5
                    // becomes 7.50 and 0.5 becomes 0.50.
                    DecimalFormat df = new DecimalFormat("##0.00");
                    tvProgress.setText(df.format(progress) + "%");
                }

                tvNum.setText(bean.donation_num);
                // A blank intro hides the remark view and clears its text; getIntro must not
                // return null because trim is called on it.
                if (bean.getIntro().trim().equals("")) {
                    tvRemark.setVisibility(View.GONE);
                    tvRemark.setText("");
                } else {
                    tvRemark.setVisibility(View.VISIBLE);
                    tvRemark.setText(bean.getIntro());
                }
            }
        } else if ("act".equals(oType)) {
            if (mapBean.getData().getActvity().size() != 0) {
                rlAct.setVisibility(View.VISIBLE);
                // Same index rule as the project branch; tapping the panel opens the activity
                // details with this activity's id.
                final MyMapBean.DataBean.ActvityBean bean = (MyMapBean.DataBean.ActvityBean) mapBean.getData().getActvity().get(no);
                rlAct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean.getId());
                        ActivityTools.goNextActivity(MyAppActivity.this, PublicActiveDetailsActivity.class, bundle);

                    }
                });
                tvActTitle.setText(bean.getTitle());
                tvActAdd.setText(bean.getAddress());
                tvActName.setText(bean.getPublish_name());
                tvActType.setText(bean.getCname());
                ImageLoader.getInstance().displayImage(bean.getCover(), ivActIcon);
                // The date range is start and end, each passed through DateHelper with a
                // yyyy-MM-dd pattern and joined by " 至 ".
                tvActTime.setText(DateHelper.parseStr2Date((bean.getStartdate()), "yyyy-MM-dd") + " 至 " + DateHelper.parseStr2Date(bean.getEnddate(), "yyyy-MM-dd"));
            }

        } else if ("group".equals(oType)) {
            if (mapBean.getData().getOrganization().size() != 0) {
                rlGroup.setVisibility(View.VISIBLE);
                // The organization panel gets no click listener; it only shows the counts, each
                // label on its own line above its number.
                final MyMapBean.DataBean.OrganizationBean bean = (MyMapBean.DataBean.OrganizationBean) mapBean.getData().getOrganization().get(no);
                tvGrFanNum.setText("志愿者\n" + bean.getFans());
                tvGrProNum.setText("项目\n" + bean.getProject());
                tvGrActNum.setText("活动\n" + bean.getActivity());
                // Only this image load passes ImageLoaderUtils options; the others use the
                // loader's default options.
                ImageLoader.getInstance().displayImage(bean.getAvatar(), ivGroupIcon, ImageLoaderUtils.getOptions());
                tvGrTitle.setText(bean.getGroup_name());
            }
        } else if ("place".equals(oType)) {
            if (mapBean.getData().getDian().size() != 0) {
                rlPlace.setVisibility(View.VISIBLE);
                MyMapBean.DataBean.DianBean dianBean = (MyMapBean.DataBean.DianBean) mapBean.getData().getDian().get(no);
                tvPlTitle.setText(dianBean.getTitle());
                // stars hidden for a previous place are shown again before applying this one's rating
                ivPlStar2.setVisibility(View.VISIBLE);
                ivPlStar3.setVisibility(View.VISIBLE);
                // The rating is compared as a string: "1" leaves one star, "2" leaves two, and any
                // other value keeps all three.
                if (dianBean.getStar().equals("1")) {
                    ivPlStar3.setVisibility(View.GONE);
                    ivPlStar2.setVisibility(View.GONE);
                } else if (dianBean.getStar().equals("2")) {
                    ivPlStar3.setVisibility(View.GONE);
                }
                tvPlTime.setText(dianBean.getSdate() + " 至 " + dianBean.getEdate());
                // The like count is shown followed by " 人".
                tvPlZan.setText(dianBean.getZan() + " 人");
                tvPlAdd.setText(dianBean.getAddress());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback is passed on to the MapView after the activity's own handling,
        // as the MapView needs for its rendering.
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
        // The MapView stores its own state in the same bundle that initView later hands to its
        // onCreate.
        placeMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map after the activity's own teardown.
        placeMapView.onDestroy();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (aMap != null) {
            // Every marker added by initAllOverlay gets a MyObject tag, so the cast holds for
            // those markers.
            MyObject object = (MyObject) marker.getObject();
            setData(object.oType, object.no);
        }
        // Returning false leaves the map's default marker-click handling in place.
        return false;
    }

    @Override
    protected void click(View v) {
        // Clearing all tab selections and panels first means only the tapped tab ends up marked.
        initSelect();
        hideAllView();
        // Only these four ids are handled; the organization panel is reached only through
        // organization markers or the "group" fallback in initAllOverlay.
        switch (v.getId()) {
            case R.id.mine_map_tv_all:
                // The All tab shows no panel itself; setData, reached through initAllOverlay,
                // picks one.
                tvAll.setSelected(true);
                if (mapBean != null) {
                    initAllOverlay("all");
                }
                break;
            case R.id.mine_map_tv_place:
                // The panel is shown before drawing; when mapBean is set, setData hides it again
                // and reshows it only if its list is non-empty, and when mapBean is null it stays
                // visible but unfilled.
                rlPlace.setVisibility(View.VISIBLE);
                tvPlace.setSelected(true);
                if (mapBean != null) {
                    initAllOverlay("place");
                }
                break;
            case R.id.mine_map_tv_project:
                rlAll.setVisibility(View.VISIBLE);
                tvPro.setSelected(true);
                if (mapBean != null) {
                    initAllOverlay("project");
                }
                break;
            case R.id.mine_map_tv_activity:
                rlAct.setVisibility(View.VISIBLE);
                tvAct.setSelected(true);
                if (mapBean != null) {
                    initAllOverlay("act");
                }
                break;
        }
    }

    /**
     * Clears the selected state of all four tabs so that click can mark exactly one.
     */
    public void initSelect() {
        tvAll.setSelected(false);
        tvPro.setSelected(false);
        tvAct.setSelected(false);
        tvPlace.setSelected(false);
    }

    /**
     * Hides all four detail panels; setData and click call it before showing one.
     */
    public void hideAllView() {
        rlAll.setVisibility(View.GONE);
        rlPlace.setVisibility(View.GONE);
        rlAct.setVisibility(View.GONE);
        rlGroup.setVisibility(View.GONE);
    }

    //地图点标注的扩展类
    class MyObject {
        /**
         * Names the list the index belongs to: "all" for projects, "act", "place" or "group".
         */
        private String oType;
        /**
         * Index into that list, passed to setData as its no argument.
         */
        private int no;

        public MyObject(String oType, int no) {
            this.oType = oType;
            this.no = no;
        }
    }
}

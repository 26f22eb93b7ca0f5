/*
 * Shows a map with one labelled marker per region of the current province, each giving the
 * region's total count, and opens a second-level map for the region tapped. onCreateView creates
 * the MapView, and initView takes its AMap and registers the fragment as marker listener. initData
 * titles the screen with the province name and requests the counts by province id. The parsed
 * FindCountEntity is drawn by initOverlay, which attaches each region object to its marker so
 * onMarkerClick can read it back. The fragment's lifecycle callbacks are forwarded to the MapView.
 */
package com.belnotec.helpplatform.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.find.SearchMapActivity;
import com.belnotec.helpplatform.activity.find.SecondLevelMapActivity;
import com.belnotec.helpplatform.base.BaseFragment;
import com.belnotec.helpplatform.entity.FindCountEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 发现：一级公益地图，按地区显示项目、活动、组织总数
 */
public class FindFragment extends BaseFragment implements AMap.OnMarkerClickListener {

    private MapView mapView;
    private AMap aMap;
    private TextView tvTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        mapView = (MapView) view.findViewById(R.id.find_mapview);
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        return view;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tvTitle = (TextView) view.findViewById(R.id.find_tv_title);
        view.findViewById(R.id.find_tv_search).setOnClickListener(this);
        // getMap relies on the onCreate call already made on mapView in onCreateView.
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);// 不显示缩放按钮
        aMap.setOnMarkerClickListener(this);
    }

    @Override
    protected void initData() {
        tvTitle.setText(mApp.province);
        requestData();
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.find_tv_search://搜索
                // The search screen gets the map's current centre as string lat and lng, so it
                // starts where the user has panned to.
                LatLng target = aMap.getCameraPosition().target;
                Bundle bundle = new Bundle();
                bundle.putString("lat", String.valueOf(target.latitude));
                bundle.putString("lng", String.valueOf(target.longitude));
                ActivityTools.goNextActivity(getActivity(), SearchMapActivity.class, bundle);
                break;
        }
    }

    /**
     * 加载各地区的统计
     */
    private void requestData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("province", mApp.provinceId);
        mRequestQueue.add(new PlatRequest(getActivity(), "https://www.platform.example/index.php?g=client&m=found&a=index", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The answer can arrive after the fragment has left its activity; with no context
                // left to draw or toast in, it is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (JsonUtils.getJsonInt(s, "code") == 0) {
                    initOverlay(new Gson().fromJson(s, FindCountEntity.class));
                } else {
                    ToastUtil.shortToast(getActivity(), JsonUtils.getJsonStr(s, "desc"));
                }
            }
        }));
    }

    /**
     * 每个地区一个标记，显示地区名和总数
     */
    private void initOverlay(FindCountEntity entity) {
        // Old markers are cleared first, so a repeated load does not stack markers. On empty data
        // the map stays blank and the camera does not move.
        aMap.clear();
        if (entity.data == null || entity.data.size() == 0) {
            return;
        }
        for (FindCountEntity.Data bean : entity.data) {
            // This view, rendered to a bitmap, becomes the marker icon: the short name over the
            // total, so a region with total 12 shows its short name and then 12 on the second
            // line.
            TextView tv = new TextView(getActivity());
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(12, 6, 12, 6);
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundColor(Color.parseColor("#E50065"));
            tv.setText(bean.short_name + "\n" + bean.total);
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .draggable(false)
                    .icon(BitmapDescriptorFactory.fromView(tv))
                    .position(new LatLng(bean.lat, bean.lng))
                    .title(bean.name)
                    .snippet("项目" + bean.project + " 活动" + bean.activity + " 组织" + bean.orginazation));
            // Stores the region on the marker for onMarkerClick to cast back, so every marker
            // added here carries a FindCountEntity.Data.
            marker.setObject(bean);
        }
        FindCountEntity.Data first = entity.data.get(0);
        // Centres on the first region in the response at zoom level 7.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(first.lat, first.lng), 7));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        FindCountEntity.Data bean = (FindCountEntity.Data) marker.getObject();
        Bundle bundle = new Bundle();
        // The next screen gets the region id as cityId plus its coordinates as doubles, unlike the
        // string lat and lng sent to search.
        bundle.putString("cityId", bean.id);
        bundle.putDouble("lat", bean.lat);
        bundle.putDouble("lng", bean.lng);
        ActivityTools.goNextActivity(getActivity(), SecondLevelMapActivity.class, bundle);
        // Returning true reports the click as handled by this listener.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView follows the fragment's resume, pause, state saving and view destruction only
        // through these forwarded calls.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }
}

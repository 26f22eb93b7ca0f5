/*
 * Shows a single position on an AMap 2D map. initData reads "lat", "lng" and "name" from the
 * intent extras, places one fixed marker there with a custom icon and animates the camera to it at
 * zoom level 14. The MapView's lifecycle calls are forwarded from the activity's own lifecycle
 * methods, which the map view needs to work.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;

/**
 * <p>Description:地图查看</p>
 */
public class MapCheckActivity extends BaseActivity {
    private MapView mapView;

    /**
     * 用于显示地图
     */
    private AMap aMap;
    private BitmapDescriptor bdA;
    private UiSettings mUiSettings;
    /**
     * 标记
     */
    private Marker marker;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_map_view_check, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("地图查看");
        mapView = (MapView) findViewById(R.id.map_check_mapview);
        // The map view must receive onCreate with the saved state before getMap is used in
        // initData.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        String lat = getIntent().getExtras().getString("lat");
        String lon = getIntent().getExtras().getString("lng");

        // Both extras must hold parseable decimal strings; a missing or malformed value makes
        // parseDouble throw and stops initData.
        LatLng mPosition = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        // The map and its UI settings are fetched once and reused if initData runs again.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        mUiSettings.setLogoPosition(0);
        mUiSettings.setScaleControlsEnabled(true);
        mUiSettings.setZoomControlsEnabled(true); //缩放按钮
        mUiSettings.setScrollGesturesEnabled(true); //滑动
        mUiSettings.setZoomGesturesEnabled(true); //缩放
        //自定义标记图标
        bdA = BitmapDescriptorFactory.fromResource(R.mipmap.map_center);

        //显示标记  位置 名称
        aMap.addMarker(new MarkerOptions()
                .draggable(false)
                .icon(bdA)
                .position(mPosition)
                .title(getIntent().getExtras().getString("name")));
        //设置中心点和缩放比例
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mPosition, 14));
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {  //生命周期处理   暂停
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume(); //生命周期处理
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        // Location display is turned off before super.onDestroy, while aMap is still in use.
        aMap.setMyLocationEnabled(false);
        super.onDestroy();
        mapView.onDestroy(); //生命周期处理
        // The icon is recycled only after the map view is destroyed, so no marker still draws it.
        if (null != bdA) {
            bdA.recycle();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState); //生命周期处理
    }





    @Override
    protected void click(View v) {

    }
}

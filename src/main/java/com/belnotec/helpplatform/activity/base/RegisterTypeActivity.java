/*
 * Lets the user pick a registration type and, while the screen is open, takes one location fix.
 * click sends each of eight tappable views to its own activity through ActivityTools, with no
 * extras. initData calls initLocation, which starts an AMapLocationClient. On a successful fix its
 * listener writes latitude, longitude and a filled LocationEntity into mApp; on an error it logs
 * the code and message. Either way it stops the client after that first callback.
 */
package com.belnotec.helpplatform.activity.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.LocationEntity;
import com.belnotec.helpplatform.fragment.AuthenticationOrganizatione.AuthOrganizationActivity;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.LogUtil;

/**
 * 注册用户类型
 * 个人、组织
 */
public class RegisterTypeActivity extends BaseActivity {
    /**
     * Both the option and the client are created in initLocation. The listener dereferences
     * mLocationClient, so it relies on the client having been assigned before startLocation runs.
     */
    private AMapLocationClientOption mLocationOption = null;

    private AMapLocationClient mLocationClient = null;

    /**
     * On every call the listener ends with stopLocation, including when the location is null or
     * carries an error, so only one callback per start is handled.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // An error code of 0 counts as a successful fix; any other code goes to the
                // logging branch.
                if (amapLocation.getErrorCode() == 0) {
                    LocationEntity locationEntity = new LocationEntity();
                    //定位类型
                    locationEntity.locationtype = amapLocation.getLocationType();
                    //纬度
                    locationEntity.latitude = amapLocation.getLatitude();
                    //经度
                    locationEntity.longitude = amapLocation.getLongitude();

                    // Concatenating with an empty string gives the plain text of the double, so
                    // latitude 39.9 becomes "39.9"; these strings, not the entity's doubles, are
                    // passed to setLat and setLnt.
                    String lat = amapLocation.getLatitude() + "";
                    String lnt = amapLocation.getLongitude() + "";
                    //国家
                    locationEntity.country = amapLocation.getCountry();
                    //城市
                    locationEntity.city = amapLocation.getCity();

                    //地址
                    locationEntity.address = amapLocation.getAddress();

                    //县
                    locationEntity.district = amapLocation.getDistrict();

                    //街道
                    locationEntity.street = amapLocation.getStreet();

                    //省
                    locationEntity.province = amapLocation.getProvince();

                    //定位精度
                    locationEntity.accuracy = amapLocation.getAccuracy();

                    // Only a successful fix updates mApp; after an error the values already in
                    // mApp stay as they were.
                    mApp.setLat(lat);
                    mApp.setLnt(lnt);
                    mApp.setLocationEntity(locationEntity);

                    Log.e("BaseActivity", "onLocationChanged: " + amapLocation.toStr());

                } else {
                    //定位失败，记录错误码和错误信息
                    LogUtil.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
            // This call sits outside both checks so the client stops whatever the callback
            // carried.
            mLocationClient.stopLocation();
        }
    };

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_register_type, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("注册");

        // All eight views share the activity as their listener, and click tells them apart by id.
        this.findViewById(R.id.register_type_tv_personal).setOnClickListener(this);
        this.findViewById(R.id.register_type_tv_organization).setOnClickListener(this);
        this.findViewById(R.id.register_type_tv_non_organization).setOnClickListener(this);
        this.findViewById(R.id.register_type_tv_socialgroup).setOnClickListener(this);
        this.findViewById(R.id.register_type_tv_businessunit).setOnClickListener(this);
        this.findViewById(R.id.register_type_tv_government).setOnClickListener(this);
        this.findViewById(R.id.register_type_tv_dqzz).setOnClickListener(this);
        this.findViewById(R.id.register_type_tv_gqt).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initLocation();
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.register_type_tv_personal:
                //个人
                ActivityTools.goNextActivity(RegisterTypeActivity.this, RegisterActivity.class);

                break;
            case R.id.register_type_tv_organization:
                //机构
                ActivityTools.goNextActivity(RegisterTypeActivity.this, AuthenticationOrganizationActivity.class);

                break;
            case R.id.register_type_tv_non_organization:
                //非营利机构
                ActivityTools.goNextActivity(RegisterTypeActivity.this, AuthOrganizationActivity.class);
                break;
            case R.id.register_type_tv_socialgroup:
                //社会团体
                ActivityTools.goNextActivity(RegisterTypeActivity.this, AuthenticationSocialgroupActivity.class);
                break;
            case R.id.register_type_tv_businessunit:
                //事业单位
                ActivityTools.goNextActivity(RegisterTypeActivity.this, AuthenticationBusinessunitActivity.class);
                break;
            case R.id.register_type_tv_government:
                //政府机关
                ActivityTools.goNextActivity(RegisterTypeActivity.this, AuthenticationZFActivity.class);
                break;
            case R.id.register_type_tv_dqzz:
                //队，群团
                ActivityTools.goNextActivity(RegisterTypeActivity.this, AuthenticationDQZZActivity.class);
                break;
            case R.id.register_type_tv_gqt:
                //共青团
                ActivityTools.goNextActivity(RegisterTypeActivity.this, AuthenticationGQTActivity.class);
                break;
        }
    }

    /**
     * 初始化定位服务
     */
    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(mApp);
        // The option uses high-accuracy mode with a 2000 ms interval and is set on the client
        // before startLocation. The listener stops the client after its first callback, so
        // repeated fixes are not collected.
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位，首次回调后在监听中停止
        mLocationClient.startLocation();
    }
}

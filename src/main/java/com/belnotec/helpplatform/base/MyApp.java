/*
 * Application subclass that wires up process-wide services at start-up. It exposes itself and its
 * context statically, starts one high-accuracy AMap location request whose listener copies the fix
 * into LocationEntity and the lat/lnt fields, builds a single Volley RequestQueue, and initialises
 * JPush, RongIM and the image cache. Other code reads the context, the queue and login-related
 * values. The getters and setters keep those values through SPUtils, and the getters default to
 * "0" when a key is absent, or false for the login flag.
 */
package com.belnotec.helpplatform.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belnotec.helpplatform.entity.LocationEntity;
import com.belnotec.helpplatform.entity.ProvinceEntity;
import com.belnotec.helpplatform.https.RongUtils;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.SPUtils;

import java.util.List;

public class MyApp extends Application {

    private AMapLocationClientOption mLocationOption = null;
    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;

    private static MyApp sApp;
    private RequestQueue mRequestQueue;
    /**
     * Assigned first in onCreate. The SPUtils calls here, AppGlobal and the lock in
     * initializeRequest all depend on it being set.
     */
    public static Context context;
    public List<ProvinceEntity.Data> provinceList;
    /**
     * Default region choice, held in public mutable fields. It starts as the national entry for
     * province and a Beijing Haidian entry for city.
     */
    public String provinceId ="100000";
    public String province ="全国";
    public String cityId ="110108";
    public String city ="北京海淀区";


    public String getLat() {
        return lat;
    }

    public String getLnt() {
        return lnt;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLnt(String lnt) {
        this.lnt = lnt;
    }

    /**
     * Null until the first successful fix, then the decimal text of the coordinate; for example,
     * 39.98 becomes "39.98".
     */
    private String lat;
    private String lnt;

    public boolean isLogout;

    @Override
    public void onCreate(){
        super.onCreate();

        // Context and sApp are set before anything else because initializeRequest locks on context
        // and AppGlobal reads MyApp.context.
        context = getApplicationContext();
        sApp = this;
        initLocation();
        //初始化RequestQueue
        initializeRequest();
        //推送初始化
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
        // 融云初始化
        RongUtils.initRongIm(context);
        // 图片加载器初始化
        ImageLoaderUtils.initImageCache(context);

    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installs the secondary dex files before onCreate runs, so classes outside the main dex
        // can be loaded.
        MultiDex.install(this);
    }

    public synchronized void initializeRequest() {
        if (mRequestQueue == null) {
            // The null check is repeated inside the lock on context so that only one queue is ever
            // built. start() below runs on every call, even when the queue already existed.
            synchronized (context) {
                if (mRequestQueue == null) {
                    mRequestQueue = Volley.newRequestQueue(this);
                }
            }
        }
        mRequestQueue.start();
    }

    public RequestQueue getRequestQueue() {
        // Throws instead of building the queue lazily, so initializeRequest must already have run,
        // which onCreate does.
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new RuntimeException("请先初始化mRequestQueue");
        }
    }

    public static MyApp getTingtingApp() {
        return sApp;
    }

    /**
     * 判断用户是否已登录
     */
    public boolean isLogin(){
        // Returns false when the "Login_State" flag was never saved.
        boolean isLogin = SPUtils.getBoolean(context, "Login_State", false);
        return isLogin;
    }

    public void setLoginState(boolean isLogin) {
        SPUtils.saveBoolean(context, "Login_State", isLogin);
    }
    public void setUser_id(String User_Id) {
        SPUtils.saveString(context, "User_Id", User_Id);
    }
    public void setPhone(String phone) {
        SPUtils.saveString(context, "phone", phone);
    }
    public void setIsCharit(String is_Charit) {
        SPUtils.saveString(context, "is_Charit", is_Charit);
    }

    /**
     * Stores under the "User_Name" key, which getGroupName reads; setUserName and getUserName use
     * the "Group_name" key instead.
     */
    public void setGroupName(String User_Name) {
        SPUtils.saveString(context, "User_Name", User_Name);
    }
    public String getGroupName() {
        return  SPUtils.getString(context, "User_Name", "0");
    }
    public void setUserName(String Group_Name) {
        SPUtils.saveString(context, "Group_name", Group_Name);
    }
    public void setNigName(String Nig_Name) {
        SPUtils.saveString(context, "Nig_name", Nig_Name);
    }
    public String getNigName() {
        return  SPUtils.getString(context, "Nig_name", "0");
    }
    public String getUserName() {
        return  SPUtils.getString(context, "Group_name", "0");
    }

    public void setAvatarIcon(String UserName) {
        SPUtils.saveString(context, "avatar", UserName);
    }
    public String getAvatarIcon() {
        return  SPUtils.getString(context, "avatar", "0");
    }

    public void setOrgan(String organ) {
        SPUtils.saveString(context, "organ", organ);
    }
    public String getOrgan() {
        return  SPUtils.getString(context, "organ", "0");
    }

    public String getUser_id() {
        return  SPUtils.getString(context, "User_Id", "0");
    }

    public String getPhone() {
        return  SPUtils.getString(context, "phone", "0");
    }

    public final String getToken() {
        // Delegates to AppGlobal, so the token has a single source, the "TOKEN" key, and reads ""
        // when it is unset.
        return AppGlobal.getInstance().getToken();
    }

    public String getIsCharit() {
        return  SPUtils.getString(context, "is_Charit", "0");
    }

    public void setLocationEntity(LocationEntity lacation) {
        // Hands the given entity to LocationEntity.setLocation, the same store the location
        // listener fills; the new instance only serves to reach that call.
        LocationEntity entity = new LocationEntity();
        entity.setLocation(lacation);
    }

    private void initLocation(){
        mLocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        // The listener is attached before startLocation so the first fix is delivered to it.
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The 2000 ms interval has little effect, because the listener stops the client after its
        // first callback.
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // A fix is accepted only when getErrorCode() is 0. Any other code is logged and
                // nothing is stored.
                if (amapLocation.getErrorCode() == 0) {

                    LocationEntity location = new LocationEntity();
                    location.locationtype = amapLocation.getLocationType();
                    location.latitude = amapLocation.getLatitude();//获取纬度
                    location.longitude = amapLocation.getLongitude();//获取经度
                    // Only these two strings feed getLat and getLnt; the other fields go to
                    // LocationEntity alone.
                    lat = ""+amapLocation.getLatitude();
                    lnt = ""+amapLocation.getLongitude();
                    location.country = amapLocation.getCountry();//国家信息
                    location.city = amapLocation.getCity();//城市信息
                    location.address = amapLocation.getAddress();//地址信息
                    location.district = amapLocation.getDistrict();//城区信息
                    location.street = amapLocation.getStreet();//街道信息
                    location.province = amapLocation.getProvince();//省信息
                    location.accuracy = amapLocation.getAccuracy();//定位精度
                    LocationEntity.setLocation(location);
                    Log.e("kxflog", "lat;" + lat + " lnt;  " + lnt + "initData:  getLat  " + getLat() + " getLnt  " + getLnt());
                    LogUtil.e("定位成功", "latitude=" + location.latitude + "longitude" + location.longitude + "city" + location.city
                            + "address" + location.address);
                } else {
                    LogUtil.e("AmapError","location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
            // Runs after every callback, whether it brought a fix, an error or null, so each
            // startLocation yields one update.
            mLocationClient.stopLocation();
        }
    };

}

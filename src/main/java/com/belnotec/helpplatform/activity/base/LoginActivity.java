/*
 * Runs the login screen and also takes a single location fix when the screen loads. Taps on the
 * forgot-password and register links open other screens. The submit button checks the inputs, then
 * posts the account, password, push registration id and a freshly generated token. A response with
 * code 0 is parsed into a User that is stored in AppGlobal together with the same token, several
 * fields are copied into mApp, the login state is set, a Rong connection is opened and the screen
 * closes. The AMap listener writes coordinates and a LocationEntity into mApp and then stops
 * locating.
 */
package com.belnotec.helpplatform.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.LocationEntity;
import com.belnotec.helpplatform.entity.User;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.https.RongUtils;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.MD5Coding;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.SPUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

  private EditText etName;
  private EditText etPwd;

  /**
   * Used as the log tag and as the tag passed to cancelAll in onStop.
   */
  private static final String TAG = "LoginActivity";

  /**
   * Both are created in initLocation, which initData calls, so they stay null until then.
   */
  private AMapLocationClientOption mLocationOption = null;
  private AMapLocationClient mLocationClient = null;

  @Override
  protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.activity_login, null, false);
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    setTitle("登录");
    etName = (EditText) findViewById(R.id.login_et_name);
    etPwd = (EditText) findViewById(R.id.login_et_pwd);
    TextView tvForgetpwd = (TextView) findViewById(R.id.login_tv_forgetpwd);
    View tvNewregist = findViewById(R.id.login_tv_newregist);
    View btnCommit = findViewById(R.id.login_btn_commit);

    tvForgetpwd.setOnClickListener(this);
    tvNewregist.setOnClickListener(this);
    btnCommit.setOnClickListener(this);
  }

  @Override
  protected void initData() {
    initLocation();
  }

  @Override protected void click(View v) {
    Intent intent;
    switch (v.getId()) {
      case R.id.login_tv_forgetpwd:
        intent = new Intent(LoginActivity.this, ForgetpwdActivity.class);
        // "login" makes ForgetpwdActivity show its forgot-password title instead of the
        // change-password one.
        intent.putExtra("from", "login");
        startActivity(intent);
        break;
      case R.id.login_tv_newregist:
        ActivityTools.goNextActivity(this, RegisterTypeActivity.class);
        break;
      case R.id.login_btn_commit:
        if (PlatUtils.getEditStr(etName)) {
          ToastUtil.shortToast(this, "请输入帐号");
          return;
        }
        if (PlatUtils.getEditStr(etPwd)) {
          ToastUtil.shortToast(this, "请输入密码");
          return;
        }
        // With no network the click ends quietly, after both fields have passed their checks.
        if (!isNetworkAvailable()) {
          return;
        }

        // Generated once and declared final so the callback can store in AppGlobal the same token
        // that was sent with the request.
        final String token = MD5Coding.getToken();
        Map<String, String> map = new HashMap<>();
        map.put("account", etName.getText().toString().trim());
        map.put("password", etPwd.getText().toString().trim());
        // The push registration id is read from preferences under "RegistrationID", and an empty
        // string is sent when it has not been stored.
        map.put("regid", SPUtils.getString(this, "RegistrationID", ""));
        map.put("token", token);
        mRequestQueue.add(new PlatRequest(this, "https://www.helpsite.example/index.php?g=client&m=member&a=login", map, null, new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            Log.e(TAG, "login  onResponse: " + JsonUtils.getJsonInt(response, "code"));
            if (JsonUtils.getJsonInt(response, "code") == 0) {
              ToastUtil.shortToast(LoginActivity.this, "登录成功");
              // data holds the JSON text of the "data" field, which is read twice: Gson turns it
              // into a User, and JsonUtils pulls single keys out of it for mApp.
              String data = JsonUtils.getJsonStr(response, "data");
              User user = new Gson().fromJson(data, User.class);
              AppGlobal.getInstance().setUser(user);//赋值给单例模式对象
              AppGlobal.getInstance().setToken(token);
              mApp.setUser_id(JsonUtils.getJsonStr(data, "user_id"));
              mApp.setIsCharit(JsonUtils.getJsonStr(data, "is_charit"));
              mApp.setPhone(JsonUtils.getJsonStr(data, "phone"));
              mApp.setGroupName(JsonUtils.getJsonStr(data, "group_name"));
              // The login flag is set after the id, charity flag, phone and group name are stored,
              // and the remaining profile fields are copied after it.
              mApp.setLoginState(true);

              mApp.setOrgan(JsonUtils.getJsonStr(data, "organ"));
              mApp.setUserName(JsonUtils.getJsonStr(data, "username"));

              mApp.setAvatarIcon(JsonUtils.getJsonStr(data, "avatar"));
              mApp.setNigName(JsonUtils.getJsonStr(data, "nickname"));

              // The Rong token comes from the parsed User, so the connection uses the credentials
              // of the account that just logged in.
              RongUtils.connect(LoginActivity.this, user.ryToken);  //连接融云

              finish();
            } else {
              ToastUtil.shortToast(LoginActivity.this, JsonUtils.getJsonStr(response, "desc"));
            }
          }
        }));
        break;
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Requests carrying TAG are dropped when the screen is no longer visible, so their callbacks
    // do not run once it has stopped.
    mRequestQueue.cancelAll(TAG);
  }

  /**
   * 高德定位
   */
  private void initLocation() {
    // The application object serves as the client's context.
    mLocationClient = new AMapLocationClient(mApp);
    mLocationOption = new AMapLocationClientOption();
    //设置定位监听
    mLocationClient.setLocationListener(mLocationListener);
    //设置为高精度定位模式
    mLocationOption.setLocationMode(
        AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    //设置定位间隔,单位毫秒
    mLocationOption.setInterval(2000);

    mLocationClient.setLocationOption(mLocationOption);
    mLocationClient.startLocation();
  }

  //声明AMapLocationListener接口对象
  public AMapLocationListener mLocationListener = new AMapLocationListener() {
    // Every callback ends by stopping location, including a null location or an error code, so a
    // failed first fix is not retried here.
    @Override public void onLocationChanged(AMapLocation aMapLocation) {
      if (aMapLocation != null) {
        // An error code of 0 marks a valid fix, and only then is mApp updated.
        if (aMapLocation.getErrorCode() == 0) {
          LocationEntity entity = new LocationEntity();
          entity.locationtype = aMapLocation.getLocationType();
          entity.latitude = aMapLocation.getLatitude();
          entity.longitude = aMapLocation.getLongitude();
          // Coordinates are also kept as strings through concatenation, for example 31.2304
          // becomes "31.2304", and passed to setLat and setLnt.
          String lattue = aMapLocation.getLatitude() + "";
          String lont = aMapLocation.getLongitude() + "";
          entity.country = aMapLocation.getCountry();//国家信息
          entity.city = aMapLocation.getCity();
          entity.address = aMapLocation.getAddress();
          entity.district = aMapLocation.getDistrict();
          entity.street = aMapLocation.getStreet();
          entity.province = aMapLocation.getProvince();
          entity.accuracy = aMapLocation.getAccuracy();
          mApp.setLat(lattue);
          mApp.setLnt(lont);
          mApp.setLocationEntity(entity);
          Log.e(TAG, "onLocationChanged: " + aMapLocation.toStr());
        } else {
          //定位失败
          LogUtil.e("AmapError",
              "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
        }
      }
      // 关闭定位
      mLocationClient.stopLocation();
    }
  };
}

/*
 * First step of publishing or editing a help project. It collects the title, target amount,
 * urgency, dates, region, address, person in charge, phone, intro and donor count, checks them,
 * and forwards them in a Bundle to ReleaseProjectDetails02Activity. When the launching extras
 * carry an "id", it fetches that project from the server and fills the form. Region and map
 * address come back through onActivityResult with request codes 9 and 10. The person in charge
 * arrives as an ObjContactsBean over EventBus, which is registered in initView and unregistered in
 * onDestroy.
 */
package com.belnotec.helpplatform.activity.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.MapLatLngActivity;
import com.belnotec.helpplatform.activity.home.ObjContactsActivity;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.EditProjectDetailEntity;
import com.belnotec.helpplatform.event.ObjContactsBean;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.TimeUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.utils.VerifyRegular;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

public class ReleaseProjectDetails01Activity extends BaseActivity {

    private ImageButton ibSwitch;
    /**
     * Urgency flag flipped by the switch button or set from the server's emergency field; it is
     * sent to the next step as "1" or "0".
     */
    private boolean urgent_switch = false;

    private EditText etProjectName;      // 项目标题
    private EditText etMoney;            // 目标金额
    private TextView tvStartTime;        // 预计启动时间
    private TextView tvStopTime;         // 预计结束时间
    private TextView tvArea;             // 所在区域
    private EditText tvDetailAddress;      // 详细地址
    private TextView etLinkedman;        // *负责人
    private EditText etMobile;           // *联系方式
    private EditText etDeclaration;      // *项目简介
    private EditText mujuanNumEd;           // 募捐人数

    /**
     * Ids are what the next step submits, while the names feed the map screen; requestDetail sets
     * provinceId, cityId and city but leaves province untouched.
     */
    private String provinceId;
    private String province;
    private String cityId;
    private String city;
    /**
     * Coordinates come from the map result or from the loaded project and are forwarded unchanged.
     */
    private String lat;
    private String lng;

    /**
     * Replaced by requestDetail or by each EventBus delivery; the next step reads its url and jj
     * for the avatar and description.
     */
    private ObjContactsBean objContactsBean;

    private EditText jigouNameEd;           // 机构名称
    private EditText jigouPhoneEd;           // 机构电话

    private EditProjectDetailEntity entity;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_release_project_details01_new, null, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so a finished activity stops receiving contact
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registration must happen before the contacts screen can post, or onDataSynEvent never
        // fires.
        EventBus.getDefault().register(this);
        setTitle("项目信息");
        ibSwitch = (ImageButton) findViewById(R.id.release_project_details01_ib_urgent_switch);
        etProjectName = (EditText) findViewById(R.id.release_project_details01_et_projectname);
        etMoney = (EditText) findViewById(R.id.release_project_details01_et_money);
        tvDetailAddress = (EditText) findViewById(R.id.release_project_details01_tv_detailaddress);
        etLinkedman = (TextView) findViewById(R.id.release_project_details01_et_linkedman);
        findViewById(R.id.ll_linkedman).setOnClickListener(this);
        etMobile = (EditText) findViewById(R.id.release_project_details01_et_mobile);
        etDeclaration = (EditText) findViewById(R.id.release_project_details01_et_declaration);
        tvStartTime = (TextView) findViewById(R.id.release_project_details01_tv_starttime);
        tvStopTime = (TextView) findViewById(R.id.release_project_details01_tv_stoptime);
        tvArea = (TextView) findViewById(R.id.release_project_details01_tv_area);
        mujuanNumEd = (EditText) findViewById(R.id.release_project_details01_et_banum);

        jigouNameEd = (EditText) findViewById(R.id.release_project_details01_et_jigouname);
        jigouPhoneEd = (EditText) findViewById(R.id.release_project_details01_et_jigouphone);

        ibSwitch.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvStopTime.setOnClickListener(this);
        tvArea.setOnClickListener(this);
        // The address field starts as a tap target that opens the map rather than a text input.
        tvDetailAddress.setOnClickListener(this);
        findViewById(R.id.release_project_details01_btn_next).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The field is locked so a tap opens the map instead of the keyboard; onActivityResult
        // unlocks it only for the "美国" province.
        tvDetailAddress.setCursorVisible(false);
        tvDetailAddress.setFocusable(false);
        tvDetailAddress.setFocusableInTouchMode(false);
        tvDetailAddress.setOnClickListener(this);

        // Default dates: start three days ahead, end three months ahead; loaded project dates
        // overwrite them.
        tvStartTime.setText(TimeUtils.getThreeDayLater());
        tvStopTime.setText(TimeUtils.getThreeMonthLater());

        // 编辑已有项目时加载详情
        if (getIntent().getExtras().getString("id")!=null) {
            if (mApp.isLogin()) {
                requestDetail();
            }
        }
    }

    /**
     * Posts id, user_id and token. On code 0 it parses "data" into an EditProjectDetailEntity and
     * fills every field; on any other code it shows the server's "desc". Exceptions are printed
     * and the form is left as it was.
     */
    private void requestDetail() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("id",getIntent().getExtras().getString("id"));
        paramsMap.put("user_id", mApp.getUser_id());
        paramsMap.put("token", mApp.getToken());
        mRequestQueue.add(new PlatRequest(this, "https://www.platform.example/index.php?g=client&m=publish&a=projectDetail", paramsMap, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    int code = JsonUtils.getJsonInt(response, "code");
                    if (code == 0) {
                        entity = new Gson().fromJson(JsonUtils.getJsonStr(response, "data"), EditProjectDetailEntity.class);
                        // Copying ids and coordinates lets the next step resubmit the same
                        // location unless the user picks a new region or map point.
                        provinceId = entity.province;
                        cityId = entity.city;
                        city = entity.cityName;
                        lng = entity.lng;
                        lat = entity.lat;
                        // Only the exact string "1" counts as urgent; any other value, null
                        // included, shows the switch closed.
                        if ("1".equals(entity.emergency)) {
                            urgent_switch = true;
                            ibSwitch.setBackgroundResource(R.mipmap.switch_open);
                        } else {
                            urgent_switch = false;
                            ibSwitch.setBackgroundResource(R.mipmap.switch_close);
                        }
                        etProjectName.setText(entity.subtitle);
                        etMoney.setText(entity.money);
                        etLinkedman.setText(entity.consigne);
                        etMobile.setText(entity.phone);
                        // Names are joined with no separator here, while a fresh area pick joins
                        // them with two spaces.
                        tvArea.setText(entity.provinceName+entity.cityName);
                        tvDetailAddress.setText(entity.address);

                        // Server dates are passed through DateHelper.parseStr2Date with the
                        // "yyyy-MM-dd" pattern before display.
                        tvStartTime.setText(DateHelper.parseStr2Date(entity.startdate,"yyyy-MM-dd"));
                        tvStopTime.setText(DateHelper.parseStr2Date(entity.enddate,"yyyy-MM-dd"));
                        etDeclaration.setText(entity.intro);
                        mujuanNumEd.setText(entity.charit_num);
                        // A bean is rebuilt from the consigne fields so the contacts screen can be
                        // prefilled and the next step gets the avatar and description.
                        objContactsBean = new ObjContactsBean();
                        objContactsBean.name = entity.consigne;
                        objContactsBean.jj = entity.consigne_desc;
                        objContactsBean.url = entity.consigne_avatar;
                    } else {
                        ToastUtil.shortToast(ReleaseProjectDetails01Activity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            // Toggling keeps the flag and the switch background in step.
            case R.id.release_project_details01_ib_urgent_switch:        // 紧急开关
                if (urgent_switch) {
                    urgent_switch = false;
                    ibSwitch.setBackgroundResource(R.mipmap.switch_close);
                } else {
                    urgent_switch = true;
                    ibSwitch.setBackgroundResource(R.mipmap.switch_open);
                }
                break;
            case R.id.release_project_details01_tv_area:                // 所在区域
                Bundle bundle1 = new Bundle();
                // Request code 9 routes the picked region to the first case of onActivityResult.
                bundle1.putString("type", "02");
                ActivityTools.goNextActivityForResult(this, AreaRegisterActivity.class, bundle1, 9);
                break;
            case R.id.release_project_details01_tv_detailaddress:            // 详细地址
                // A city must be known, from an area pick or a loaded project, before the map can
                // be opened with it.
                if (city == null) {
                    ToastUtil.shortToast(this, "请选择区域");
                    return;
                }
                Bundle bundle3 = new Bundle();
                bundle3.putString("city", city);
                bundle3.putString("province", province);
                ActivityTools.goNextActivityForResult(this, MapLatLngActivity.class, bundle3, 10);
                break;
            case R.id.release_project_details01_btn_next:            // 下一步
                // Checks run in display order and stop at the first failure with its own toast; a
                // true result from the PlatUtils helpers is treated as a missing value.
                if (PlatUtils.getEditStr(etProjectName)) {
                    ToastUtil.shortToast(this, "请输入项目标题");
                    return;
                }
                if (PlatUtils.getEditStr(etMoney)) {
                    ToastUtil.shortToast(this, "请输入目标金额");
                    return;
                }
                if (PlatUtils.getTextViewStr(tvStartTime)) {
                    ToastUtil.shortToast(this, "请选择预计启动时间");
                    return;
                }
                if (PlatUtils.getTextViewStr(tvStopTime)) {
                    ToastUtil.shortToast(this, "请选择预计结束时间");
                    return;
                }
                if (PlatUtils.getTextViewStr(tvArea)) {
                    ToastUtil.shortToast(this, "请选择项目所在地区");
                    return;
                }
                if (PlatUtils.getTextViewStr(tvDetailAddress)) {
                    ToastUtil.shortToast(this, "请定位详细地址");
                    return;
                }
                // The person in charge is a TextView filled only by contact selection or a loaded
                // project, so its trimmed text is checked directly.
                if (etLinkedman.getText().toString().trim().equals("")) {
                    ToastUtil.shortToast(this, "请编辑负责人");
                    return;
                }
                if (PlatUtils.getEditStr(etMobile)) {
                    ToastUtil.shortToast(this, "请输入负责人联系方式");
                    return;
                }
                // A filled phone must also pass VerifyRegular.isMobileNO before the step can
                // continue.
                if (!VerifyRegular.isMobileNO(etMobile.getText().toString().trim())) {
                    ToastUtil.shortToast(this, "请输入正确的手机号");
                    return;
                }
                if (PlatUtils.getEditStr(etDeclaration)) {
                    ToastUtil.shortToast(this, "请输入项目简介");
                    return;
                }

                Bundle bundle = new Bundle();
                // The isEdit flag and id tell the second step it is updating an existing project.
                if (getIntent().getExtras().getString("id")!=null) {
                    bundle.putBoolean("isEdit", true);
                    bundle.putString("id", getIntent().getExtras().getString("id"));
                }
                // cid and ctype are passed through unchanged from the launching extras.
                bundle.putString("cid", getIntent().getExtras().getString("cid"));
                bundle.putString("ctype", getIntent().getExtras().getString("ctype"));
                bundle.putString("title", etProjectName.getText().toString().trim());
                bundle.putString("money", etMoney.getText().toString().trim());
                bundle.putString("emergency", urgent_switch ? "1" : "0");
                bundle.putString("startdate", tvStartTime.getText().toString().trim());
                bundle.putString("enddate", tvStopTime.getText().toString().trim());
                // Region ids, not display names, go to the next step.
                bundle.putString("province", provinceId);
                bundle.putString("city", cityId);
                bundle.putString("address", tvDetailAddress.getText().toString().trim());
                bundle.putString("lat", lat);
                bundle.putString("lng", lng);
                bundle.putString("consigne_avatar", objContactsBean.url);
                bundle.putString("consigne_desc", objContactsBean.jj);
                bundle.putString("consigne", etLinkedman.getText().toString().trim());
                bundle.putString("phone", etMobile.getText().toString().trim());
                bundle.putString("intro", etDeclaration.getText().toString().trim());
                // The donor count is not validated and may be forwarded as an empty string.
                bundle.putString("mujuanNum",mujuanNumEd.getText().toString().trim());
                ActivityTools.goNextActivity(this, ReleaseProjectDetails02Activity.class, bundle);
                break;
            case R.id.ll_linkedman:        // 联系人
                Intent intent = new Intent(this, ObjContactsActivity.class);
                // The contacts screen is prefilled only when a non-empty name exists; its choice
                // returns through onDataSynEvent, not onActivityResult.
                if (objContactsBean != null && objContactsBean.name != null && !objContactsBean.name.equals("")) {
                    intent.putExtra("name", objContactsBean.name);
                    intent.putExtra("jj", objContactsBean.jj);
                    intent.putExtra("url", objContactsBean.url);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so earlier region and address values stay.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9:
                    // The area picker returns both ids and names; the names are shown with two
                    // spaces, e.g. "P  C".
                    provinceId = data.getStringExtra("provinceId");
                    cityId = data.getStringExtra("cityId");
                    province = data.getStringExtra("province");
                    city = data.getStringExtra("city");
                    tvArea.setText(province + "  " + city);
                    // 美国地址手动输入，其他地区通过地图定位
                    if (TextUtils.equals(province, "美国")) {
                        tvDetailAddress.setFocusable(true);
                        tvDetailAddress.setCursorVisible(true);
                        tvDetailAddress.setFocusableInTouchMode(true);
                        tvDetailAddress.requestFocus();
                        tvDetailAddress.setOnClickListener(null);
                    } else {
                        tvDetailAddress.setCursorVisible(false);
                        tvDetailAddress.setFocusable(false);
                        tvDetailAddress.setFocusableInTouchMode(false);
                        tvDetailAddress.setOnClickListener(this);
                    }
                    break;
                case 10:
                    // The local city shadows the field, so the selected region city is unchanged;
                    // the shown text is city plus address, e.g. "C" and "Road 1" give "CRoad 1".
                    lat = data.getStringExtra("lat");
                    lng = data.getStringExtra("lng");
                    String address = data.getStringExtra("address");
                    String city = data.getStringExtra("city");
                    tvDetailAddress.setText(city + address);
                    break;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onDataSynEvent(ObjContactsBean bean) {
        this.objContactsBean = bean;
        etLinkedman.setText(objContactsBean.name);
    }
}

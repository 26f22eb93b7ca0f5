/*
 * Collects the first page of an activity to publish or edit (title, four dates, area, located
 * address, contact, head count, declaration and notice) and passes all of it in a Bundle to
 * ReleaseActiveDetails02Activity. When the launching Intent carries an "id" and the user is logged
 * in, initData fetches that activity from the server and fills the form. It also keeps the
 * province and city ids and the coordinates in fields. The area, map address and related project
 * pickers report back through onActivityResult under request codes 9, 10 and 44. Those results
 * update the same fields the next-step handler reads. The next button runs a fixed chain of
 * checks, including ifDateCorrect, and stops at the first failure with a toast.
 */
package com.belnotec.helpplatform.activity.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.MapLatLngActivity;
import com.belnotec.helpplatform.activity.home.ObjContactsActivity;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.EditActiveDetailEntity;
import com.belnotec.helpplatform.event.ObjContactsBean;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.DialogUtil;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.utils.VerifyRegular;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布活动1
 *
 */
public class ReleaseActiveDetails01Activity extends BaseActivity {

    private EditText etActiveTitle;
    /**
     * An EditText used as a picker: initData makes it non-focusable so that a tap opens the map
     * screen, and the area result under code 9 can switch it to typed input.
     */
    private EditText tvDetailAddress;
    private EditText etLinkedman;
    private EditText etMobile;
    private EditText etPeopleNo;
    private EditText etDeclaration;
    private EditText etNotice;
    private TextView tvRelaProject;
    private TextView tvActiveStartTime;
    private TextView tvActiveStopTime;
    private TextView tvSignStartTime;
    private TextView tvSignStopTime;
    private TextView tvArea;//所在地区

    /**
     * Starts as an empty string so it can go into bundles before any project is chosen; only the
     * request code 44 result replaces it.
     */
    private String projectid = ""; //关联项目id

    private ObjContactsBean objContactsBean;//联系人
    /**
     * Null until either the detail response or the area result (code 9) sets it; the next-step
     * bundle sends it as "city".
     */
    private String cityId;//城市id
    /**
     * Set in the same two places as cityId and sent as "province" in the next-step bundle.
     */
    private String provinceId;//省份id
    /**
     * Names rather than ids. A non-null city enables the map picker, and both names are passed to
     * MapLatLngActivity. In edit mode the detail response fills only city, so province stays null
     * until an area is picked.
     */
    private String province, city; //代表省份和城市名称
    /**
     * Kept as strings from the map result (code 10) or the detail response and forwarded unchanged
     * with lng.
     */
    private String lat; //地址经纬度
    private String lng;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        // A null root with attachToRoot false returns the layout's own root view, unattached.
        return inflater.inflate(R.layout.activity_release_active_details01, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("活动信息");
        etActiveTitle = findViewById(R.id.release_active_details01_et_activename);
        tvDetailAddress = findViewById(R.id.release_active_details01_tv_detailaddress);
        etLinkedman = findViewById(R.id.release_active_details01_et_linkedman);
        etMobile = findViewById(R.id.release_active_details01_et_mobile);
        // The contact row, not the contact field, is the click target; it opens
        // ObjContactsActivity with startActivity, so no result comes back to onActivityResult.
        findViewById(R.id.ll_linkedman).setOnClickListener(this);
        etPeopleNo = findViewById(R.id.release_active_details01_et_people);
        etDeclaration = findViewById(R.id.release_active_details01_et_declaration);
        etNotice = findViewById(R.id.release_active_details01_et_notice);
        tvRelaProject = findViewById(R.id.release_active_details01_tv_project);
        tvActiveStartTime = findViewById(R.id.release_active_details01_tv_starttime_active);
        tvActiveStopTime = findViewById(R.id.release_active_details01_tv_stoptime_active);
        tvSignStartTime = findViewById(R.id.release_active_details01_tv_starttime_sign);
        tvSignStopTime = findViewById(R.id.release_active_details01_tv_stoptime_sign);
        tvArea = findViewById(R.id.release_active_details01_tv_address);

        tvActiveStartTime.setOnClickListener(this);
        tvActiveStopTime.setOnClickListener(this);
        tvSignStartTime.setOnClickListener(this);
        tvSignStopTime.setOnClickListener(this);
        tvArea.setOnClickListener(this);
        tvDetailAddress.setOnClickListener(this);
        // All of these listeners are this activity; click(View) dispatches them by view id.
        tvRelaProject.setOnClickListener(this);

        findViewById(R.id.release_active_details01_btn_next).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //设置输入框不可编辑
        tvDetailAddress.setCursorVisible(false);
        // The three calls together keep the keyboard and cursor away, so a tap only fires the
        // click listener that opens the map.
        tvDetailAddress.setFocusable(false);
        tvDetailAddress.setFocusableInTouchMode(false);

        //编辑
        if (getIntent().getExtras().getString("id") != null && mApp.isLogin()) {
            requestDetail();
        }
    }

    private void requestDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getExtras().getString("id"));
        params.put("user_id", mApp.getUser_id());
        params.put("token", mApp.getToken());
        // Queues a request to the activity detail endpoint with the id, user and token; the
        // anonymous listener below handles the response text.
        mRequestQueue.add(new PlatRequest(this, "https://www.platform.example/index.php?g=client&m=publish&a=activityDetail", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A code of 0 means success; any other code shows the server's "desc" text and
                    // leaves the form untouched.
                    int code = JsonUtils.getJsonInt(response, "code");
                    if (code == 0) {
                        Gson gson = new Gson();
                        String result = JsonUtils.getJsonStr(response, "data");
                        EditActiveDetailEntity editActiveDetailEntity = gson.fromJson(result, EditActiveDetailEntity.class);
                        //保存省份和城市id
                        provinceId = editActiveDetailEntity.province;
                        cityId = editActiveDetailEntity.city;
                        city = editActiveDetailEntity.cityName;
                        lng = editActiveDetailEntity.lng;
                        lat = editActiveDetailEntity.lat;
                        etActiveTitle.setText(editActiveDetailEntity.title);
                        // Dates are shown through DateHelper.parseStr2Date with "yyyy-MM-dd", the
                        // same pattern ifDateCorrect parses, so loaded dates can be checked
                        // without being re-picked.
                        tvActiveStartTime.setText(DateHelper.parseStr2Date(editActiveDetailEntity.startdate, "yyyy-MM-dd"));
                        tvActiveStopTime.setText(DateHelper.parseStr2Date(editActiveDetailEntity.enddate, "yyyy-MM-dd"));
                        tvSignStartTime.setText(DateHelper.parseStr2Date(editActiveDetailEntity.signup_sdate, "yyyy-MM-dd"));
                        tvSignStopTime.setText(DateHelper.parseStr2Date(editActiveDetailEntity.signup_edate, "yyyy-MM-dd"));
                        // Here the province and city names are joined with no separator, while the
                        // code 9 result joins them with two spaces; later code only tests tvArea
                        // for emptiness.
                        tvArea.setText(editActiveDetailEntity.provinceName + editActiveDetailEntity.cityName);
                        tvDetailAddress.setText(editActiveDetailEntity.address);
                        // Only the project title is shown; projectid stays "" unless a project is
                        // chosen again through request code 44.
                        tvRelaProject.setText(editActiveDetailEntity.project);
                        etLinkedman.setText(editActiveDetailEntity.consigne);
                        etMobile.setText(editActiveDetailEntity.phone);
                        etPeopleNo.setText(editActiveDetailEntity.num);
                        etDeclaration.setText(editActiveDetailEntity.declaration);
                        etNotice.setText(editActiveDetailEntity.notice);

                    } else {
                        ToastUtil.shortToast(ReleaseActiveDetails01Activity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    // A thrown exception, for example from a missing "data" object, is only
                    // printed, so the form may stay partly filled.
                    e.printStackTrace();
                }
            }
        }));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void click(View v) {
        Bundle bundle;
        switch (v.getId()) {
            // Each date TextView is handed to DialogUtil.showTimeDialog as its target;
            // ifDateCorrect later parses that view's text as yyyy-MM-dd.
            case R.id.release_active_details01_tv_starttime_active:   //选择活动开始时间
                DialogUtil.showTimeDialog(this, tvActiveStartTime);
                break;
            case R.id.release_active_details01_tv_stoptime_active:   //选择活动结束时间
                DialogUtil.showTimeDialog(this, tvActiveStopTime);
                break;
            case R.id.release_active_details01_tv_starttime_sign:   //选择报名开始时间
                DialogUtil.showTimeDialog(this, tvSignStartTime);
                break;
            case R.id.release_active_details01_tv_stoptime_sign:   //选择报名结束时间
                DialogUtil.showTimeDialog(this, tvSignStopTime);
                break;
            case R.id.release_active_details01_tv_project:
                bundle = new Bundle();
                // Forwards the incoming cid and the current projectid; request code 44 matches the
                // onActivityResult branch that stores the chosen project.
                bundle.putString("cid", getIntent().getExtras().getString("cid"));
                bundle.putString("projectid", projectid);
                ActivityTools.goNextActivityForResult(ReleaseActiveDetails01Activity.this, SelectRelaProjectActivity.class, bundle, 44);
                break;
            case R.id.ll_linkedman:
                //选择联系人（代选联系人）
                Intent intent = new Intent(ReleaseActiveDetails01Activity.this, ObjContactsActivity.class);
                startActivity(intent);
                break;
            case R.id.release_active_details01_btn_next:  //下一步
                //检查有效值
                if (PlatUtils.getEditStr(etActiveTitle)) {
                    ToastUtil.shortToast(this, "请输入活动标题");
                    return;
                }
                if (PlatUtils.getTextViewStr(tvActiveStartTime)) {
                    ToastUtil.shortToast(this, "请选择活动开始时间");
                    return;
                }
                if (PlatUtils.getTextViewStr(tvActiveStopTime)) {
                    ToastUtil.shortToast(this, "请选择活动结束时间");
                    return;
                }
                if (PlatUtils.getTextViewStr(tvSignStartTime)) {
                    ToastUtil.shortToast(this, "请选择报名开始时间");
                    return;
                }
                if (PlatUtils.getTextViewStr(tvSignStopTime)) {
                    ToastUtil.shortToast(this, "请选择报名结束时间");
                    return;
                }
                // The date order is checked only after the four date presence checks, and a false
                // result ends the handler; ifDateCorrect has already shown its own toast.
                if (!ifDateCorrect()) return;
                if (PlatUtils.getTextViewStr(tvArea)) {
                    ToastUtil.shortToast(this, "请选择活动所在地区");
                    return;
                }
                if (PlatUtils.getTextViewStr(tvDetailAddress)) {
                    ToastUtil.shortToast(this, "请定位详细地址");
                    return;
                }
                // The contact check is written inline: trimmed text equal to "" is rejected.
                if (etLinkedman.getText().toString().trim().equals("")) {
                    ToastUtil.shortToast(this, "请输入联系人");
                    return;
                }
                if (PlatUtils.getEditStr(etMobile)) {
                    ToastUtil.shortToast(this, "请输入联系方式");
                    return;
                }
                // A non-empty number must also pass VerifyRegular.isMobileNO on its trimmed text.
                if (!VerifyRegular.isMobileNO(etMobile.getText().toString().trim())) {
                    ToastUtil.shortToast(this, "请输入正确的手机号");
                    return;
                }
                if (PlatUtils.getEditStr(etPeopleNo)) {
                    ToastUtil.shortToast(this, "请输入人数限制");
                    return;
                }
                // etDeclaration has no check, so an empty declaration is sent on as "".
                if (PlatUtils.getEditStr(etNotice)) {
                    ToastUtil.shortToast(this, "请输入活动须知");
                    return;
                }
                bundle = new Bundle();
                // An incoming "id" marks this as an edit, so both "isEdit" and the id are
                // forwarded; a new activity gets neither key.
                if (getIntent().getExtras().getString("id") != null) {
                    bundle.putBoolean("isEdit", true);
                    bundle.putString("id", getIntent().getExtras().getString("id"));
                }
                bundle.putString("cid", getIntent().getExtras().getString("cid"));
                bundle.putString("ctype", getIntent().getExtras().getString("ctype"));
                bundle.putString("title", etActiveTitle.getText().toString().trim());
                bundle.putString("startdate", tvActiveStartTime.getText().toString().trim());
                bundle.putString("enddate", tvActiveStopTime.getText().toString().trim());
                bundle.putString("signup_sdate", tvSignStartTime.getText().toString().trim());
                bundle.putString("signup_edate", tvSignStopTime.getText().toString().trim());
                // The ids and coordinates come from fields filled by the detail response or the
                // pickers; the names on screen are not sent.
                bundle.putString("province", provinceId);
                bundle.putString("city", cityId);
                bundle.putString("address", tvDetailAddress.getText().toString().trim());
                bundle.putString("lat", lat);
                bundle.putString("lng", lng);
                bundle.putString("consigne", etLinkedman.getText().toString().trim());
                bundle.putString("phone", etMobile.getText().toString().trim());
                bundle.putString("num", etPeopleNo.getText().toString().trim());
                bundle.putString("declaration", etDeclaration.getText().toString().trim());
                bundle.putString("notice", etNotice.getText().toString().trim());
                bundle.putString("projectid", projectid);
                // Started without a result, so this screen keeps its state if the user returns.
                ActivityTools.goNextActivity(ReleaseActiveDetails01Activity.this, ReleaseActiveDetails02Activity.class, bundle);
                break;

            case R.id.release_active_details01_tv_address:   //选择所在地区
                bundle = new Bundle();
                // Opens the area picker with type "02"; request code 9 matches the branch that
                // stores the province and city ids and names.
                bundle.putString("type", "02");
                ActivityTools.goNextActivityForResult(ReleaseActiveDetails01Activity.this, AreaRegisterActivity.class, bundle, 9);
                break;

            case R.id.release_active_details01_tv_detailaddress:  //详细地址
                // The map needs a city, which only the code 9 result or the detail response sets.
                if (city == null) {
                    ToastUtil.shortToast(this, "请选择区域");
                    return;
                }
                bundle = new Bundle();
                bundle.putString("city", city);
                bundle.putString("province", province);
                // Request code 10 matches the branch that stores lat, lng and the address text.
                ActivityTools.goNextActivityForResult(ReleaseActiveDetails01Activity.this, MapLatLngActivity.class, bundle, 10);
                break;
        }
    }

    boolean isUSA = false;

    /**
     * 判断时间是否正确
     */
    private boolean ifDateCorrect() {
        String tv_starttime_active = tvActiveStartTime.getText().toString().trim();
        String tv_starttime_sign = tvSignStartTime.getText().toString().trim();
        String tv_stoptime_active = tvActiveStopTime.getText().toString().trim();
        String tv_stoptime_sign = tvSignStopTime.getText().toString().trim();
        // The pattern must match both the text the date dialog writes and the text shown after
        // loading a detail.
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

        // Each Calendar starts at the current time and the parse overwrites it. If a parse throws,
        // the failure is only logged, and the calendar that failed and any after it keep the time
        // of this call.
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        Calendar c3 = Calendar.getInstance();
        Calendar c4 = Calendar.getInstance();

        try {
            c1.setTime(fmt.parse(tv_starttime_active));
            c2.setTime(fmt.parse(tv_starttime_sign));
            c3.setTime(fmt.parse(tv_stoptime_active));
            c4.setTime(fmt.parse(tv_stoptime_sign));
        } catch (ParseException e) {
            LogUtil.e("DATE", "时间格式不正确");
        }
        // Enforces sign-up start ≤ sign-up end ≤ activity start ≤ activity end, checked in this
        // order with one toast for the first violation. Equal dates pass because only compareTo <
        // 0 fails. For example, sign-up days 2 to 5 with activity days 5 to 6 passes, while an
        // activity starting on day 4 fails the third check.
        if (c4.compareTo(c2) < 0) {
            ToastUtil.shortToast(this, "报名结束时间不能小于报名开始时间");
            return false;
        } else if (c1.compareTo(c2) < 0) {
            ToastUtil.shortToast(this, "活动开始时间不能小于报名开始时间");
            return false;
        } else if (c1.compareTo(c4) < 0) {
            ToastUtil.shortToast(this, "活动开始时间不能小于报名结束时间");
            return false;
        } else if (c3.compareTo(c1) < 0) {
            ToastUtil.shortToast(this, "活动结束时间不能小于活动开始时间");
            return false;
        } else {
            return true;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied, so a cancelled picker leaves the fields as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9:  //选择地区
                    // Stores both ids and both names; a non-null city now lets the map picker
                    // open.
                    provinceId = data.getStringExtra("provinceId");
                    cityId = data.getStringExtra("cityId");
                    province = data.getStringExtra("province");
                    city = data.getStringExtra("city");
                    tvArea.setText(province + "  " + city);
                    // When the province equals the literal compared here, the address field
                    // becomes typeable, gains focus and loses its click listener, so no map opens.
                    // Otherwise it returns to picker mode with this activity as its listener.
                    // Because each pick resets both states, changing the area back and forth
                    // switches the mode each time.
                    if (TextUtils.equals(province, "美国")) {
                        tvDetailAddress.setFocusable(true);//设置可获得焦点
                        tvDetailAddress.setCursorVisible(true);//设置光标可见
                        tvDetailAddress.setFocusableInTouchMode(true);//设置可触摸
                        tvDetailAddress.requestFocus();
                        tvDetailAddress.setOnClickListener(null);
                        isUSA = true;
                    } else {
                        tvDetailAddress.setCursorVisible(false);
                        tvDetailAddress.setFocusable(false);
                        tvDetailAddress.setFocusableInTouchMode(false);
                        tvDetailAddress.setOnClickListener(this);
                        isUSA = true;
                    }
                    break;
                case 10: //选择地区地址
                    // Stores the coordinates and shows the returned city name directly followed by
                    // the address.
                    lat = data.getStringExtra("lat");
                    lng = data.getStringExtra("lng");
                    tvDetailAddress.setText(data.getStringExtra("city") + data.getStringExtra("address"));
                    break;
                case 44: {
                    // Stores the chosen project's id for the next-step bundle and shows its title.
                    projectid = data.getStringExtra("projectid");
                    tvRelaProject.setText(data.getStringExtra("projectTitle"));
                }
                break;

            }
        }
    }
}

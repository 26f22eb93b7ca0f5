/*
 * Collects a personal help request in a form and posts it to the server, either as a new entry or,
 * when the launch extras carry an "id", as an edit of an existing one. In edit mode initData fills
 * the form from the detail endpoint. The area picker and the image picker run as sub-activities,
 * and onActivityResult writes their results into provinceId, cityId and preview. release checks
 * the fields in screen order, stops at the first problem with a toast, then sends one map of
 * fields and closes the screen once the server answers code 0.
 */
package com.belnotec.helpplatform.activity.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.EditProjectDetailEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.TimeUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.belnotec.helpplatform.utils.VerifyRegular;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人求助：填写求助信息并发布（编辑时带 id）
 */
public class HelpPersonalActivity extends BaseActivity {

    private EditText etTitle;       // 求助标题
    private EditText etMoney;       // 求助金额
    private TextView tvArea;        // 所在区域
    private EditText etAddress;     // 详细地址
    private EditText etLinkedman;   // 联系人
    private EditText etMobile;      // 联系电话
    private EditText etIntro;       // 求助简介
    private EditText etContent;     // 求助详情
    private ImageView ivPictures;   // 求助图片

    /**
     * Set only from the edit-mode detail response or from the area picker result; release treats a
     * null cityId as no area chosen.
     */
    private String provinceId;
    private String cityId;
    /**
     * Image URLs picked so far. The whole list is handed to the picker and replaced by the list it
     * returns, and on release its first entry becomes the cover.
     */
    private ArrayList<String> preview = new ArrayList<String>();

    /**
     * Launch extras kept for release, which reads "id" to choose between create and edit, and
     * "cid" for the category.
     */
    private Bundle bundle;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_help_personal, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("个人求助");
        etTitle = (EditText) findViewById(R.id.help_personal_et_title);
        etMoney = (EditText) findViewById(R.id.help_personal_et_money);
        tvArea = (TextView) findViewById(R.id.help_personal_tv_area);
        etAddress = (EditText) findViewById(R.id.help_personal_et_address);
        etLinkedman = (EditText) findViewById(R.id.help_personal_et_linkedman);
        etMobile = (EditText) findViewById(R.id.help_personal_et_mobile);
        etIntro = (EditText) findViewById(R.id.help_personal_et_intro);
        etContent = (EditText) findViewById(R.id.help_personal_et_content);
        ivPictures = (ImageView) findViewById(R.id.help_personal_iv_pictures);
        tvArea.setOnClickListener(this);
        ivPictures.setOnClickListener(this);
        findViewById(R.id.help_personal_btn_release).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // getExtras is used without a null check, so this screen must be started with extras.
        bundle = getIntent().getExtras();
        // 编辑已有求助时加载详情
        if (bundle.getString("id") != null) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("id", bundle.getString("id"));
            paramsMap.put("user_id", mApp.getUser_id());
            paramsMap.put("token", mApp.getToken());
            mRequestQueue.add(new PlatRequest(this, "https://www.platform.example/index.php?g=client&m=publish&a=projectDetail", paramsMap, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (JsonUtils.getJsonInt(response, "code") == 0) {
                        EditProjectDetailEntity entity = new Gson().fromJson(JsonUtils.getJsonStr(response, "data"), EditProjectDetailEntity.class);
                        // Keeping the server's area ids lets the area check in release pass
                        // without picking the area again. Images are not filled here, so release
                        // still asks for pictures.
                        provinceId = entity.province;
                        cityId = entity.city;
                        etTitle.setText(entity.title);
                        etMoney.setText(entity.money);
                        // Province and city names are joined with two spaces, the same format
                        // onActivityResult uses for a picked area.
                        tvArea.setText(entity.provinceName + "  " + entity.cityName);
                        etAddress.setText(entity.address);
                        etLinkedman.setText(entity.consigne);
                        etMobile.setText(entity.phone);
                        etIntro.setText(entity.intro);
                        etContent.setText(entity.content);
                    } else {
                        ToastUtil.shortToast(HelpPersonalActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                }
            }));
        }
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.help_personal_tv_area:        // 所在区域
                Bundle bundle1 = new Bundle();
                bundle1.putString("type", "02");
                // Request code 9 is matched in onActivityResult to read the picked province and
                // city.
                ActivityTools.goNextActivityForResult(this, AreaRegisterActivity.class, bundle1, 9);
                break;
            case R.id.help_personal_iv_pictures:    // 求助图片
                Bundle bundle2 = new Bundle();
                bundle2.putStringArrayList("preview", preview);
                // The current list is passed in so the picker starts from what was already chosen;
                // request code 20 routes the returned list back into preview.
                ActivityTools.goNextActivityForResult(this, ImageOnlyMoreActivity.class, bundle2, 20);
                break;
            case R.id.help_personal_btn_release:    // 发布
                release();
                break;
        }
    }

    private void release() {
        // Each check returns with a prompt as soon as PlatUtils.getEditStr returns true for a
        // field, so one tap reports only the first problem.
        if (PlatUtils.getEditStr(etTitle)) {
            ToastUtil.shortToast(this, "请输入求助标题");
            return;
        }
        if (PlatUtils.getEditStr(etMoney)) {
            ToastUtil.shortToast(this, "请输入求助金额");
            return;
        }
        if (cityId == null) {
            ToastUtil.shortToast(this, "请选择所在地区");
            return;
        }
        if (PlatUtils.getEditStr(etAddress)) {
            ToastUtil.shortToast(this, "请输入详细地址");
            return;
        }
        if (PlatUtils.getEditStr(etLinkedman)) {
            ToastUtil.shortToast(this, "请输入联系人");
            return;
        }
        if (PlatUtils.getEditStr(etMobile)) {
            ToastUtil.shortToast(this, "请输入联系方式");
            return;
        }
        // The format check runs after the emptiness check, so a blank number gets the "enter"
        // prompt rather than the "invalid number" one.
        if (!VerifyRegular.isMobileNO(etMobile.getText().toString().trim())) {
            ToastUtil.shortToast(this, "请输入正确的手机号");
            return;
        }
        if (PlatUtils.getEditStr(etIntro)) {
            ToastUtil.shortToast(this, "请输入求助简介");
            return;
        }
        if (PlatUtils.getEditStr(etContent)) {
            ToastUtil.shortToast(this, "请输入求助详情");
            return;
        }
        if (preview.size() == 0) {
            ToastUtil.shortToast(this, "请上传求助图片");
            return;
        }
        if (!isNetworkAvailable()) {
            return;
        }
        String previewUrl = "";
        // Every URL is followed by "|", so ["a.jpg","b.jpg"] becomes "a.jpg|b.jpg|" before
        // PlatUtils.getStrLen is applied below.
        for (int i = 0; i < preview.size(); i++) {
            previewUrl = previewUrl + preview.get(i) + "|";
        }
        Map<String, String> map = new HashMap<String, String>();
        // Sending the id makes the same endpoint treat the post as an edit of that entry.
        if (bundle.getString("id") != null) {
            map.put("id", bundle.getString("id"));
        }
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("cid", bundle.getString("cid"));// 求助类别
        // Avatar and publisher name come from the globally held user, not from the form.
        map.put("avatar", AppGlobal.getInstance().getUser().avatar);// 发布人头像
        map.put("publish_name", AppGlobal.getInstance().getUser().group_name);// 发布人名称
        map.put("title", etTitle.getText().toString().trim());
        map.put("money", etMoney.getText().toString().trim());
        map.put("startdate", TimeUtils.getThreeDayLater());// 开始时间（同发布项目的默认值）
        map.put("enddate", TimeUtils.getThreeMonthLater());// 结束时间
        map.put("province", provinceId);
        map.put("city", cityId);
        map.put("address", etAddress.getText().toString().trim());
        map.put("consigne", etLinkedman.getText().toString().trim());// 联系人
        map.put("phone", etMobile.getText().toString().trim());// 联系电话
        map.put("intro", etIntro.getText().toString().trim());// 求助简介
        map.put("content", etContent.getText().toString().trim());// 求助详情
        // The first picked image is the cover, while onActivityResult previews the last one.
        map.put("cover", preview.get(0));// 主图
        map.put("preview", PlatUtils.getStrLen(previewUrl));// 图片，以“|”分隔
        mRequestQueue.add(new PlatRequest(this, "https://www.helpserver.example/index.php?g=client&m=publish&a=project", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (JsonUtils.getJsonInt(response, "code") == 0) {
                    ToastUtil.shortToast(HelpPersonalActivity.this, "发布成功，请等待审核");
                    // The screen closes only on code 0, so a rejected post keeps the form filled
                    // and shows the server's desc instead.
                    finish();
                } else {
                    ToastUtil.shortToast(HelpPersonalActivity.this, JsonUtils.getJsonStr(response, "desc"));
                }
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current area and images unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9:
                    provinceId = data.getStringExtra("provinceId");
                    cityId = data.getStringExtra("cityId");
                    tvArea.setText(data.getStringExtra("province") + "  " + data.getStringExtra("city"));
                    break;
                case 20:
                    // The returned list replaces preview entirely rather than adding to it.
                    preview = data.getStringArrayListExtra("preview");
                    if (preview != null && preview.size() > 0) {
                        // Only the last image is shown, on the single ImageView, as a sign that
                        // pictures were picked.
                        ImageLoader.getInstance().displayImage(preview.get(preview.size() - 1), ivPictures, ImageLoaderUtils.getOptions());
                    }
                    break;
            }
        }
    }
}

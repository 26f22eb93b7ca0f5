/*
 * Shows a two-list province and city picker. The province list comes from the app-wide cache
 * mApp.provinceList or, when that cache is null, from a network request whose result then fills
 * the cache. Each time the province list is shown, the cities of the province at index 1 are
 * fetched and shown in the second list. getCity is public and builds a new city adapter from each
 * response, so it can be called again with another province label and id.
 */
package com.belnotec.helpplatform.activity.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.AreaCityAdapter;
import com.belnotec.helpplatform.adapter.AreaProvinceAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.ProvinceEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述:选择注册地区 <br>
 */
public class AreaRegisterActivity extends BaseActivity {
    private ListView lvProvince;
    private ListView lvCity;
    private List<ProvinceEntity.Data> listCity;
    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_area_register, null, false);
    }

    @Override
    protected void click(View v) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The "type" extra only chooses the title: "01" and "02" each set one title, and any other
        // value, or none, leaves the title unchanged. getExtras() must return a bundle here or
        // this line fails.
        String type = this.getIntent().getExtras().getString("type");
        if ("01".equals(type)) {
            this.setTitle("注册区域");
        } else if ("02".equals(type)) {
            this.setTitle("所在区域");
        }
        lvProvince = (ListView) this.findViewById(R.id.area_register_lv_province);
        lvCity = (ListView) this.findViewById(R.id.area_register_lv_city);
    }

    @Override
    protected void initData() {
        // A filled cache skips the network. With no cache and no network the method returns at
        // once and both lists stay empty.
        if (mApp.provinceList == null) {
            if (!isNetworkAvailable())
                return;
            getProvince();
        } else {
            lvProvince.setAdapter(new AreaProvinceAdapter(this, mApp.provinceList));
            // Using index 1 requires the cached list to hold at least two provinces. This branch
            // passes short_name as the province label.
            getCity(mApp.provinceList.get(1).short_name, mApp.provinceList.get(1).id);
        }
    }
    /**
     * 获取省份
     */
    private void getProvince(){
        // 添加请求到RequestQueue
        mRequestQueue.add(new PlatRequest(this, "https://www.helpsite.example/index.php?g=client&m=index&a=province", null, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Only code 0 is handled, and any other response is dropped without a message.
                // Storing the parsed data in mApp.provinceList makes later openings of this screen
                // take the cached branch in initData.
                if (JsonUtils.getJsonInt(s, "code") == 0) {
                    LogUtil.e("省份", s);
                    ProvinceEntity provinceEntity = new Gson().fromJson(s, ProvinceEntity.class);
                    mApp.provinceList = provinceEntity.data;
                    lvProvince.setAdapter(new AreaProvinceAdapter(AreaRegisterActivity.this, mApp.provinceList));
                    getCity(mApp.provinceList.get(1).name, mApp.provinceList.get(1).id);
                }
            }
        }));
    }

    /**
     * Sends pr_id as the only request parameter and parses the reply with the same ProvinceEntity
     * type. On code 0 it sets a new AreaCityAdapter that also receives the province label and id,
     * so city rows can be tied to their province.
     */
    public void getCity(final String province, final String pr_id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pr_id", pr_id);
        // 添加请求到RequestQueue
        mRequestQueue.add(new PlatRequest(this, "https://www.helpsite.example/index.php?g=client&m=index&a=city", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (JsonUtils.getJsonInt(s, "code") == 0) {
                    ProvinceEntity provinceEntity = new Gson().fromJson(s, ProvinceEntity.class);
                    lvCity.setAdapter(new AreaCityAdapter(AreaRegisterActivity.this, provinceEntity.data, province, pr_id));
                }
            }
        }));
    }
}

/*
 * Shows a two-column picker: provinces on the left and the cities of one province on the right.
 * The province list is cached on the shared application object (`mApp.provinceList`), so it is
 * downloaded only while that field is null and reused afterwards. Once provinces are available,
 * whether from the cache or from `getProvince`, the entry at index 1 is passed to `getCity`, which
 * loads that province's cities. Selecting a province or city is left to `City3Adapter` and
 * `City2Adapter`, which receive this activity.
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.City2Adapter;
import com.belnotec.helpplatform.adapter.City3Adapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.ProvinceEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省州页面Activity
 *
 */

public class CityActivity extends BaseActivity {

    private ListView lvProvince;
    private ListView lvCity;
    private List<ProvinceEntity.Data> listCity;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_area_register, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("选择城市");
        lvProvince = (ListView) findViewById(R.id.area_register_lv_province);
        lvCity = (ListView) findViewById(R.id.area_register_lv_city);
    }

    @Override
    protected void initData() {
        // A cached list skips the network; with no cache and no network the method returns and
        // both lists stay empty.
        if (mApp.provinceList == null) {
            if(isNetworkAvailable()){
                getProvince();
            } else {
                return;
            }
        } else {
            lvProvince.setAdapter(new City3Adapter(CityActivity.this,mApp.provinceList));
            // Uses the element at index 1, not 0, as the province whose cities are shown first.
            getCity(mApp.provinceList.get(1).name,mApp.provinceList.get(1).id);
        }
    }

    @Override
    protected void click(View v) {

    }

    /**
     * Fetches all provinces with no parameters, fills the cache and the left list, then starts the
     * same city load as the cached path in `initData`.
     */
    private void getProvince() {
        mRequestQueue.add(new PlatRequest(CityActivity.this, "https://api.charity.example/index.php?g=client&m=index&a=province", null, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A `code` of 0 marks success; any other code leaves the screen unchanged.
                if(JsonUtils.getJsonInt(response,"code")==0){
                    ProvinceEntity provinceEntity = new Gson().fromJson(response,
                            ProvinceEntity.class);
                    mApp.provinceList = provinceEntity.data;
                    lvProvince.setAdapter(new City3Adapter(CityActivity.this,mApp.provinceList));
                    getCity(mApp.provinceList.get(1).name,mApp.provinceList.get(1).id);
                }
            }
        }));
    }

    /**
     * Requests the cities whose parent id is `pr_id`; the province name and id travel into
     * `City2Adapter` alongside the city data, which is parsed with the same `ProvinceEntity`
     * shape.
     */
    public void getCity(final String province, final String pr_id) {
        Map<String,String> map = new HashMap<>();
        map.put("pr_id",pr_id);
        mRequestQueue.add(new PlatRequest(CityActivity.this, "https://api.charity.example/index.php?g=client&m=index&a=city", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(JsonUtils.getJsonInt(response,"code")==0){
                    ProvinceEntity provinceEntity = new Gson().fromJson(response,
                            ProvinceEntity.class);
                    lvCity.setAdapter(new City2Adapter(CityActivity.this,provinceEntity.data,province,pr_id));
                }
            }
        }));
    }
}

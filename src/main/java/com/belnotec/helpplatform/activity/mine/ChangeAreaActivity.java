/*
 * Lets the user pick a province and then a city as their registered area, shown in two list views.
 * initData uses the province list cached in mApp.provinceList. If there is no cached list and the
 * network is up, getProvince fetches the list, stores it in that cache and shows it. Either way,
 * the cities of the list's second entry are then loaded through getCity. changeMyAreaInfo sends
 * the chosen codes and coordinates. On success it returns "content" (province name plus city name)
 * and "city" to the caller with RESULT_OK; on failure it shows the server's "desc" text.
 */
package com.belnotec.helpplatform.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.ChangeAreaAdapter;
import com.belnotec.helpplatform.adapter.ChangeAreaCityAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.ProvinceEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeAreaActivity extends BaseActivity {

    private ListView lvProvince,lvCity;
    private List<ProvinceEntity.Data> listCity;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_area_register,null,false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("注册区域");
        lvProvince = (ListView) findViewById(R.id.area_register_lv_province);
        lvCity = (ListView)findViewById(R.id.area_register_lv_city);
    }

    @Override
    protected void initData() {
        // The province list lives on the application object, so after one successful fetch, later
        // visits to this screen build the list without a request.
        if (mApp.provinceList == null){
            // With no cache and no network, nothing is requested and both lists stay empty.
            if (!isNetworkAvailable()){
              return;
            }

            getProvince();
        }else {
            // The cached path and the fetched path both show cities for index 1 first, so the
            // province list must hold at least two entries; with provinces [A, B, C] the cities of
            // B appear.
            lvProvince.setAdapter(new ChangeAreaAdapter(ChangeAreaActivity.this,mApp.provinceList));

            //根据省份名和id获得城市名
            getCity(mApp.provinceList.get(1).name,mApp.provinceList.get(1).id);
        }
    }


    /**获得省份名*/
    private void getProvince(){
        mRequestQueue.add(new PlatRequest(ChangeAreaActivity.this, "https://www.helpapp.example/index.php?g=client&m=index&a=province", null, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                int code = JsonUtils.getJsonInt(response, "code");

                // A non-zero code is ignored with no message, and the cache stays null, so the
                // next visit tries the fetch again.
                if (code == 0) {

                    ProvinceEntity provinceData = new Gson().fromJson(response, ProvinceEntity.class);
                    // The list is cached before the adapter is set, so the same list object backs
                    // both the cache and the view.
                    mApp.provinceList= provinceData.data;
                    lvProvince.setAdapter(new ChangeAreaAdapter(ChangeAreaActivity.this,mApp.provinceList));
                    //根据省份名和id获得城市名
                    getCity(mApp.provinceList.get(1).name,mApp.provinceList.get(1).id);
                }
            }
        }));
    }

    /**
     * 获得市名
     * @param name 省名
     * @param pr_id 省id
     */
    public void getCity(final String name, final String pr_id){

        // The province id is the only parameter the city request carries.
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("pr_id",pr_id);

        mRequestQueue.add(new PlatRequest(ChangeAreaActivity.this, "https://www.helpapp.example/index.php?g=client&m=index&a=city", paramsMap, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                int code = JsonUtils.getJsonInt(response, "code");
                if (code == 0){

                    // City responses are parsed with ProvinceEntity, so they are read through the
                    // same data list as provinces.
                    ProvinceEntity cityData = new Gson().fromJson(response,ProvinceEntity.class);
                    // Each call replaces the city adapter. The province name and id this call was
                    // made with are passed on to the new adapter.
                    lvCity.setAdapter(new ChangeAreaCityAdapter(ChangeAreaActivity.this,cityData.data,name,pr_id));
                }
            }
        }));

    }

    /**
     * 修改地址
     * @param province 省名
     * @param city 市名
     * @param lat 纬度
     * @param lng 经度
     * @param provinceCode 省份值
     * @param cityCode 城市值
     */
    public void changeMyAreaInfo(final String province,final String city,String lat,String lng,String provinceCode,String cityCode){
        // The province and city names are used only to build the result intent; the request itself
        // carries provinceCode and cityCode.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", mApp.getToken());
        paramsMap.put("user_id", mApp.getUser_id());
        paramsMap.put("province", provinceCode);
        paramsMap.put("city", cityCode);
        // Area and address are sent as empty strings, so only province, city and the coordinates
        // carry values.
        paramsMap.put("area", "");
        paramsMap.put("address", "");
        paramsMap.put("lat", lat);
        paramsMap.put("lng", lng);

        mRequestQueue.add(new PlatRequest(ChangeAreaActivity.this, "https://www.helpapp.example/index.php?g=Client&m=Personal&a=address_save", paramsMap, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if(JsonUtils.getJsonInt(response,"code") == 0){
                    Intent intent = new Intent();
                    // Names are joined with no separator; for a province "X" and a city "Y",
                    // content is "XY".
                    intent.putExtra("content",province+city);
                    intent.putExtra("city",city);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    // On a non-zero code the screen stays open so the user can choose again.
                    ToastUtil.shortToast(ChangeAreaActivity.this,JsonUtils.getJsonStr(response,"desc"));
                }
            }
        }));
    }


    @Override
    protected void click(View v) {

    }
}

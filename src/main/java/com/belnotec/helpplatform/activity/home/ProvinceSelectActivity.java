/*
 * Lets the user pick a province from a list, stores the choice on the shared application object
 * and closes with RESULT_OK. initData first binds an empty list to the adapter. It then fills the
 * list either from the list cached on mApp or, when nothing is cached and the network is up, from
 * a server request whose success path also fills that cache. In both paths the entry whose id
 * equals mApp.provinceId gets isRight set and its index kept in pre_position, so a later tap can
 * clear that mark before setting the new one. initData relies on listview, which initView assigns.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.ProvinceSelectAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.ProvinceEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：城市选择界面
 */
public class ProvinceSelectActivity extends BaseActivity {
    private ListView listview;//listview

    /**
     * Backing list handed to the adapter by reference, so adding to it and calling
     * notifyDataSetChanged is enough to refresh the rows.
     */
    private List<ProvinceEntity.Data> list;//数据集合
    private ProvinceSelectAdapter adapter;//适配器
    /**
     * Index of the row whose isRight is set; stays 0 until a matching id is found or a row is
     * tapped.
     */
    private int pre_position;//上一次选中的位置

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_province_select,null,false);
    }
    
   
    /**
     * 功能：初始化控件
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("切换城市");

        listview=(ListView)findViewById(R.id.province_select_listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the old mark before setting the new one keeps a single checked row.
                list.get(pre_position).isRight=false;
                pre_position=position;
                list.get(position).isRight=true;
                adapter.notifyDataSetChanged();

                //设置选中的城市名称
                mApp.province=list.get(position).short_name;

                //选中的城市代码
                mApp.provinceId=list.get(position).id;

                setResult(RESULT_OK);
                finish();
            }
        });
    }

   
    /**
     * 功能：把省份放到列表显示
     */
    @Override
    protected void initData() {
        list=new ArrayList<ProvinceEntity.Data>();
        adapter=new ProvinceSelectAdapter(this,list);
        listview.setAdapter(adapter);
        // A list cached by an earlier successful getProvince skips the network request.
        if(mApp.provinceList!=null){
            list.addAll(mApp.provinceList);
            // Linear scan that stops at the first id match, e.g. with four entries and provinceId
            // equal to the third entry's id, pre_position becomes 2. If no id matches, nothing is
            // marked.
            for (int i=0;i<list.size();i++){
                if(mApp.provinceId.equals(list.get(i).id)){
                    pre_position=i;
                    list.get(i).isRight=true;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
           
        }else {
              // With no cache and no network the list simply stays empty.
              if(isNetworkAvailable())getProvince();
        }
       
    }


    /**
     * 功能：获取省份列表
     */
    private void  getProvince(){
        mRequestQueue.add(new PlatRequest(this, "https://www.platform.example/index.php?g=client&m=index&a=province", null, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                int code= JsonUtils.getJsonInt(response,"code");
                // A code of 0 means success; any other code shows the server's desc field as a
                // toast and leaves the list unchanged.
                if(code==0){

                    ProvinceEntity entity=new Gson().fromJson(response,ProvinceEntity.class);

                    if(entity.data!=null){
                        // Caching here makes later openings of this screen take the cached branch
                        // in initData.
                        mApp.provinceList=entity.data;
                        list.addAll(mApp.provinceList);
                        for (int i=0;i<list.size();i++){
                            if(mApp.provinceId.equals(list.get(i).id)){
                                pre_position=i;
                                list.get(i).isRight=true;
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();

                    }


                }else {
                    String desc=JsonUtils.getJsonStr(response,"desc");
                    ToastUtil.shortToast(ProvinceSelectActivity.this,desc);
                }
            }
        }));
    }


    @Override
    protected void click(View v) {

    }
}

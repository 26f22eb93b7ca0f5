/*
 * Keyword search screen with two tabs, projects and activities, each backed by its own paginated
 * pull-to-refresh list. The keyboard search action, pull-down and pull-up all route to
 * requestProject or requestActive with a mode flag. That method posts the keyword and province to
 * the server and appends the returned page to the tab's list. Page counters and total-page counts
 * are shared between the listeners and the response callbacks, and the total decides both the
 * empty-data label and whether pull-up stays enabled. Every listener clears or reads the lists and
 * adapters built in initData, so those must exist before any listener fires.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.PublicActiveAdapter;
import com.belnotec.helpplatform.adapter.PublicProjectAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.ProvinceEntity;
import com.belnotec.helpplatform.entity.PublicActiveEntity;
import com.belnotec.helpplatform.entity.PublicProjectEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.PlatUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches public projects and activities by keyword.
 */
public class SearchPublicActivity extends BaseActivity{
    private EditText etSearch;
    private TextView tvCancel,tvProject,tvActive,tvEmptyData;
    private PullToRefreshListView listviewPro,listviewAct;
    private PublicProjectAdapter proAdapter;
    private List<PublicProjectEntity.ListData> proList;
    private PublicActiveAdapter actAdapter;
    private List<PublicActiveEntity.ListData> actList;
    /**
     * Page counters are 1-based and hold the last requested page per tab. A total of 0 means the
     * tab has no results yet, or none were found; click uses this to show the empty label.
     */
    private int pagePro=1,pageAct=1,totalpagePro=0,totalpageAct=0;
    /**
     * lat and lng come from the province lookup in initData. They stay null until a matching
     * province is found, and only the activity search sends them.
     */
    private String lat,lng,keywords;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_search_public,null,false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitlebarHide(true);
        etSearch= (EditText) findViewById(R.id.search_public_et_title);
        tvCancel= (TextView) findViewById(R.id.search_public_tv_cancel);
        tvProject= (TextView) findViewById(R.id.search_public_tv_project);
        tvActive= (TextView) findViewById(R.id.search_public_tv_active);
        tvEmptyData= (TextView) findViewById(R.id.search_pub_proact_center_no_data);
        listviewPro= (PullToRefreshListView) findViewById(R.id.search_public_listview_project);
        listviewAct= (PullToRefreshListView) findViewById(R.id.search_public_listview_active);
        listviewPro.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listviewAct.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        tvProject.setSelected(true);

        tvCancel.setOnClickListener(this);
        tvProject.setOnClickListener(this);
        tvActive.setOnClickListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; returning false for other actions leaves
                // them to default handling. A new search restarts the visible tab at page 1 with
                // an emptied list.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    PlatUtils.hideSoftkeyboard(SearchPublicActivity.this,etSearch);
                    if(tvProject.isSelected()){
                        pagePro=1;
                        proList.clear();
                        proAdapter.notifyDataSetChanged();
                        // The mode flag is 0 for a keyboard search, 1 for pull-down and 2 for
                        // pull-up. It decides whether the refresh indicator is completed and
                        // whether the page is rolled back when offline.
                        requestProject(0);
                    }else{
                        pageAct=1;
                        actList.clear();
                        actAdapter.notifyDataSetChanged();
                        requestActive(0);
                    }
                    return true;
                }
                return false;
            }
        });

        listviewPro.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pagePro=1;
                proList.clear();
                proAdapter.notifyDataSetChanged();
                requestProject(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the check and restored if it overshoots. For
                // example, with pagePro 3 and totalpagePro 3 it becomes 4, which exceeds 3, so it
                // goes back to 3, a no-next-page toast appears and no request is sent.
                pagePro++;
                if(pagePro>totalpagePro){
                    pagePro--;
                    ToastUtil.shortToast(SearchPublicActivity.this,"没有下一页数据");
                    listviewPro.onRefreshComplete();
                    return;
                }
                requestProject(2);
            }
        });
        listviewAct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageAct=1;
                actList.clear();
                actAdapter.notifyDataSetChanged();
                requestActive(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Same overshoot check as the project list, applied to the activity page counter.
                pageAct++;
                if(pageAct>totalpageAct){
                    pageAct--;
                    ToastUtil.shortToast(SearchPublicActivity.this,"没有下一页数据");
                    listviewAct.onRefreshComplete();
                    return;
                }
                requestActive(2);
            }
        });

        listviewPro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle=new Bundle();
                // Positions are offset by one because the code treats row 0 as the list's header,
                // so proList item n sits at position n+1.
                bundle.putString("id",proList.get(position-1).id);
                ActivityTools.goNextActivity(SearchPublicActivity.this,PublicProjectDetailsActivity.class,bundle);
            }
        });
        listviewAct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle=new Bundle();
                // Same one-row offset as the project list; the item's id is passed to the details
                // screen under the key "id".
                bundle.putString("id",actList.get(position-1).id);
                ActivityTools.goNextActivity(SearchPublicActivity.this,PublicActiveDetailsActivity.class,bundle);
            }
        });
        // Only the project list is visible at start, matching the project tab being selected
        // above.
        listviewAct.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        proList=new ArrayList<>();
        actList=new ArrayList<>();
        proAdapter=new PublicProjectAdapter(this,proList);
        actAdapter=new PublicActiveAdapter(this,actList);
        listviewAct.setAdapter(actAdapter);
        listviewPro.setAdapter(proAdapter);

        // Looks up the current province's coordinates, stopping at the first entry whose id
        // matches mApp.provinceId. A cached list on mApp is reused; otherwise the list is fetched
        // once and stored on mApp for later use.
        if(mApp.provinceList!=null){
            for (int i=0;i<mApp.provinceList.size();i++){
                if(mApp.provinceId.equals(mApp.provinceList.get(i).id)){
                    lat=mApp.provinceList.get(i).lat;
                    lng=mApp.provinceList.get(i).lng;
                    return;
                }
            }
        }else{
            if(isNetworkAvailable()){
                mRequestQueue.add(new PlatRequest(this,"https://www.assistnet.example/index.php?g=client&m=index&a=province", null, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Only code 0 is handled. For any other code the list is not cached and
                        // lat/lng stay null.
                        if(JsonUtils.getJsonInt(s,"code")==0){
                            ProvinceEntity entity=new Gson().fromJson(s,ProvinceEntity.class);
                            mApp.provinceList=entity.data;
                            for (int i=0;i<mApp.provinceList.size();i++){
                                if(mApp.provinceId.equals(mApp.provinceList.get(i).id)){
                                    lat=mApp.provinceList.get(i).lat;
                                    lng=mApp.provinceList.get(i).lng;
                                    return;
                                }
                            }
                        }
                    }
                }));
            }else{
                // When offline, empty strings are used as the coordinates, so the activity search
                // still sends defined values.
                lat="";
                lng="";
            }
        }

    }

    @Override
    protected void click(View v) {
        switch (v.getId()){
            case R.id.search_public_tv_cancel:
                finish();
                break;
            case R.id.search_public_tv_project:
                // Re-tapping the selected tab does nothing. Switching tabs keeps each tab's list
                // and page state.
                if(tvProject.isSelected()){
                    return;
                }
                tvProject.setSelected(true);
                tvActive.setSelected(false);
                listviewAct.setVisibility(View.GONE);
                listviewPro.setVisibility(View.VISIBLE);
                // The empty label follows the newly shown tab's total, so a tab that has never
                // been searched shows the label.
                if(totalpagePro==0){
                    tvEmptyData.setVisibility(View.VISIBLE);
                }else{
                    tvEmptyData.setVisibility(View.GONE);
                }
                break;
            case R.id.search_public_tv_active:
                if(tvActive.isSelected()){
                    return;
                }
                tvProject.setSelected(false);
                tvActive.setSelected(true);
                listviewPro.setVisibility(View.GONE);
                listviewAct.setVisibility(View.VISIBLE);
                if(totalpageAct==0){
                    tvEmptyData.setVisibility(View.VISIBLE);
                }else{
                    tvEmptyData.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Fetches page pagePro of project results for the current keyword and appends it to proList;
     * isSwipe is the 0/1/2 mode flag.
     */
    private void requestProject(final int isSwipe){
        if(!isNetworkAvailable()){
            // A pull-up already incremented pagePro. Undoing that here lets the next pull-up retry
            // the same page.
            if(isSwipe == 2){
                pagePro--;
            }
            // Mode 0 started no refresh indicator, so there is nothing to complete.
            if(isSwipe != 0){
                listviewPro.onRefreshComplete();
            }
            return;
        }
        // The province id is sent under both pr_id and province, and the trimmed keyword as kd.
        // The page number travels in the URL query instead.
        Map<String,String> map=new HashMap<>();
        map.put("pr_id",mApp.provinceId);
        map.put("province",mApp.provinceId);
        map.put("kd",etSearch.getText().toString().trim());

        keywords=etSearch.getText().toString().trim();
        try {
            keywords= URLEncoder.encode(keywords,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url= "https://www.assistnet.example/index.php?g=client&m=project&a=index&page="+pagePro;
        mRequestQueue.add(new PlatRequest(this, url, map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Code 0 marks success. The data object is extracted and parsed on its own.
                    if(JsonUtils.getJsonInt(s,"code")==0){
                        String jsonData=JsonUtils.getJsonStr(s,"data");
                        PublicProjectEntity entity=new Gson().fromJson(jsonData,PublicProjectEntity.class);
                        totalpagePro=entity.totalPage;
                        // A totalPage of 0 means nothing matched. Otherwise entries are appended,
                        // so successive pull-ups accumulate pages in one list.
                        if(totalpagePro>0){
                            proList.addAll(entity.listData);
                            tvEmptyData.setVisibility(View.GONE);
                        }else{
                            tvEmptyData.setVisibility(View.VISIBLE);
                            ToastUtil.shortToast(SearchPublicActivity.this,"没有与关键字相关的项目");
                        }
                        proAdapter.notifyDataSetChanged();
                    }else{
                        tvEmptyData.setVisibility(View.VISIBLE);
                        ToastUtil.shortToast(SearchPublicActivity.this, JsonUtils.getJsonStr(s,"desc"));
                    }
                } catch (Exception e) {
                    tvEmptyData.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }finally {
                    if(isSwipe!=0){
                        listviewPro.onRefreshComplete();
                    }
                    // Runs on every outcome to set the pull mode. For example, page 1 of 3 enables
                    // pull-up (BOTH), while page 3 of 3, or a total of 0, allows only pull-down.
                    if(pagePro>=totalpagePro){
                        listviewPro.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else{
                        listviewPro.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }
        }));
    }

    /**
     * Mirrors requestProject for activities using pageAct, actList and totalpageAct. It also sends
     * the province coordinates and empty filter values.
     */
    private void requestActive(final int isSwipe){
        if(!isNetworkAvailable()){
            // Rolls back the pull-up increment of pageAct when offline, as in the project search.
            if(isSwipe == 2){
                pageAct--;
            }
            if(isSwipe != 0){
                listviewAct.onRefreshComplete();
            }
            return;
        }
        Map<String,String> map=new HashMap<>();
        map.put("pr_id",mApp.provinceId);
        map.put("province",mApp.provinceId);
        // sort, status and cid are sent empty, so the search applies no extra filter beyond
        // keyword and province.
        map.put("sort","");
        map.put("status","");
        map.put("cid","");
        // lat and lng may still be null if the province request has not returned or found no
        // match.
        map.put("lat",lat);
        map.put("lng",lng);
        map.put("kd",etSearch.getText().toString().trim());

        keywords=etSearch.getText().toString().trim();
        try {
            keywords= URLEncoder.encode(keywords,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url= "https://www.assistnet.example/index.php?g=client&m=activity&a=index&page="+pageAct;
        mRequestQueue.add(new PlatRequest(this, url, map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    if(JsonUtils.getJsonInt(s,"code")==0){
                        String jsonData=JsonUtils.getJsonStr(s,"data");
                        PublicActiveEntity entity=new Gson().fromJson(jsonData,PublicActiveEntity.class);
                        totalpageAct=entity.totalPage;
                        // Zero total pages means no activity matched the keyword; otherwise the
                        // page is appended to actList.
                        if(totalpageAct>0){
                            actList.addAll(entity.listData);
                            tvEmptyData.setVisibility(View.GONE);
                        }else{
                            tvEmptyData.setVisibility(View.VISIBLE);
                            ToastUtil.shortToast(SearchPublicActivity.this,"没有与关键字相关的活动");
                        }
                        actAdapter.notifyDataSetChanged();
                    }else{
                        // Failure codes show the server's desc text, as in the project search.
                        tvEmptyData.setVisibility(View.VISIBLE);
                        ToastUtil.shortToast(SearchPublicActivity.this, JsonUtils.getJsonStr(s,"desc"));
                    }
                } catch (Exception e) {
                    tvEmptyData.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }finally {
                    if(isSwipe!=0){
                        listviewAct.onRefreshComplete();
                    }
                    // Sets the pull mode the same way as the project list. Pull-up stays enabled
                    // only while pageAct is below totalpageAct.
                    if(pageAct>=totalpageAct){
                        listviewAct.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else{
                        listviewAct.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }
        }));
    }
}

/*
 * Shows a paged list of project items for the province held in the app object, with pull-down to
 * reload and pull-up to fetch the next page. initData builds the adapter over an empty list and
 * sends the first request. Each reply goes to the adapter through initData when the page field is
 * 1 and through setData otherwise. After each reply the pull mode is chosen from the size of the
 * page just received, so a short page turns off pull-up. Row taps do nothing.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.StarPeopleMoreAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.StarPeopleMoreBean;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarPeopleMoreActivity extends BaseActivity{
    private PullToRefreshListView refreshListView;
    private StarPeopleMoreAdapter adapter;
    /**
     * After the first successful reply this holds only the most recently received page, not
     * everything shown. The adapter gets each page through initData or setData.
     */
    private List<StarPeopleMoreBean.DataBean> data;
    /**
     * Numbering starts at 1. Pull-down resets it to 1, and pull-up increments it before
     * requesting, so after page 1 loads the next pull-up asks for page 2.
     */
    private int page = 1;
    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_more_star, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("公益项目");

        refreshListView = (PullToRefreshListView) findViewById(R.id.mine_more_love_liuyan_refresh_listview);
        // Both directions are allowed at first; the finally block in requestData narrows this
        // after each reply.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // data is null before initData runs, and can be null after a reply whose data
                // field is missing, because Gson leaves that field null.
                if (data != null) {
                    data.clear();
                }
                requestData(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page ++ ;
                requestData(page);
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    @Override
    protected void initData() {
        data = new ArrayList<>();
        adapter = new StarPeopleMoreAdapter(this,data);
        refreshListView.setAdapter(adapter);
        // When this check fails, no request is sent and the list stays empty until a pull gesture.
        if(isNetworkAvailable()) {
            requestData(page);
        }
    }

    /**
     * The parameter shadows the field. The callback reads the field to choose between replacing
     * and appending, and reads the parameter only in the finally block.
     */
    private void requestData(final int page) {
        Map<String,String> map = new HashMap<>();
        map.put("page", page+"");
        // Results are filtered by the province id held in the app object.
        map.put("province",mApp.provinceId);
        mRequestQueue.add(new PlatRequest(this, "https://www.helpsite.example/index.php?g=client&m=news&a=newsproject", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    int code = JsonUtils.getJsonInt(response, "code");
                    if (code == 0) {
                        data = new Gson().fromJson(response, StarPeopleMoreBean.class).getData();
                        // Uses the field, so a pull-down (page reset to 1) replaces the adapter's
                        // content, while pull-ups append.
                        if(StarPeopleMoreActivity.this.page==1){
                            adapter.initData(data);
                        }else{
                            adapter.setData(data);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.shortToast(StarPeopleMoreActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The parameter always comes from the field, which starts at 1 and only grows
                    // or is reset to 1. So this runs after every reply and stops the refresh
                    // spinner.
                    if (page != 0) {
                        refreshListView.onRefreshComplete();
                    }
                    // A page of at least 10 items keeps pull-up enabled; 7 items would switch to
                    // PULL_FROM_START only. On a non-zero code, data keeps its previous value, so
                    // the previous page's size decides.
                    if (data != null && data.size() >= 10) {
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        }));

    }

    @Override
    protected void click(View view) {

    }
}

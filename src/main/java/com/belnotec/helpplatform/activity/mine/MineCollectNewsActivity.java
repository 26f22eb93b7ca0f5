/*
 * Shows the user's collected news items in a pull-to-refresh list through an inner adapter that
 * renders straight from the activity's list field. initView takes the application's request queue,
 * attaches the adapter and sets the pull and tap listeners, and initData makes the first request.
 * Each reply is parsed into MyCollectNewsBean, its list data is appended to the shared list, and
 * the adapter is notified. Tapping a row opens the web page screen with tag 1 and the item's id.
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.WebH5Activity;
import com.belnotec.helpplatform.adapter.ViewHolder;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.MyCollectNewsBean;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineCollectNewsActivity extends BaseActivity {

    private PullToRefreshListView lv;
    private MyCollectAdapter adapter;
    private int page = 1;
    /**
     * Created with the activity so the adapter attached in initView can read it before any reply
     * arrives; only a pull-down clears it.
     */
    private List<MyCollectNewsBean.DataBean.ListDataBean> list = new ArrayList<>();
    private RequestQueue queue;


    @Override
    protected View onCreateLayout(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.activity_mine_collect_news, null);
        return view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("收藏公益资讯");
        // getData adds its requests to this queue, so initView has to run before the first getData
        // call.
        queue = mApp.getRequestQueue();
        lv = (PullToRefreshListView) findViewById(R.id.mine_colect_news);
        adapter = new MyCollectAdapter();
        lv.setAdapter(adapter);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is reset and the list emptied first, so the page-1 reply replaces the
                // old rows instead of adding to them.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, so after page 1 a pull-up asks for page
                // 2.
                page++;
                getData();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                bundle.putInt("tag", 1);
                // The click position is one ahead of the list index, so position 1 opens
                // list.get(0).
                bundle.putString("id", list.get(i - 1).getId());
                ActivityTools.goNextActivity(MineCollectNewsActivity.this, WebH5Activity.class, bundle);
            }
        });
    }

    @Override
    protected void click(View view) {

    }

    @Override
    protected void initData() {
        getData();
    }

    public void getData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", mApp.getUser_id());
        params.put("token", mApp.getToken());
        // No page size is sent, so the server decides how many items a page holds, and pull-up
        // stays enabled whatever size comes back.
        params.put("page", page + "");
        GsonRequest request = new GsonRequest(this, "https://www.charity-site.example/index.php?g=client&m=my&a=newslove", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Called first on every reply, including the first load from initData, so the
                // refresh indicator stops even when the reply holds no data.
                lv.onRefreshComplete();
                MyCollectNewsBean bean = new Gson().fromJson(s, MyCollectNewsBean.class);
                // A missing body or data object leaves the list unchanged and skips the notify.
                if (bean == null || bean.getData() == null) {
                    return;
                }
                List<MyCollectNewsBean.DataBean.ListDataBean> listData = bean.getData().getListData();
                // 追加当前页数据，下拉刷新时列表已清空
                if (listData != null) {
                    list.addAll(listData);
                }
                adapter.notifyDataSetChanged();
            }
        });
        queue.add(request);
    }

    /**
     * Reads the activity's list directly, so every append or clear must be followed by
     * notifyDataSetChanged for the rows to match.
     */
    class MyCollectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Each row is bound from entry i, showing its title, view count, add time formatted as
            // yyyy-MM-dd, and cover image.
            ViewHolder holder = ViewHolder.get(MineCollectNewsActivity.this, viewGroup, R.layout.item_poverty_policy, i, convertView);
            holder.setTextview(R.id.item_poverty_policy_tv_title, list.get(i).getTitle());
            holder.setTextview(R.id.item_poverty_policy_tv_num, list.get(i).getView());
            holder.setTextview(R.id.item_poverty_policy_tv_date, DateHelper.parseStr2Date(list.get(i).getAdd_time(), "yyyy-MM-dd"));
            ImageView ivCover = (ImageView) holder.getview(R.id.item_poverty_policy_iv_cover);
            // Universal Image Loader fetches the cover asynchronously using the shared display
            // options from ImageLoaderUtils.
            ImageLoader.getInstance().displayImage(list.get(i).getCover(), ivCover, ImageLoaderUtils.getOptions());
            return holder.getContentView();
        }

    }

}

/*
 * Shows a searchable ranking of users with rank, score, donation count and donation amount, and
 * opens a user's personal page on tap. The list field is the one store shared by the adapter and
 * the request callback. requestData posts the search box text as kds, parses the JSON reply with
 * Gson and appends the entries. Each reload trigger (pull down, the search button, the keyboard
 * search action) first clears the list, so a new search replaces the old rows. requestData reads
 * etSearch and queue, so it needs initView to have run first.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.mine.PersonalPageActivity;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.PaiMingBean;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.view.CircleImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 诚信荣耀界面
 */
public class HonorActivity extends BaseActivity {

    private EditText etSearch;
    private TextView tvSearch;
    private MyAdapter adapter;
    private RequestQueue queue;
    /**
     * Backing data for MyAdapter. Each clear and each append is followed by notifyDataSetChanged,
     * so the ListView sees every change.
     */
    private List<PaiMingBean.DataBean> list = new ArrayList<>();
    private PullToRefreshListView lv;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_honor, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("诚信荣耀");
        // Kept in a field because requestData, which any of the triggers can call later, adds
        // every request to it.
        queue = mApp.getRequestQueue();
        etSearch = (EditText) findViewById(R.id.search_honor_et_title);//搜索
        tvSearch = (TextView) findViewById(R.id.tv_honor_search);
        adapter=new MyAdapter();
        tvSearch.setOnClickListener(this);
        lv=(PullToRefreshListView) findViewById(R.id.honor_project_refresh_listview);
        lv.setAdapter(adapter);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying before the request empties the view at once, and the
                // reply then fills a fresh list instead of duplicating rows.
                list.clear();
                adapter.notifyDataSetChanged();
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The pull-to-refresh wrapper puts its refresh header at position 0 of the inner
                // ListView, so a tap on position 1 maps to list index 0.
                bundle.putString("userid", list.get(position - 1).getUser_id());
                ActivityTools.goNextActivity(HonorActivity.this, PersonalPageActivity.class, bundle);
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search key triggers a reload. Returning false leaves the
                // event unconsumed, so the default editor handling still runs.
                if (actionId==EditorInfo.IME_ACTION_SEARCH){
                    list.clear();
                    adapter.notifyDataSetChanged();
                    requestData();
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        requestData();
    }

    public void requestData() {
        String path = "https://www.helpplatform.example/index.php?g=client&m=honor&a=index";
        Map<String, String> maps = new HashMap<>();
        // The current search text is sent on every call, so a pull-down refresh keeps filtering by
        // whatever is typed; an empty box sends an empty string.
        maps.put("kds", etSearch.getText().toString());
        GsonRequest request = new GsonRequest(this, path, maps, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only a non-empty body ends the refresh indicator and is parsed.
                if (response!=null&&!response.equals("")){
                    lv.onRefreshComplete();
                    PaiMingBean paiMingBean = new Gson().fromJson(response, PaiMingBean.class);
                    if (paiMingBean!=null){
                        // Entries are appended, not replaced, which is why callers clear the list
                        // first. A missing or empty data array shows the no-data toast instead.
                        if (paiMingBean.getData()!=null&&paiMingBean.getData().size()!=0){
                            list.addAll(paiMingBean.getData());
                            adapter.notifyDataSetChanged();
                        }else{
                            Toast.makeText(HonorActivity.this,"没有数据",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        queue.add(request);
    }

    @Override
    protected void click(View view) {
        if (view.getId()==R.id.tv_honor_search){
            list.clear();
            adapter.notifyDataSetChanged();
            requestData();
        }
    }

    /**
     * ListView的适配器
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder=null;
            // Rows are recycled. A new row inflates honor_adapter_view and stores its looked-up
            // child views in a ViewHolder tag; a recycled row reuses that holder, which avoids
            // findViewById on every bind.
            if (convertView==null){
                convertView=LayoutInflater.from(HonorActivity.this).inflate(R.layout.honor_adapter_view,null);
                viewHolder=new ViewHolder();
                viewHolder.ivIcon= (CircleImageView) convertView.findViewById(R.id.honor_user_icon);
                viewHolder.tvName= (TextView) convertView.findViewById(R.id.honor_user_name);
                viewHolder.tvNum= (TextView) convertView.findViewById(R.id.honor_user_num);
                viewHolder.ivNum= (ImageView) convertView.findViewById(R.id.honor_user_num_iv);
                viewHolder.tvSource= (TextView) convertView.findViewById(R.id.honor_user_source);
                viewHolder.juankuan_num= (TextView) convertView.findViewById(R.id.juankuan_num);
                viewHolder.juankuan_money= (TextView) convertView.findViewById(R.id.juankuan_money);
                viewHolder.ll_skip= (LinearLayout) convertView.findViewById(R.id.ll_skip);
                convertView.setTag(viewHolder);
            }else{
                viewHolder= (ViewHolder) convertView.getTag();
            }
            viewHolder.tvSource.setText(list.get(position).getScore());
            viewHolder.juankuan_num.setText(list.get(position).getDonation_num());
            viewHolder.juankuan_money.setText(list.get(position).getDonation_price());
            viewHolder.tvNum.setText(list.get(position).getPaiming());
            ImageLoader.getInstance().displayImage(list.get(position).getAvatar(),viewHolder.ivIcon);
            viewHolder.tvName.setText(list.get(position).getNickname());
            // Every branch sets the visibility of both ivNum and tvNum, because a recycled row may
            // still show its previous item's state. Ranks "1" to "3" show the leve1 to leve3 medal
            // and hide the number: "2", for example, shows leve2. Any other rank, such as "4",
            // hides the medal and shows the text set above.
            if (list.get(position).getPaiming().equals("1")){
                viewHolder.ivNum.setVisibility(View.VISIBLE);
                viewHolder.tvNum.setVisibility(View.GONE);
                viewHolder.ivNum.setImageResource(R.mipmap.leve1);
            }else if(list.get(position).getPaiming().equals("2")){
                viewHolder.ivNum.setVisibility(View.VISIBLE);
                viewHolder.ivNum.setImageResource(R.mipmap.leve2);
                viewHolder.tvNum.setVisibility(View.GONE);
            }else if (list.get(position).getPaiming().equals("3")){
                viewHolder.ivNum.setVisibility(View.VISIBLE);
                viewHolder.ivNum.setImageResource(R.mipmap.leve3);
                viewHolder.tvNum.setVisibility(View.GONE);
            }
            else{
                viewHolder.ivNum.setVisibility(View.GONE);
                viewHolder.tvNum.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind so that it captures this call's position. Unlike
            // the list item listener, adapter positions carry no header offset.
            viewHolder.ll_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userid", list.get(position).getUser_id());
                    ActivityTools.goNextActivity(HonorActivity.this, PersonalPageActivity.class, bundle);
                }
            });
            return convertView;
        }
        /**
         * Caches one row's child views; it is stored as that row's tag.
         */
        class ViewHolder{
            private CircleImageView ivIcon;
            private TextView tvName,tvNum,tvSource,juankuan_num,juankuan_money;
            private ImageView ivNum;
            private LinearLayout ll_skip;
        }
    }
}

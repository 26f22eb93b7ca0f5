/*
 * Shows one disaster's detail screen, with a title and cover taken from the launching intent and
 * two tabs: a live-update list and a news list, both fetched for the intent's id. Each tab tap
 * hides both lists, shows the chosen one and fetches its data again; initView simulates a tap on
 * the live tab so it starts selected, and initData then fetches both lists. Live items are parsed
 * with Gson into the live field, which MyLiveAdapter reads directly. News items are parsed by hand
 * into maps in newsList, shown by a fresh DisAdapter and opened in WebH5Activity when tapped. Both
 * requests go through the queue taken from the application object in initView.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseFragmentActivity;
import com.belnotec.helpplatform.entity.LiveBean;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.view.MyListView;
import com.belnotec.helpplatform.widget.LoadDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisDetail extends BaseFragmentActivity {
    private MyLiveAdapter adapter;
    private TextView tvNow;
    private TextView tvNews;
    private TextView tvTitle;
    private int page1 = 1;
    private int page = 1;
    private MyListView lv1;
    private MyListView lv2;
    /**
     * Starts empty so MyLiveAdapter reports zero rows before the first response arrives; each live
     * response replaces the whole list.
     */
    private List<LiveBean.DataBean.ListDataBean> live = new ArrayList<>();
    /**
     * Null until the first non-empty news response; DisAdapter and the news click handler both
     * read it.
     */
    private List<Map<String, String>> newsList;
    private ImageView ivTitle;
    private FragmentManager manager;
    private RequestQueue queue;

    private LinearLayout llView;
    private TextView tvBarTitle;
    private ImageButton ibBack;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_dis_detail);
        // This must be set before any request, including the one triggered by performClick below.
        queue = mApp.getRequestQueue();
        llView = (LinearLayout) findViewById(R.id.dis_detal_ll_view);
        tvBarTitle = (TextView) findViewById(R.id.first_tv_title);
        tvBarTitle.setText("实时灾情");
        ibBack = (ImageButton) findViewById(R.id.first_ib_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivTitle = (ImageView) findViewById(R.id.dis_detial_title_icon);
        tvNow = (TextView) findViewById(R.id.dis_detail_now);
        tvNews = (TextView) findViewById(R.id.dis_detail_news);
        tvTitle = (TextView) findViewById(R.id.dis_title);
        manager = getSupportFragmentManager();
        tvNow.setOnClickListener(this);
        tvNews.setOnClickListener(this);
        lv1 = (MyListView) findViewById(R.id.dis_lv);
        lv2 = (MyListView) findViewById(R.id.dis_lv2);
        adapter = new MyLiveAdapter();
        lv1.setAdapter(adapter);
        tvTitle.setText(getIntent().getStringExtra("title"));
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("cover"), ivTitle);
        // Fires the click listener registered above, so the live tab is selected and visible and
        // its data requested as the screen opens.
        tvNow.performClick();
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("tag", 1);
                // News rows map one to one onto newsList, so position indexes it directly, and the
                // item's id is passed along with tag 1.
                bundle.putString("id", newsList.get(position).get("id"));
                ActivityTools.goNextActivity(DisDetail.this, WebH5Activity.class, bundle);
            }
        });
    }

    @Override
    protected void initData() {
        // Both lists are requested here, so the news list is ready before its tab is first opened;
        // the live list may already have been requested by the simulated tap.
        getLiveData();
        getDisNews();
    }

    public void getLiveData() {
        // The dialog is closed only inside the response listener.
        LoadDialog.showProgressDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("infoid", getIntent().getStringExtra("id"));
        // Both requests send the page field, which nothing in this class changes from 1.
        map.put("page", "" + page);
        GsonRequest request = new GsonRequest(this, "https://www.rescue-platform.example/index.php?g=client&m=rescue&a=live",
                map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LoadDialog.closeProgressDialog();
                if (s != null && !s.equals("")) {
                    // Reassigning the field is enough for the adapter, because MyLiveAdapter reads
                    // live on every call instead of keeping its own list.
                    live = new Gson().fromJson(s, LiveBean.class).getData().getListData();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        queue.add(request);
    }

    /**
     * Returns the same intent id that both requests send as infoid.
     */
    public String getInfoId() {
        return getIntent().getStringExtra("id");
    }

    /**
     * Deselects both tabs and hides both lists; click calls this before showing a single tab.
     */
    public void initSelect() {
        tvNow.setSelected(false);
        tvNews.setSelected(false);
        lv1.setVisibility(View.GONE);
        lv2.setVisibility(View.GONE);
    }

    public void getDisNews() {
        Map<String, String> map = new HashMap<>();
        map.put("infoid", getIntent().getStringExtra("id"));
        map.put("page", "" + page);
        GsonRequest request = new GsonRequest(this, "https://www.rescue-platform.example/index.php?g=client&m=rescue&a=news", map,
                null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    if (s != null && !s.equals("")) {
                        JSONObject jsonObject = new JSONObject(s);
                        // getJSONObject and getJSONArray throw if "data" or "listData" is missing,
                        // which lands in the catch below and leaves the list as it was.
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("listData");
                        // An empty array leaves newsList and the list view untouched, so the
                        // previous news stays on screen.
                        if (jsonArray != null && jsonArray.length() != 0) {
                            newsList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, String> map = new HashMap<>();
                                map.put("id", jsonArray.getJSONObject(i).getString("id"));
                                map.put("cover", jsonArray.getJSONObject(i).getString("cover"));
                                map.put("title", jsonArray.getJSONObject(i).getString("title"));
                                // The server's add_time is reformatted into a year-month-day date
                                // joined by dashes.
                                map.put("add_time", DateHelper.parseStr2Date(jsonArray.getJSONObject(i).getString("add_time"), "yyyy-MM-dd"));
                                newsList.add(map);
                            }
                            // A new adapter is set each time instead of notifying the old one,
                            // because newsList itself has been replaced.
                            lv2.setAdapter(new DisAdapter());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        queue.add(request);
    }

    @Override
    protected void click(View v) {
        // Resetting both tabs first leaves exactly one tab selected and one list visible after a
        // tab click; a click on any other view id leaves both hidden.
        initSelect();
        switch (v.getId()) {
            case R.id.dis_detail_now:
                tvNow.setSelected(true);
                lv1.setVisibility(View.VISIBLE);
                getLiveData();
                break;
            case R.id.dis_detail_news:
                tvNews.setSelected(true);
                lv2.setVisibility(View.VISIBLE);
                getDisNews();
                break;
            default:
                break;
        }
        llView.setFocusable(true);
        llView.setFocusableInTouchMode(true);
        llView.requestFocus();
    }

    /**
     * Renders live updates from the live field with the view-holder pattern: a row view is
     * inflated only when none is recycled, and its child views are cached in the view's tag.
     */
    class MyLiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return live.size();
        }

        @Override
        public Object getItem(int position) {
            return live.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(DisDetail.this).inflate(R.layout.live_adapter_view, null);
                holder.ivLiveIcon = (ImageView) view.findViewById(R.id.live_icon);
                holder.liveTime = (TextView) view.findViewById(R.id.live_time);
                holder.liveContent = (TextView) view.findViewById(R.id.live_content);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            ImageLoader.getInstance().displayImage(live.get(position).getLive_cover(),
                    holder.ivLiveIcon, ImageLoaderUtils.getOptions());
            holder.liveContent.setText(live.get(position).getIntro());
            holder.liveTime.setText(
                    DateHelper.parseStr2Date(live.get(position).getLive_time(), "MM-dd HH:mm") + "...");
            return view;
        }
    }

    /**
     * Renders newsList rows the same way, reusing recycled views through a WnHolder tag; getView
     * fills only its ivIcon, tvTitle and tvTime fields.
     */
    class DisAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return newsList.size();
        }

        @Override
        public Object getItem(int position) {
            return newsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WnHolder holder;
            View view;
            if (convertView == null) {
                holder = new WnHolder();
                view = LayoutInflater.from(DisDetail.this).inflate(R.layout.activity_dis_adapter_view, null);
                holder.ivIcon = (ImageView) view.findViewById(R.id.iv_dis_adapter);
                holder.tvTime = (TextView) view.findViewById(R.id.tv_dis_adapter_time);
                holder.tvTitle = (TextView) view.findViewById(R.id.tv_dis_adapter_title);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (WnHolder) view.getTag();
            }
            ImageLoader.getInstance().displayImage(newsList.get(position).get("cover"), holder.ivIcon,
                    ImageLoaderUtils.getOptions());
            holder.tvTitle.setText(newsList.get(position).get("title"));
            holder.tvTime.setText(newsList.get(position).get("add_time"));
            return view;
        }
    }

    class WnHolder {
        private RelativeLayout nowRl;
        private RelativeLayout hisRl;
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvHisTitle;
        private ImageView hisivIcon;
    }

    class ViewHolder {
        private ImageView ivLiveIcon;
        private TextView liveTime;
        private TextView liveContent;
    }
}

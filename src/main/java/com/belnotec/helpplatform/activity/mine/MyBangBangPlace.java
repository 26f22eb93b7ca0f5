/*
 * Shows the user's own help points (帮帮点) in a pull-to-refresh list that is loaded page by page
 * from the server. Tapping a row opens the detail screen. Rows that have passed review also show
 * edit and delete actions. Pulling down clears the rows and reloads from page 1, and pulling up
 * moves to the next page and appends its rows. The list field is the one data source read by the
 * adapter, the row click handler and the delete callback, so every change to it is followed by
 * notifyDataSetChanged. A delete removes its row only after the server answers "SUCCESS" in desc.
 */
package com.belnotec.helpplatform.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.PublishPlaceActivity;
import com.belnotec.helpplatform.activity.home.BangBangPlaceDetail;
import com.belnotec.helpplatform.base.AppGlobal;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.MyBean;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.widget.LoadDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBangBangPlace extends BaseActivity {


    /**
     * Taken from the application in initView and used only by requestData; detePlace posts through
     * the inherited mRequestQueue instead.
     */
    private RequestQueue queue;
    private PullToRefreshListView pullLv;

    /**
     * One-based page number sent with each list request. Pull-down resets it to 1 and pull-up
     * increments it, and nothing moves it back when a page comes back empty.
     */
    private int page = 1;
    /**
     * Rows from all loaded pages, kept in arrival order; adapter positions index straight into it.
     */
    private List<MyBean.DataBean.ListDataBean> list = new ArrayList<>();
    private MyAdapter adapter;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_bang_bang_place, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("帮帮点");
        queue = mApp.getRequestQueue();
        pullLv = (PullToRefreshListView) findViewById(R.id.place_mine_project_refresh_listview);
        // Both gestures stay enabled for the life of the screen, so pulling up past the last page
        // still increments page and sends a request.
        pullLv.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new MyAdapter();
        pullLv.setAdapter(adapter);
        pullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and redrawing before the request empties the view at once, because
                // requestData only appends and would otherwise add page 1 after the old rows.
                list.clear();
                page = 1;
                adapter.notifyDataSetChanged();
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request. For example, after pages 1 and 2 have
                // loaded, page is 2 and this pull sends page=3.
                page++;
                requestData();
            }
        });

        pullLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyBangBangPlace.this, BangBangPlaceDetail.class);
                // The first data row arrives here as position 1, so subtracting one gives the list
                // index; the id is sent as a String.
                intent.putExtra("id", list.get(position - 1).getId() + "");
                intent.putExtra("style","list");
                startActivity(intent);
            }
        });


    }

    @Override
    protected void initData() {
        requestData();
    }


    /**
     * Sends user_id and the current page; the listener stops the refresh indicator and appends any
     * rows returned. It never clears list, so a fresh load needs the caller to clear it first.
     */
    public void requestData()
    {
        Map<String, String> mMap = new HashMap<>();
        mMap.put("user_id", AppGlobal.getInstance().getUser().user_id);
        mMap.put("page", page + "");
        String url = "https://www.app-server.example/index.php?g=client&m=my&a=dian";

        queue.add(new GsonRequest(MyBangBangPlace.this, url, mMap, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStr) {
                        // Runs before any parsing, so the indicator also stops when the response
                        // is null or empty.
                        pullLv.onRefreshComplete();
                        if(jsonStr != null && !jsonStr.equals(""))
                        {
                            MyBean myBean = new Gson().fromJson(jsonStr,MyBean.class);
                            // Only a non-empty page is appended; an empty or missing page leaves
                            // both the list and the view unchanged.
                            if(myBean != null && myBean.getData().getListData() != null && myBean.getData().getListData().size() != 0) {
                                list.addAll(myBean.getData().getListData());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }));
    }

    /**
     * Reads the outer list directly, and uses the position itself as the item id.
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
        public View getView(final int positon, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated only when none is recycled; its child lookups are cached in
            // the tag and reused on later binds.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MyBangBangPlace.this)
                        .inflate(R.layout.mine_place_adapter_view, null);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_place);
                holder.address = (TextView) convertView.findViewById(R.id.mine_place_address);
                // star1 and star2 hold the views with ids star2 and star3; the star logic below
                // toggles only these two.
                holder.star1 = (ImageView) convertView.findViewById(R.id.star2);
                holder.star2 = (ImageView) convertView.findViewById(R.id.star3);
                holder.title = (TextView) convertView.findViewById(R.id.place_title);
                holder.placeDetele = (TextView) convertView.findViewById(R.id.place_detele);
                holder.placeEdit = (TextView) convertView.findViewById(R.id.place_edit);
                holder.placeStatus = (TextView) convertView.findViewById(R.id.place_status);
                holder.llEdit = (LinearLayout) convertView.findViewById(R.id.place_ll_edit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.address.setText(list.get(positon).getAddress());
            holder.title.setText(list.get(positon).getTitle());

            // The star value is parsed as an integer: 1 hides both views, 2 shows only star1, and
            // any other number shows both. For example "3" leaves both visible. Each branch sets
            // both views because a recycled row keeps its previous visibility.
            if (Integer.valueOf(list.get(positon).getStar()) == 1) {
                holder.star2.setVisibility(View.GONE);
                holder.star1.setVisibility(View.GONE);
            } else if (Integer.valueOf(list.get(positon).getStar()) == 2) {
                holder.star1.setVisibility(View.VISIBLE);
                holder.star2.setVisibility(View.GONE);
            } else {
                holder.star1.setVisibility(View.VISIBLE);
                holder.star2.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().displayImage(list.get(positon).getCover(), holder.ivIcon, ImageLoaderUtils.getOptions());
            // Status "0" shows the unreviewed text and hides the edit/delete bar; any other status
            // shows the passed text and the bar. Both branches set visibility for the same
            // recycling reason.
            if (list.get(positon).getStatus().equals("0")) {
                holder.placeStatus.setText("状态:未审核");
                holder.llEdit.setVisibility(View.GONE);
            } else {
                holder.placeStatus.setText("状态:已通过");
                holder.llEdit.setVisibility(View.VISIBLE);
            }
            // Click listeners are set again on every bind, so a recycled row's buttons act on the
            // row it now shows.
            holder.placeEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyBangBangPlace.this, PublishPlaceActivity.class);
                    intent.putExtra("do","updata");
                    startActivity(intent);
                }
            });
            holder.placeDetele.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the id and index captured at bind time; on success detePlace removes
                    // that index, so list must not be reloaded in between.
                    detePlace(list.get(positon).getId(),positon);
                }
            });
            return convertView;
        }

        /**
         * Holds one row's child views so getView avoids repeated findViewById calls.
         */
        class ViewHolder {
            private ImageView ivIcon, star1, star2;
            private TextView address, title;
            private TextView placeDetele;
            private TextView placeEdit;
            private TextView placeStatus;
            private LinearLayout llEdit;

        }
    }

    @Override
    protected void click(View view) {

    }

    /**
     * Shows a progress dialog, then posts the place id and the user id. The response closes the
     * dialog and reads desc; any result other than "SUCCESS" leaves the list as it was and shows
     * no message.
     */
    public void detePlace(String id, final int positon) {
        LoadDialog.showProgressDialog(MyBangBangPlace.this);
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("user_id", mApp.getUser_id());
        String url = "https://www.app-server.example/index.php?g=client&m=publish&a=diandel";
        mRequestQueue.add(new GsonRequest(MyBangBangPlace.this, url, params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoadDialog.closeProgressDialog();
                        String result = JsonUtils.getJsonStr(response,"desc");
                        if(result.equals("SUCCESS"))
                        {
                            // Removes by the index passed in, then redraws and confirms with a
                            // short toast.
                            list.remove(positon);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(MyBangBangPlace.this,"删除成功",Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

}

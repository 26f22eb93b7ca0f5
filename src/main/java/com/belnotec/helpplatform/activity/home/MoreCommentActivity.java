/*
 * Shows a paged list of comments for the item whose id arrives in the "id" intent extra. Pull-down
 * clears the shared list and reloads page 1; pull-up requests the next page. Both gestures, and
 * the first load from initData, go through requestData. requestData puts page and the id into the
 * URL, parses the reply with Gson into CommentBean, and appends non-empty pages to the list. The
 * inner MyAdapter reads that same outer list directly, so the list's contents are what the screen
 * shows.
 */
package com.belnotec.helpplatform.activity.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.CommentBean;
import com.belnotec.helpplatform.https.GsonRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.DateHelper;
import com.belnotec.helpplatform.view.CircleImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MoreCommentActivity extends BaseActivity {
    private RequestQueue queue;
    private PullToRefreshListView lvComment;
    /**
     * Shared between requestData, which appends to it, and MyAdapter, which renders it; pull-down
     * empties it.
     */
    private List<CommentBean.DataBean.ListDataBean> list = new ArrayList<>();
    /**
     * Stays null until the first response with at least one comment, which is why pull-down checks
     * it before notifying.
     */
    private MyAdapter adapter;
    private int page = 1;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_more_comment, null);
        return view;
    }

    @Override
    protected void click(View v) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("评价");
        queue = mApp.getRequestQueue();
        lvComment = (PullToRefreshListView) findViewById(R.id.dis_project_refresh_listview);
        // Unlike the guestbook screen, this mode is never narrowed later, so pull-up stays
        // available after the last page.
        lvComment.setMode(PullToRefreshBase.Mode.BOTH);

        lvComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Emptying first lets the next response's addAll start again from page 1.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                page = 1;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before requestData because the URL is built from page at call time.
                page++;
                requestData();
            }
        });
    }

    @Override
    protected void initData() {
        requestData();
    }

    public void requestData() {
        // Parameters and headers are passed as null; page and infoid travel only in the query
        // string.
        queue.add(new GsonRequest(this, "https://www.helpsite.example/index.php?g=client&m=dian&a=commentlist&page=" + page + "&infoid=" + getIntent().getStringExtra("id"), null, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response--", response);
                // Stops the spinner on every response, including the first load, which no gesture
                // started.
                lvComment.onRefreshComplete();
                // A null or empty body is ignored, leaving the current rows in place.
                if (response != null && !response.equals("")) {
                    Gson gson = new Gson();
                    CommentBean commentBean = gson.fromJson(response, CommentBean.class);
                    if (commentBean != null) {
                        // An empty page adds nothing and creates no adapter.
                        if (commentBean.getData().getListData() != null && commentBean.getData().getListData().size() != 0) {


                            list.addAll(commentBean.getData().getListData());
                            // A fresh adapter is built and attached after every non-empty page; it
                            // renders the whole accumulated list, not just the new rows.
                            adapter = new MyAdapter();
                            lvComment.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        }));
    }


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
            // Rows have no stable ids, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses a recycled row when one is given; the ViewHolder kept in its tag spares
            // repeated findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MoreCommentActivity.this).inflate(R.layout.item_proact_lovemessage, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.item_lovemessage_tv_name);
                holder.tvContent = (TextView) convertView.findViewById(R.id.item_lovemessage_tv_content);
                holder.tvTime = (TextView) convertView.findViewById(R.id.item_lovemessage_tv_time);
                holder.ivIcon = (CircleImageView) convertView.findViewById(R.id.item_lovemessage_civ_avatar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The raw add_time and this pattern go to DateHelper.parseStr2Date, whose result is
            // shown as the time text.
            holder.tvTime.setText(DateHelper.parseStr2Date(list.get(position).getAdd_time(), "yyyy-MM-dd hh:mm:ss"));
            holder.tvContent.setText(list.get(position).getContent());
            holder.tvName.setText(list.get(position).getGroup_name());
            // Fields are rebound on every call, so a recycled row never keeps the previous
            // comment's text or avatar.
            ImageLoader.getInstance().displayImage(list.get(position).getAvatar(), holder.ivIcon);
            return convertView;
        }

        class ViewHolder {
            private TextView tvName;
            private TextView tvContent;
            private TextView tvTime;
            private CircleImageView ivIcon;
        }
    }
}

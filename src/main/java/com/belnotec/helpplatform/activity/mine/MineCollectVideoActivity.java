/*
 * Shows the user's collected videos in a pull-to-refresh list, loaded ten per page from the
 * server, and lets the user select and delete them from a popup at the bottom of the screen.
 * requestVideo takes a code: 0 for the first load, 1 for a pull-down reload and 2 for loading the
 * next page. Only codes 1 and 2 end the refresh animation, and a failed code-2 request undoes the
 * page increment. Item taps, the trash button, the popup's select-all and delete actions and the
 * popup's dismiss listener all share isEditState and the adapter's selection map, which is keyed
 * by list index. After a successful delete the list reloads from page one.
 */
package com.belnotec.helpplatform.activity.mine;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.CollectVideoAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.CollectVideoEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshBase;
import com.belnotec.helpplatform.libs.pulltorefresh.library.PullToRefreshListView;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.LogUtil;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineCollectVideoActivity extends BaseActivity {

    private PullToRefreshListView refreshListView;
    /**
     * Holds every page loaded since the last reset. The adapter is built over this same list
     * object, and each item's index here is its key in the adapter's selection map.
     */
    private List<CollectVideoEntity.DataBean> list = new ArrayList<>();
    /**
     * One-based page number sent with each request. It is reset to 1 on pull-down and after a
     * delete, incremented before a pull-up request, and decremented again if that request fails.
     */
    private int page = 1;
    private TextView tvright, tvEmptyData;
    private CollectVideoAdapter adapter;
    private ImageButton ivrightbutton;
    private View view;
    private PopupWindow popwindow;
    private TextView tvdelete, tvChooseAll;
    /**
     * True while the delete popup is up, so that item taps toggle selection instead of opening the
     * video. It is set true only by the trash button handler and set false only by the dismiss
     * listener.
     */
    private boolean isEditState = false;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_collection_video, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setTitle("视频收藏");

        tvright = (TextView) findViewById(R.id.first_tv_right);
        // The text button starts hidden and takes turns with the trash icon: one of the two is
        // visible at a time.
        tvright.setVisibility(View.GONE);
        tvright.setText("完成");

        tvEmptyData= (TextView) findViewById(R.id.mine_collect_video_center_no_data);

        ivrightbutton = (ImageButton) findViewById(R.id.first_ib_right);
        ivrightbutton.setVisibility(View.VISIBLE);
        ivrightbutton.setBackgroundResource(R.mipmap.shanchu);
        // Gives the trash button new layout params: wrap content, centred vertically, pinned to
        // the parent's right edge, with margins of 10, 10, 20 and 10 pixels.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 10, 20, 10);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivrightbutton.setLayoutParams(lp);
        tvright.setOnClickListener(this);
        ivrightbutton.setOnClickListener(this);

        refreshListView = (PullToRefreshListView) findViewById(R.id.mine_collect_video_refresh_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over with page 1 and an empty list. The adapter null check is
                // needed because a refresh can happen before the first response has created the
                // adapter.
                page = 1;
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestVideo(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is advanced before the request is sent; the error listener moves
                // it back if the request fails.
                page++;
                requestVideo(2);
            }
        });

        view = LayoutInflater.from(this).inflate(R.layout.pop_delete, null);
        tvChooseAll = (TextView) view.findViewById(R.id.pop_tv_choose_all);
        tvdelete = (TextView) view.findViewById(R.id.pop_tv_delete);
        tvChooseAll.setOnClickListener(this);
        tvdelete.setOnClickListener(this);

        // The popup holds the select-all and delete actions and spans the full width of the
        // screen. Dismissing it runs poponDismissListener.
        popwindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popwindow.setOutsideTouchable(false);

        popwindow.setBackgroundDrawable(new BitmapDrawable());
        popwindow.setOnDismissListener(new poponDismissListener());

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Click positions are one higher than list indexes, so tapping position 1 opens
                // list.get(0).
                if (!isEditState) {

                    Bundle bundle = new Bundle();
                    bundle.putString("videoUrl", list.get(position - 1).getVideo_url());
                    bundle.putString("coverUrl", list.get(position - 1).getCover());

                    ActivityTools.goNextActivity(MineCollectVideoActivity.this, VideoDetailActivity.class, bundle);
                } else {

                    // In edit mode, a tap flips the row's checkbox and stores its new state under
                    // list index position - 1, where the delete handler later reads it.
                    CheckBox cb = ((CheckBox) view.findViewById(R.id.item_video_cb_select));
                    cb.toggle();

                    adapter.getIsSelected().put(position - 1, cb.isChecked());
                    LogUtil.e("map", adapter.getIsSelected().toString());
                }


            }
        });

    }

    @Override
    protected void initData() {

        if (isNetworkAvailable()) {
            requestVideo(0);
        }

    }

    /**
     * Sends the user id, token, a page size of 10 and the current page. The code tells the
     * callbacks which kind of load started the request.
     */
    private void requestVideo(final int code) {

        Map<String, String> map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("page_size", "10");
        map.put("page", page + "");

        PlatRequest request = new PlatRequest(this, "https://www.charity-app.example/index.php?g=Client&m=Personal&a=member_video", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    if (JsonUtils.getJsonInt(response, "code") == 0) {

                        Gson gson = new Gson();
                        CollectVideoEntity entity = gson.fromJson(response, CollectVideoEntity.class);

                        // A page with 10 or more items keeps pull-up enabled. Fewer items, or null
                        // data, is treated as the last page and only pull-down remains. For
                        // example, 7 items on page 2 stops any request for page 3.
                        if (entity.getData() != null && entity.getData().size() >= 10) {
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        // The first successful response creates the adapter over list. Later
                        // responses append to the same list and pass it to setList.
                        if (adapter == null) {
                            list.addAll(entity.getData());
                            adapter = new CollectVideoAdapter(MineCollectVideoActivity.this, list, false);
                            refreshListView.setAdapter(adapter);
                        } else {
                            list.addAll(entity.getData());
                            adapter.setList(list);
                        }

                        // The empty-data label follows the accumulated list, not just this page.
                        // For example, page 1 returning zero items shows the label.
                        if (list == null || list.size() == 0) {

                            tvEmptyData.setVisibility(View.VISIBLE);
                        } else {

                            tvEmptyData.setVisibility(View.GONE);
                        }

                    } else {

                        // A non-zero code shows the empty label and a toast with the server's desc
                        // text.
                        tvEmptyData.setVisibility(View.VISIBLE);
                        ToastUtil.shortToast(MineCollectVideoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }


                } catch (Exception e) {

                    tvEmptyData.setVisibility(View.VISIBLE);
                    ThrowableExtension.printStackTrace(e);
                } finally {

                    // This is in finally, so it runs even when parsing throws. Code 0 is the
                    // initial load with no refresh gesture running, so only codes 1 and 2 end the
                    // refresh.
                    if (code != 0) {
                        refreshListView.onRefreshComplete();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 请求失败时结束刷新状态，上拉的页码退回
                ToastUtil.shortToast(MineCollectVideoActivity.this, "网络请求失败，请稍后重试");
                if (code == 2) {
                    page--;
                }
                if (code != 0) {
                    refreshListView.onRefreshComplete();
                }
            }
        });

        mRequestQueue.add(request);

    }

    /**
     * Sends the comma-joined ids together with the user id and token. A success reloads the list
     * from page one as a pull-down refresh (code 1).
     */
    public void deleteVideo(String id) {

        Map<String, String> map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("id", id);

        PlatRequest request = new PlatRequest(this, "https://www.charity-app.example/index.php?g=Client&m=Personal&a=del_vide", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    if (JsonUtils.getJsonInt(response, "code") == 0) {

                        // Resetting the page and clearing the list makes the reloaded page 1
                        // replace the old rows instead of being appended to them.
                        page = 1;
                        list.clear();
                        requestVideo(1);

                    } else {

                        ToastUtil.shortToast(MineCollectVideoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }


                } catch (Exception e) {

                    ThrowableExtension.printStackTrace(e);
                }

            }
        });

        mRequestQueue.add(request);
    }

    @Override
    protected void click(View v) {

        switch (v.getId()) {

            // The text button puts the trash icon back and closes the popup if it is showing.
            // Closing it fires the dismiss listener, which leaves edit mode, and then the list is
            // redrawn.
            case R.id.first_tv_right:

                tvright.setVisibility(View.GONE);
                ivrightbutton.setVisibility(View.VISIBLE);

                if (popwindow != null && popwindow.isShowing()) {

                    popwindow.dismiss();
                    adapter.notifyDataSetChanged();
                }

                break;

            case R.id.first_ib_right:

                // When there are items, every selection is cleared to false, the adapter enters
                // edit mode, and the popup opens at the bottom. When there are none, the text
                // button replaces the icon and a toast is shown.
                if (list != null && list.size() > 0) {

                    for (int i = 0; i < list.size(); i++) {


                        adapter.getIsSelected().put(i, false);

                    }

                    adapter.setIsEditState(true);

                    if (!popwindow.isShowing()) {
                        popwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);



                        isEditState = true;
                    }
                } else {

                    ivrightbutton.setVisibility(View.GONE);
                    tvright.setVisibility(View.VISIBLE);
                    ToastUtil.shortToast(this, "暂无数据");
                }

                break;

            case R.id.pop_tv_choose_all:

                // Marks every list index as selected, then sets the adapter's edit state again.
                for (int i = 0; i < list.size(); i++) {


                    adapter.getIsSelected().put(i, true);

                }
                adapter.setIsEditState(true);

                break;

            case R.id.pop_tv_delete:
                // Walks keys 0 to size - 1 of the selection map and joins the ids of checked
                // entries with commas. For example, items with ids 5, 8 and 9 and selections true,
                // false, true give "5,9".
                HashMap<Integer, Boolean> map = adapter.getIsSelected();
                String ids = "";
                for (int i = 0; i < map.size(); i++) {

                    if (map.get(i)) {
                        ids += (ids.isEmpty() ? "" : ",") + list.get(i).getId();
                    }
                }

                deleteVideo(ids);

                LogUtil.e("size", list.size() + "");

                // This runs right after the delete request is queued: selections are cleared, the
                // popup closes, and the icon comes back. The reload happens later, when the delete
                // response arrives.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {


                        adapter.getIsSelected().put(i, false);

                    }
                }

                if (popwindow != null && popwindow.isShowing()) {

                    popwindow.dismiss();
                    adapter.notifyDataSetChanged();
                }

                tvright.setVisibility(View.GONE);
                ivrightbutton.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Copies the window's layout params, sets their alpha, and writes them back; the change takes
     * effect only after setAttributes is called.
     */
    public void backgroundAlpha(float bgAlpha) {//由于透明度0-1f 取值只能从0-1f;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);

    }

    /**
     * Any dismissal of the popup ends edit mode in both the activity and the adapter, so item taps
     * open videos again.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {

            isEditState = false;

            adapter.setIsEditState(false);

        }
    }
}

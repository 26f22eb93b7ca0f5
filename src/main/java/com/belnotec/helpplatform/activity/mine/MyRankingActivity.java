/*
 * Shows the user's own ranking summary and a list of ranked entries, loaded once from the ranking
 * endpoint. The reply's "data" object is parsed into RankEntity. Its user part fills three text
 * views (points added, total score, rank), and its arr entries are appended to the adapter's list.
 * There is no refresh or paging gesture, so a single request for page 1 fills the screen.
 */
package com.belnotec.helpplatform.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.adapter.RankingAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.RankEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRankingActivity extends BaseActivity {

    private TextView rankText, nowText, allText;
    private ListView listView;
    private List<RankEntity.Arr> list;
    private RankingAdapter adapter;
    /**
     * Nothing in this class changes the page, so the request always asks for page 1 with up to 10
     * entries.
     */
    private int page = 1;


    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_ranking, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我的排行");
        listView = (ListView) findViewById(R.id.mine_ranking_refresh_listview);
        rankText = (TextView) findViewById(R.id.my_ranking_rank);
        nowText = (TextView) findViewById(R.id.my_ranking_now_score);
        allText = (TextView) findViewById(R.id.my_ranking_all_score);
        // The request is queued from initView. Its reply writes into the list and adapter that
        // initData creates.
        requestApplicants();
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        adapter = new RankingAdapter(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void click(View v) {
    }

    private void requestApplicants() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        map.put("page_size", "10");
        map.put("page", page + "");

        PlatRequest request = new PlatRequest(this, "https://www.publicwelfare.example/index.php?g=Client&m=Personal&a=ranking", map, null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    if (JsonUtils.getJsonInt(response, "code") == 0) {
                        // Only the "data" member of the reply is parsed here, not the whole
                        // response body.
                        RankEntity en = new Gson().fromJson(JsonUtils.getJsonStr(response,"data"),
                                RankEntity.class);

                        // The summary texts are filled even when the ranked list below turns out
                        // to be empty.
                        if (en.user!=null){
                            nowText.setText(en.user.integral_add);
                            allText.setText(en.user.score);
                            rankText.setText(en.user.sort);
                        }
                        // An empty or missing arr returns early from the try block. The list stays
                        // as it was and the adapter is not notified.
                        if (en.arr == null || en.arr.size() == 0) {
                            return;
                        }
                        list.addAll(en.arr);
                        adapter.notifyDataSetChanged();
                    } else {
                        // On a non-zero code, the server's "desc" text is shown and nothing on
                        // screen is changed.
                        ToastUtil.shortToast(MyRankingActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        mRequestQueue.add(request);
    }
}

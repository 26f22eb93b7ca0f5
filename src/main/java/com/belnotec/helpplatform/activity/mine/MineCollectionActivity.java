/*
 * Shows the user's collection menu as six labels, each of which opens the matching collection list
 * screen. initView binds the labels and routes their clicks to click. initData sends the user id
 * and token once and, when the code is zero, reads each count from the response's data object and
 * writes it into its label. A non-zero code shows a toast with the server's desc text. An
 * exception while reading the response is caught and swallowed, with no message shown.
 */
package com.belnotec.helpplatform.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class MineCollectionActivity extends BaseActivity {

    /**
     * There is one label per collection type. initView has to bind all six before the initData
     * response arrives, because the response writes to every one of them.
     */
    private TextView tvProject, tvActive, tvOrganization, tvVideo, tvNews, tvPlace;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setTitle("我的收藏");

        tvProject = (TextView) findViewById(R.id.collection_tv_project);
        tvActive = (TextView) findViewById(R.id.collection_tv_active);
        tvOrganization = (TextView) findViewById(R.id.collection_tv_organization);
        tvVideo = (TextView) findViewById(R.id.collection_tv_video);
        tvNews = (TextView) findViewById(R.id.collection_tv_news);
        tvPlace = (TextView) findViewById(R.id.collection_tv_place);

        tvProject.setOnClickListener(this);
        tvActive.setOnClickListener(this);
        tvNews.setOnClickListener(this);
        tvPlace.setOnClickListener(this);
        tvOrganization.setOnClickListener(this);
        tvVideo.setOnClickListener(this);

    }

    @Override
    protected void initData() {

        Map<String, String> map = new HashMap<>();
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());

        PlatRequest request = new PlatRequest(this, "https://www.charity-app.example/index.php?g=Client&m=Personal&a=shoucang", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    if (JsonUtils.getJsonInt(response, "code") == 0) {

                        // data is pulled out as a JSON string, and each count is then read from it
                        // by key. The place count comes from the key "dian".
                        String data = JsonUtils.getJsonStr(response, "data");

                        String project = JsonUtils.getJsonStr(data, "project");
                        String activity = JsonUtils.getJsonStr(data, "activity");
                        String organization = JsonUtils.getJsonStr(data, "organization");
                        String video = JsonUtils.getJsonStr(data, "video");
                        String news = JsonUtils.getJsonStr(data, "news");
                        String place = JsonUtils.getJsonStr(data, "dian");

                        // Each label is a fixed caption followed by its count in full-width
                        // parentheses, so a count of 3 shows as the caption with （3）.
                        tvProject.setText("公益项目（" + project + "）");
                        tvActive.setText("公益活动（" + activity + "）");
                        tvOrganization.setText("公益组织（" + organization + "）");
                        tvVideo.setText("公益视频（" + video + "）");
                        tvNews.setText("公益资讯（" + news + "）");
                        tvPlace.setText("帮帮点（" + place + "）");
                    } else {

                        ToastUtil.shortToast(MineCollectionActivity.this, JsonUtils.getJsonStr(response, "desc"));
                    }


                } catch (Exception e) {

                }


            }
        });

        mRequestQueue.add(request);

    }

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_collection, null);
    }

    @Override
    protected void click(View v) {

        switch (v.getId()) {

            // Project, activity, organization and video open through ActivityTools with no extras.
            // News and place start plain intents directly.
            case R.id.collection_tv_project:

                ActivityTools.goNextActivity(this, MineCollectProjectActivity.class);
                break;

            case R.id.collection_tv_active:

                ActivityTools.goNextActivity(this, MineCollectActiveActivity.class);
                break;

            case R.id.collection_tv_organization:
                ActivityTools.goNextActivity(this, MineCollectOrganizeActivity.class);
                break;

            case R.id.collection_tv_video:

                ActivityTools.goNextActivity(this, MineCollectVideoActivity.class);
                break;

            case R.id.collection_tv_news:

                Intent intent = new Intent(this,MineCollectNewsActivity.class);
                startActivity(intent);
                break;

            case R.id.collection_tv_place:

                Intent intentPlace = new Intent(this,MineCollectPlaceActivity.class);
                startActivity(intentPlace);
                break;
        }

    }
}

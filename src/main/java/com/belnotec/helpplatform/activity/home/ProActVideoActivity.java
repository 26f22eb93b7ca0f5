/*
 * Lists the videos of a project or activity and plays them inline through one shared
 * VideoPlayView. The player is inserted beside the tapped item's cover and taken out again on
 * completion, on pause, or when another item is tapped. playingCover ties this together: play sets
 * it and removePlayer clears it. Like, collect and forward post to the video endpoint with the
 * action name appended; on code 0 they bump the local counters and refresh the adapter from the
 * same list.
 */
package com.belnotec.helpplatform.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.LoginActivity;
import com.belnotec.helpplatform.adapter.VideoAdapter;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.entity.DetailsVideoEntity;
import com.belnotec.helpplatform.entity.VideoListData;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.libs.media.view.VideoPlayView;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.belnotec.helpplatform.utils.JsonUtils;
import com.belnotec.helpplatform.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 项目/活动视频列表：播放、点赞、转发、收藏
 */
public class ProActVideoActivity extends BaseActivity {

    /**
     * An action name such as "index", "good", "love" or "forward" is appended to form each
     * endpoint.
     */
    private static final String URL = "https://www.platform.example/index.php?g=client&m=video&a=";
    private RecyclerView recyclerView;
    private TextView tvEmptyData;
    private VideoAdapter adapter;
    /**
     * Backing list for the adapter; tap positions index into it, so it must stay in the adapter's
     * order.
     */
    private List<DetailsVideoEntity> list = new ArrayList<>();
    private VideoPlayView videoPlayView;
    /**
     * play and onPause check it for null to decide whether an attached player must be taken out
     * first.
     */
    private View playingCover;//正在播放的视频的封面

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_pro_act_video, null, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) findViewById(R.id.pro_act_video_recyclerview);
        tvEmptyData = (TextView) findViewById(R.id.pro_act_video_tv_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setClick(new VideoAdapter.onClick() {
            @Override
            public void onclick(int position) {
                play(position);
            }
        });
        // One player instance is created for the whole screen and moved between items rather than
        // one per row.
        videoPlayView = new VideoPlayView(this);
        videoPlayView.setCompletionListener(new VideoPlayView.CompletionListener() {
            @Override
            public void completion(IMediaPlayer mediaPlayer) {
                // On completion the player is released and detached so the cover shows again, and
                // the next tap starts fresh.
                videoPlayView.setShowContoller(true);
                videoPlayView.release();
                removePlayer();
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        Map<String, String> params = new HashMap<>();
        // "pro" sends the id as projectid; any other value, including an absent key, is treated as
        // an activity.
        if ("pro".equals(bundle.getString("ProAct", ""))) {
            setTitle("项目视频");
            params.put("projectid", bundle.getString("id"));
        } else {
            setTitle("活动视频");
            params.put("activityid", bundle.getString("id"));
        }
        // Credentials are optional for listing and are added only for a logged-in user.
        if (mApp.isLogin()) {
            params.put("user_id", mApp.getUser_id());
            params.put("token", mApp.getToken());
        }
        mRequestQueue.add(new PlatRequest(this, URL + "index", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (JsonUtils.getJsonInt(response, "code") == 0) {
                    VideoListData data = new Gson().fromJson(JsonUtils.getJsonStr(response, "data"), VideoListData.class);
                    // The list is cleared and refilled in place, so adapter positions match the
                    // new data.
                    list.clear();
                    if (data.getList() != null) {
                        list.addAll(data.getList());
                    }
                    adapter.refresh(list);
                    // The empty hint shows for an empty list and for any non-zero code.
                    tvEmptyData.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    tvEmptyData.setVisibility(View.VISIBLE);
                    ToastUtil.shortToast(ProActVideoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                }
            }
        }));
    }

    @Override
    protected void click(View v) {

    }

    /**
     * 在封面的位置播放视频
     */
    private void play(int position) {
        // Any player already attached is stopped, released and detached first, so only one video
        // plays at a time.
        if (playingCover != null) {
            videoPlayView.stop();
            videoPlayView.release();
            removePlayer();
        }
        // The holder is looked up by adapter position, so the tapped row must currently be laid
        // out.
        playingCover = recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_video_showview);
        ViewGroup parent = (ViewGroup) playingCover.getParent();
        // Inserting at the cover's index places the player just before the cover in the same
        // parent, at full width and the cover's measured height.
        parent.addView(videoPlayView, parent.indexOfChild(playingCover),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playingCover.getHeight()));
        videoPlayView.start(list.get(position).video_url);
    }

    /**
     * 移除播放器，恢复封面
     */
    private void removePlayer() {
        ((ViewGroup) videoPlayView.getParent()).removeView(videoPlayView);
        // Runs only while the player is attached; clearing playingCover afterwards tells play and
        // onPause that nothing is attached.
        playingCover.setVisibility(View.VISIBLE);
        playingCover = null;
    }

    /**
     * 点赞
     */
    public void goodClick(final int position) {
        if (!mApp.isLogin()) {
            ActivityTools.goNextActivity(this, LoginActivity.class);
            return;
        }
        videoAction("good", position, new Runnable() {
            @Override
            public void run() {
                DetailsVideoEntity bean = list.get(position);
                bean.is_good = "1";
                // The count is a numeric string bumped locally once the server accepts the like,
                // e.g. "12" becomes "13", without reloading the list.
                bean.good = String.valueOf(Integer.parseInt(bean.good) + 1);
            }
        });
    }

    /**
     * 收藏
     */
    public void loveClick(final int position) {
        if (!mApp.isLogin()) {
            ActivityTools.goNextActivity(this, LoginActivity.class);
            return;
        }
        videoAction("love", position, new Runnable() {
            @Override
            public void run() {
                DetailsVideoEntity bean = list.get(position);
                bean.is_love = "1";
                bean.love = String.valueOf(Integer.parseInt(bean.love) + 1);
            }
        });
    }

    /**
     * 转发
     */
    public void forwardClick(final int position) {
        DetailsVideoEntity bean = list.get(position);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The share text is the title and the video URL on two lines.
        intent.putExtra(Intent.EXTRA_TEXT, bean.title + "\n" + bean.video_url);
        startActivity(Intent.createChooser(intent, "转发"));
        // The share sheet opens for anyone, but the forward count is reported and bumped only for
        // a logged-in user.
        if (!mApp.isLogin()) {
            return;
        }
        videoAction("forward", position, new Runnable() {
            @Override
            public void run() {
                DetailsVideoEntity bean = list.get(position);
                bean.forward = String.valueOf(Integer.parseInt(bean.forward) + 1);
            }
        });
    }

    private void videoAction(String action, int position, final Runnable onSuccess) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", mApp.getUser_id());
        params.put("token", mApp.getToken());
        // The video id comes from the list entry at the tapped position.
        params.put("id", list.get(position).id);
        mRequestQueue.add(new PlatRequest(this, URL + action, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (JsonUtils.getJsonInt(response, "code") == 0) {
                    // The local change runs only on code 0, and then the whole list is pushed to
                    // the adapter again.
                    onSuccess.run();
                    adapter.refresh(list);
                } else {
                    ToastUtil.shortToast(ProActVideoActivity.this, JsonUtils.getJsonStr(response, "desc"));
                }
            }
        }));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops and detaches the player without releasing it; release happens on
        // completion, on a new tap, or in onDestroy.
        if (playingCover != null) {
            videoPlayView.stop();
            removePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPlayView.release();
        videoPlayView.onDestroy();
    }
}

/*
 * Plays one video whose address and cover come from the "videoUrl" and "coverUrl" intent extras.
 * The cover layer stays until the play button is pressed; then the single VideoPlayView is placed
 * in the inline frame and started, and the cover returns on completion. Rotation moves that same
 * player view between the inline frame and the bottom full-screen container, and hides or shows
 * the page body and header. In landscape the back key forces portrait instead of leaving. Playback
 * stops on pause, and the player is torn down on destroy.
 */
package com.belnotec.helpplatform.activity.mine;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseActivity;
import com.belnotec.helpplatform.libs.media.view.VideoPlayView;
import com.belnotec.helpplatform.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 描述: 视频新界面
 */

public class VideoDetailActivity extends BaseActivity {
    private VideoPlayView videoItemView;
    private FrameLayout frameLayout;
    /**
     * Both addresses stay empty until initData reads them from the intent extras.
     */
    private String videoUrl = "";
    private String coverUrl = "";
    private RelativeLayout bglayout;
    private ImageView ivVideoCover;
    //    底部全屏容器
    private FrameLayout fullScreen;
    private RelativeLayout bgBody;

    @Override
    protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_video_detail, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("视频详情");
    }

    @Override
    protected void initData() {
        // Requires the starting intent to carry extras.
        videoUrl = getIntent().getExtras().getString("videoUrl");
        coverUrl = getIntent().getExtras().getString("coverUrl");
        fullScreen = (FrameLayout) findViewById(R.id.project_full_screen_bottom);
        bgBody = (RelativeLayout) findViewById(R.id.project_details_layout_bg_body);
        frameLayout = (FrameLayout) findViewById(R.id.project_details_layout_video);
        bglayout = (RelativeLayout) findViewById(R.id.project_details_showview);
        ivVideoCover = (ImageView) findViewById(R.id.project_details_image_bg);
        ImageLoader.getInstance().displayImage(coverUrl, ivVideoCover, ImageLoaderUtils.getOptions());

        // The player is created here but only attached to the layout when play is pressed.
        videoItemView = new VideoPlayView(VideoDetailActivity.this);
        //                播放视频
        findViewById(R.id.project_details_image_play).setOnClickListener(new View
                .OnClickListener() {

            @Override
            public void onClick(View v) {
                bglayout.setVisibility(View.GONE);
                // When VideoStatus reports 4, the player is stopped and released before it is
                // started again.
                if (videoItemView.VideoStatus() == 4) {
                    videoItemView.stop();
                    videoItemView.release();
                }
                // Clearing the frame first detaches the player if it is already there, because
                // Android refuses to add a view that still has a parent.
                frameLayout.removeAllViews();
                frameLayout.addView(videoItemView);
                videoItemView.start(videoUrl);
            }
        });

        //        播放完成监听
        videoItemView.setCompletionListener(new VideoPlayView.CompletionListener() {
            @Override
            public void completion(IMediaPlayer mediaPlayer) {
                // After playback ends, the player is released and the cover layer shown again, so
                // the next press restarts from the play handler.
                videoItemView.setShowContoller(true);
                videoItemView.release();
                bglayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A player recreated here has no completion listener, since that listener is only set in
        // initData.
        if (videoItemView == null) {
            videoItemView = new VideoPlayView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (frameLayout != null)
            frameLayout.removeAllViews();
        // These calls rely on the player created in initData still being present.
        videoItemView.stop();
        videoItemView.release();
        videoItemView.onDestroy();
        videoItemView = null;
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (videoItemView != null)
            videoItemView.stop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (videoItemView != null) {
            // The player is told about the new configuration before its container is switched.
            videoItemView.onChanged(newConfig);
            //        横竖屏切换时,视频处理
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                fullScreen.setVisibility(View.GONE);
                bgBody.setVisibility(View.VISIBLE);
                findViewById(R.id.first_rl_head).setVisibility(View.VISIBLE);
                // The full-screen container is emptied first so the player has no parent when it
                // is re-added to the inline frame.
                fullScreen.removeAllViews();
                frameLayout.removeAllViews();
                frameLayout.addView(videoItemView);
                videoItemView.setShowContoller(true);
                videoItemView.setContorllerVisiable();
            } else {
                ViewGroup viewGroup = (ViewGroup) videoItemView.getParent();
                // A player that was never played has no parent, so landscape leaves the layout
                // unchanged.
                if (viewGroup == null)
                    return;
                // Emptying the player's current parent detaches it before it moves into the
                // full-screen container.
                viewGroup.removeAllViews();
                fullScreen.addView(videoItemView);
                bgBody.setVisibility(View.GONE);
                findViewById(R.id.first_rl_head).setVisibility(View.GONE);
                fullScreen.setVisibility(View.VISIBLE);
            }
        } else {
            // With no player, the normal portrait layout is simply restored.
            bgBody.setVisibility(View.VISIBLE);
            findViewById(R.id.first_rl_head).setVisibility(View.VISIBLE);
            fullScreen.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
//            横屏时按返回键切回竖屏
            if (this.getResources().getConfiguration().orientation == 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void click(View v) {
    }
}

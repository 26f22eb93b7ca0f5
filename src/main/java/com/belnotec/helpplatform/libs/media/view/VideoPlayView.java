/*
 * Plays a video from a path using ijkplayer, in a black frame with an overlay bar that holds a
 * play/pause label and a full-screen toggle. Playback state is kept in status. It is changed by
 * start(), pause(), stop(), release() and the player's prepared, completion and error callbacks,
 * and the play label text follows each change. The surface callbacks keep surfaceHolder current,
 * so a player created before or after the surface exists is bound to it. Resizing for orientation
 * happens only when onChanged() is called with a new configuration, and onDestroy() drops any
 * resize still pending.
 */
package com.belnotec.helpplatform.libs.media.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放控件：画面加底部控制条（播放/暂停、全屏），播放器为ijkplayer
 */
public class VideoPlayView extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * Values held in status and returned by VideoStatus().
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;

    private Context mContext;
    /**
     * Created on the constructing thread, which needs a Looper; onChanged posts through it and
     * onDestroy clears it.
     */
    private Handler mHandler = new Handler();
    private IMediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private int status = STATE_IDLE;
    /**
     * When false, the bar stays hidden and taps on the picture no longer toggle it.
     */
    private boolean showController = true;
    private LinearLayout controller;
    private TextView tvPlay;
    private TextView tvFull;
    private CompletionListener completionListener;

    public VideoPlayView(Context context) {
        super(context);
        mContext = context;
        setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // A tap on the picture flips the bar between VISIBLE and GONE, but only while
        // showController is true.
        surfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showController) {
                    controller.setVisibility(controller.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
            }
        });

        // Converts 10dp to pixels, e.g. 25 on a screen of density 2.5.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        controller = new LinearLayout(context);
        controller.setOrientation(LinearLayout.HORIZONTAL);
        // An alpha of 120 out of 255 makes the bar semi-transparent black.
        controller.setBackgroundColor(Color.argb(120, 0, 0, 0));
        tvPlay = new TextView(context);
        tvPlay.setTextColor(Color.WHITE);
        tvPlay.setPadding(padding, padding, padding, padding);
        tvPlay.setText("播放");
        tvPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label calls the toggle, which acts only in PLAYING or PAUSED; in IDLE, ERROR
                // or COMPLETED a tap does nothing, and playing again needs another start(path).
                pause();
            }
        });
        controller.addView(tvPlay);
        // A zero-width spacer with weight 1 pushes the full-screen label to the right end.
        controller.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        tvFull = new TextView(context);
        tvFull.setTextColor(Color.WHITE);
        tvFull.setPadding(padding, padding, padding, padding);
        tvFull.setText("全屏");
        tvFull.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the orientation the activity requests is flipped here; the view is resized
                // when the new configuration reaches onChanged().
                if (mContext instanceof Activity) {
                    boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                    ((Activity) mContext).setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        controller.addView(tvFull);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** 播放指定地址的视频 */
    public void start(String path) {
        // Any earlier player is released first, so the view holds at most one player at a time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // PREPARED lasts only until mp.start() returns.
                status = STATE_PREPARED;
                mp.start();
                status = STATE_PLAYING;
                tvPlay.setText("暂停");
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                status = STATE_COMPLETED;
                tvPlay.setText("播放");
                controller.setVisibility(GONE);
                // 横屏播放完毕，恢复竖屏
                if (mContext instanceof Activity && getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // The external listener runs after the view has reset its label, bar and
                // orientation request.
                if (completionListener != null) {
                    completionListener.completion(mp);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                status = STATE_ERROR;
                tvPlay.setText("播放");
                Toast.makeText(mContext, "视频无法播放", Toast.LENGTH_SHORT).show();
                // Returning true tells the player that the error was handled here.
                return true;
            }
        });
        // If the surface does not exist yet, surfaceCreated binds it later.
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        mediaPlayer.setDataSource(path);
        // prepareAsync returns at once, and playback begins in onPrepared.
        status = STATE_PREPARING;
        mediaPlayer.prepareAsync();
        // The bar is shown again for each new video unless it has been turned off.
        controller.setVisibility(showController ? VISIBLE : GONE);
    }

    /** 播放中则暂停，暂停中则继续播放 */
    public void pause() {
        // Does nothing before start() or after release().
        if (mediaPlayer == null) {
            return;
        }
        if (status == STATE_PLAYING) {
            mediaPlayer.pause();
            status = STATE_PAUSED;
            tvPlay.setText("播放");
        } else if (status == STATE_PAUSED) {
            mediaPlayer.start();
            status = STATE_PLAYING;
            tvPlay.setText("暂停");
        }
    }

    public void stop() {
        // Acts only from PLAYING or PAUSED. Because status becomes IDLE, pause() cannot resume
        // afterwards.
        if (mediaPlayer != null && (status == STATE_PLAYING || status == STATE_PAUSED)) {
            mediaPlayer.stop();
            status = STATE_IDLE;
            tvPlay.setText("播放");
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Status is reset even when there was no player.
        status = STATE_IDLE;
    }

    /** 当前播放状态，见STATE_*常量 */
    public int VideoStatus() {
        return status;
    }

    /**
     * Turning the bar off hides it at once. Turning it on leaves it hidden until a tap,
     * setContorllerVisiable() or the next start().
     */
    public void setShowContoller(boolean isShowContoller) {
        showController = isShowContoller;
        if (!isShowContoller) {
            controller.setVisibility(GONE);
        }
    }

    public void setContorllerVisiable() {
        if (showController) {
            controller.setVisibility(VISIBLE);
        }
    }

    /** 屏幕方向变化时调整播放器大小：横屏全屏，竖屏填满父布局 */
    public void onChanged(Configuration configuration) {
        // The orientation is read now, but the layout change is posted to mHandler and runs later
        // on that handler's thread.
        final boolean portrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setFullScreen(!portrait);
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // A view not yet added to a parent has no layout params, so there is nothing to
                // resize.
                if (layoutParams == null) {
                    return;
                }
                if (portrait) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    // Landscape uses the display size in pixels, e.g. 1920 by 1080, so the view
                    // covers the screen and not just its parent's area.
                    layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                    layoutParams.height = getResources().getDisplayMetrics().heightPixels;
                }
                setLayoutParams(layoutParams);
                tvFull.setText(portrait ? "全屏" : "退出全屏");
            }
        });
    }

    private void setFullScreen(boolean fullScreen) {
        // Only an Activity context has a window to change, so other contexts leave the full-screen
        // flag as it is.
        if (mContext instanceof Activity) {
            if (fullScreen) {
                ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public void onDestroy() {
        // A null token removes every pending runnable, including resizes posted by onChanged().
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so that a player created by a later start() can be bound to it.
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is detached from the destroyed surface, and the next surfaceCreated binds the
        // new one.
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * Called from the player's completion callback, after the view has updated its own state.
     */
    public interface CompletionListener {
        void completion(IMediaPlayer mp);
    }
}

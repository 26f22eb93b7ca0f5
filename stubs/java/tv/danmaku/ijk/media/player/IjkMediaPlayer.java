// Stand-in for ijkplayer (not served; a native video renderer). It decodes no frames: prepareAsync()
// reports prepared, and a started stream plays to its end at once (completion), each on the main
// looper; a player without a data source reports an error.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private boolean playing;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    /**
     * The body is empty, so no surface is attached and nothing is drawn; ijkplayer renders frames
     * onto the holder's surface.
     */
    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setDataSource(String path) {
        dataSource = path;
    }

    @Override
    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dataSource == null) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, 1, 0);
                    }
                } else if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playing) {
                    playing = false;
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(IjkMediaPlayer.this);
                    }
                }
            }
        });
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void stop() {
        playing = false;
    }

    @Override
    public void release() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /**
     * This stub always returns 0, as getDuration below does, whereas ijkplayer reports the
     * position and the length in milliseconds.
     */
    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    /**
     * This stub ignores the call, whereas ijkplayer moves playback to msec.
     */
    @Override
    public void seekTo(long msec) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }
}

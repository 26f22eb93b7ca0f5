/*
 * Lets an Activity pick a local video or record one, and reads a cover frame and the duration from
 * a video file. showSelectDialog starts the picker or the recorder, and the Activity gets the
 * result under request code 0 or 1. Both readers create a new MediaMetadataRetriever on each call
 * and release it in finally, so it is freed on every path. Read failures are logged and replaced
 * by null or "0".
 */
package com.belnotec.helpplatform.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选视频、录像与视频信息。本地视频的请求码为0，录像的为1
 */
public class VideoUtils {

    /** 弹出“本地视频 / 录像” */
    public static void showSelectDialog(final Activity activity, String title) {
        new AlertDialog.Builder(activity).setTitle(title).setItems(new String[]{"本地视频", "录像"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // With code 0, the chosen video's content Uri comes back in the result data.
                    activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 0);
                } else {
                    // With code 1 and no output path given, the recording app chooses where to
                    // save and returns the location in the result.
                    activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 1);
                }
            }
        }).show();
    }

    /** 视频第一帧作封面，读不出时为null */
    public static Bitmap getVideoBitmap(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            // With no time argument, the platform chooses which frame to return.
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            LogUtil.e("VideoUtils", "getVideoBitmap " + file + " " + e);
            return null;
        } finally {
            release(retriever);
        }
    }

    /** 视频时长（秒），读不出时为"0" */
    public static String getVideoTime(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            // The duration is given in milliseconds as text. Integer division drops the remainder,
            // so 61900 becomes "61". A missing value (null) or non-numeric text throws and gives
            // "0".
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return String.valueOf(Long.parseLong(ms) / 1000);
        } catch (Exception e) {
            LogUtil.e("VideoUtils", "getVideoTime " + file + " " + e);
            return "0";
        } finally {
            release(retriever);
        }
    }

    /**
     * release can itself throw. Catching it here stops the finally block from replacing the
     * method's return value with an exception.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            LogUtil.e("VideoUtils", "release " + e);
        }
    }
}

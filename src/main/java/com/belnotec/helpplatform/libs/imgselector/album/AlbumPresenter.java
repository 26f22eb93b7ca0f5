/*
 * Loads the file paths of every JPEG and PNG image in the shared MediaStore image collection,
 * newest modification first, and passes them to the view. The constructor registers itself with
 * the view through setPresenter. start() then runs the query on the calling thread. It reports a
 * missing permission or an empty result by toast, and in every case shown it ends by calling
 * showImages.
 */
package com.belnotec.helpplatform.libs.imgselector.album;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 从系统媒体库（MediaStore）读取手机中的图片，按修改时间从新到旧
 */
public class AlbumPresenter implements AlbumContract.Presenter {
    private ContentResolver resolver;
    private AlbumContract.View view;

    public AlbumPresenter(ContentResolver resolver, AlbumContract.View view) {
        this.resolver = resolver;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        List<String> paths = new ArrayList<>();
        Cursor cursor;
        try {
            // Only the DATA column is requested, so index 0 below is the file path; the two
            // placeholders match the MIME types image/jpeg or image/png.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
        } catch (SecurityException e) {
            // Without permission the query throws, so the view is still given an empty list to
            // show.
            view.showToast("没有读取相册的权限");
            view.showImages(paths);
            return;
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose DATA value is null are skipped instead of being added as null paths.
                if (path != null) {
                    paths.add(path);
                }
            }
            cursor.close();
        }
        if (paths.size() == 0) {
            view.showToast("相册中没有图片");
        }
        view.showImages(paths);
    }
}

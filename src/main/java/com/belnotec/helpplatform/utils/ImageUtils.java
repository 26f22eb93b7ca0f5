/*
 * Starts photo capture or gallery picking from an Activity, turns the result into a downscaled,
 * upright Bitmap, and writes bitmaps out as JPEG files. showSelectDialog launches either the
 * camera, which writes into the fixed CAMERA_FILE, or the gallery picker. The calling Activity
 * gets the result under request code 0 or 1 and then calls the no-argument getRightBitmap or the
 * Uri overload. Both loaders decode twice, first only the bounds to choose a power-of-two sample
 * size from MAX_SIDE and then the pixels, and finally rotate by the EXIF orientation.
 * compressBmpToFile and saveImage encode in memory and pass the bytes to write.
 */
package com.belnotec.helpplatform.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.belnotec.helpplatform.activity.mine.AddContactFromLocal;
import com.belnotec.helpplatform.activity.mine.AddNewContact;
import com.belnotec.helpplatform.base.CommonConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 选图、拍照与图片压缩。拍照的请求码为0，相册的为1
 */
public class ImageUtils {

    /** 拍照时照片的保存位置 */
    private static final File CAMERA_FILE = new File(CommonConfig.SD_Path_Upload, "camera_temp.jpg");
    /**
     * Upper limit in pixels for the longer side, used by sampleSize. Because sampling only halves,
     * the decoded long side ends up roughly between 640 and 1280.
     */
    private static final int MAX_SIDE = 1280;

    /** 弹出“拍照 / 从相册选择” */
    public static void showSelectDialog(final Activity activity) {
        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // The camera app writes to this path, so the upload folder must exist before
                    // the intent starts.
                    CAMERA_FILE.getParentFile().mkdirs();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CAMERA_FILE));
                    // The result reaches the Activity's onActivityResult with code 0, and the
                    // picture is then in CAMERA_FILE for getRightBitmap().
                    activity.startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // With code 1, the chosen image's Uri comes back in the result data for
                    // getRightBitmap(Context, Uri).
                    activity.startActivityForResult(intent, 1);
                }
            }
        }).show();
    }

    /** 弹出“从通讯录导入 / 手动添加”紧急联系人，size为已有联系人数 */
    public static void showContactDialog(final Activity activity, final int size) {
        new AlertDialog.Builder(activity).setItems(new String[]{"从通讯录导入", "手动添加"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // Passes the current contact count to the import screen under the extra key
                    // "size". The manual-add screen gets no count.
                    activity.startActivity(new Intent(activity, AddContactFromLocal.class).putExtra("size", size));
                } else {
                    activity.startActivity(new Intent(activity, AddNewContact.class));
                }
            }
        }).show();
    }

    /** 刚拍的照片，缩小并转正；读不出时为null */
    public static Bitmap getRightBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: no pixels are allocated, and only outWidth and outHeight are filled in
        // for sampleSize.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(CAMERA_FILE.getPath(), options);
        options.inSampleSize = sampleSize(options);
        options.inJustDecodeBounds = false;
        // A missing or unreadable file gives null here. rotate then either returns it unchanged or
        // throws, and the catch returns that same null.
        Bitmap bitmap = BitmapFactory.decodeFile(CAMERA_FILE.getPath(), options);
        try {
            // If the EXIF data can't be read, the unrotated bitmap is returned instead.
            return rotate(bitmap, new ExifInterface(CAMERA_FILE.getPath()));
        } catch (Exception e) {
            return bitmap;
        }
    }

    /** 相册选中的图片，缩小并转正；读不出时为null */
    public static Bitmap getRightBitmap(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A content stream is read only once, so each of the three passes (bounds, pixels,
            // EXIF) opens a fresh one.
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = sampleSize(options);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            in = context.getContentResolver().openInputStream(uri);
            // Orientation is read from the source, because the decoded Bitmap carries no EXIF
            // data.
            bitmap = rotate(bitmap, new ExifInterface(in));
            in.close();
            return bitmap;
        } catch (Exception e) {
            // Any failure, such as a null stream, a failed decode or unreadable EXIF, is logged
            // and gives null. Here an EXIF failure also yields null, whereas the camera overload
            // falls back to the unrotated bitmap.
            LogUtil.e("ImageUtils", "getRightBitmap " + uri + " " + e);
            return null;
        }
    }

    /** 压缩为200KB以内的JPEG写入file */
    public static File compressBmpToFile(Bitmap bmp, File file) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts at quality 90 and steps down by 10 while the output is over 200 KB, stopping at
        // 10 at most. For example: 90, then 80 if 90 gave 300 KB, then 70 if 80 still gave 250 KB.
        // The last attempt is written even if it is still over the limit.
        int quality = 90;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > 200 * 1024 && quality > 10) {
            // reset empties the buffer, so each attempt replaces the previous bytes instead of
            // appending to them.
            baos.reset();
            quality -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The file is returned even if writing failed, because write only logs errors.
        write(baos.toByteArray(), file);
        return file;
    }

    /** 保存为上传目录里的新JPEG文件 */
    public static File saveImage(Bitmap bmp) {
        // The file name is the current time in milliseconds. There is no size limit here, only a
        // fixed quality of 90.
        File file = new File(CommonConfig.SD_Path_Upload, System.currentTimeMillis() + ".jpg");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        write(baos.toByteArray(), file);
        return file;
    }

    /**
     * Creates any missing parent folders, then writes all bytes, replacing an existing file.
     * Errors are logged and not rethrown, so callers can't tell that a write failed.
     */
    private static void write(byte[] data, File file) {
        try {
            file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.close();
        } catch (Exception e) {
            LogUtil.e("ImageUtils", "write " + file + " " + e);
        }
    }

    /**
     * Finds the smallest power of two that brings the longer side to MAX_SIDE or below, using
     * integer division. For example, 4000×3000 gives 4000, then 2000, then 1000, so the result is
     * 4. When the bounds are unknown (0 or -1), the loop never runs and 1 is returned.
     */
    private static int sampleSize(BitmapFactory.Options options) {
        int size = 1;
        while (Math.max(options.outWidth, options.outHeight) / size > MAX_SIDE) {
            size *= 2;
        }
        return size;
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees. Any other value, including mirrored
     * ones and a missing tag (read as ORIENTATION_NORMAL), returns the same bitmap object.
     */
    private static Bitmap rotate(Bitmap bitmap, ExifInterface exif) {
        int degree;
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For 90 and 270 degrees, the new bitmap's width and height are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

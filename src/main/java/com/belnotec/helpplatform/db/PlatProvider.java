/*
 * Content provider for the "bangbang" authority, backed by a SQLiteOpenHelper on "bangbang.db" at
 * version 1. Only update does work: for a URI the matcher maps to USERS, it runs the selection
 * argument as a SQL statement on the writable database, notifies observers of that URI and returns
 * 1. query, getType and insert return null, delete returns 0, and bulkInsert returns the array
 * length without storing anything. Static helpers build content URIs under BASE_URI.
 */
package com.belnotec.helpplatform.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 数据管理
 */

public class PlatProvider extends ContentProvider {

    public static final String TAG = "PlatProvider";

    public static final String AUTHORITY = "bangbang";

    public static final String BASE_URI = "content://" + AUTHORITY;

    public static final String MULTIPLE_RECORDS_MIME_TYPE =
            "vnd.android.cursor.dir/vnd." + AUTHORITY + ".";

    public static final String SINGLE_RECORD_MIME_TYPE =
            "vnd.android.cursor.item/vnd." + AUTHORITY + ".";


    public static Uri parse(String uri) {
        return Uri.parse(BASE_URI + "/" + uri);
    }

    public static Uri parse(String uri, long id) {
        return Uri.parse(BASE_URI + "/" + uri + "/" + id);
    }

    private static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static final int USER = 0;
    public static final int USERS = 1;
    public static Uri clear(){
                return Uri.parse(BASE_URI + File.separator + CLEAR_DATA);
    }
    private static final String CLEAR_DATA="clear";
    public static final int CLEAR=100;

    private sqlHelper mDb;

    @Override
    public boolean onCreate() {
        // Only constructs the helper. The database file is opened, and created on first use, when
        // update calls getWritableDatabase.
        mDb = new sqlHelper(getContext(), "bangbang.db", 1);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // 匹配URI，不匹配则抛异常
        if (matcher.match(uri) != USERS) {
            // Any URI not mapped to USERS throws, so callers must send a URI the matcher maps to
            // USERS.
            throw new UnsupportedOperationException("not supported for now!");
        }
        // 操作数据库，并通知该URI的观察者
        SQLiteDatabase db = mDb.getWritableDatabase();
        // selection carries a complete SQL statement, not a WHERE clause. selectionArgs and values
        // are not read, and the returned 1 does not count affected rows.
        db.execSQL(selection);
        // Passing false for syncToNetwork means observers are notified but no sync is requested.
        getContext().getContentResolver().notifyChange(uri, null, false);
        return 1;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Returns the number of values passed, for example 3 for a three-element array, without
        // writing them.
        return values.length;
    }


    private static String queryWithId(Uri uri) {
        return "_id=" + uri.getLastPathSegment();
    }

    private static class sqlHelper extends SQLiteOpenHelper {
        private Context mContext;

        public sqlHelper(Context context, String name, int version) {
            super(context, name, null, version);
            mContext = context;
        }

        private static final String TAG = "sqlHelper";

        @Override
        public void onCreate(final SQLiteDatabase db) {
            // 将应用图标保存为分享用的图片
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(mContext.getExternalCacheDir() + File.separator + "share.png");
                        // Quality 100 has no effect on PNG, which is lossless. A failure to open
                        // the file is ignored, and the stream is closed in finally.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } catch (FileNotFoundException e) {

                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {

                            }
                        }
                    }

                }
            }).start();
            LogUtil.i(TAG, "finish create tables...");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            LogUtil.i(TAG, "drop tables...");
            // An upgrade only reruns onCreate, so share.png is written again.
            onCreate(db);
            LogUtil.i(TAG, "finish upgrade table...");
        }
    }
}

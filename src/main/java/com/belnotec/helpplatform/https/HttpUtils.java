/*
 * Runs a blocking GET and reads the whole body into memory as UTF-8 text; callers must be off the
 * main thread.
 */
package com.belnotec.helpplatform.https;

import com.belnotec.helpplatform.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步的HTTP请求（须在子线程或回调里调用）
 */
public class HttpUtils {

    /** GET请求，返回UTF-8文本；失败时返回空串 */
    public static String doGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each wait at most 10 seconds before throwing.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e("HttpUtils", url + " " + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

/*
 * Shows short toasts, and turns AMap search error codes into the library's own message texts
 * before showing them.
 */
package com.belnotec.helpplatform.utils;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;

/**
 * 提示
 */
public class ToastUtil {

    public static void shortToast(Context context, String msg) {
        // Toasts must be shown from a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 高德搜索的错误码提示 */
    public static void showGDerror(Context context, int rCode) {
        String msg;
        // Four client-side codes (network, socket timeout, unknown host, invalid parameter) use
        // AMapException's message constants. Every other code shows a generic failure text that
        // includes the number.
        switch (rCode) {
            case AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION:
                msg = AMapException.AMAP_CLIENT_NETWORK_EXCEPTION;
                break;
            case AMapException.CODE_AMAP_CLIENT_SOCKET_TIMEOUT_EXCEPTION:
                msg = AMapException.AMAP_CLIENT_SOCKET_TIMEOUT_EXCEPTION;
                break;
            case AMapException.CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION:
                msg = AMapException.AMAP_CLIENT_UNKNOWHOST_EXCEPTION;
                break;
            case AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER:
                msg = AMapException.AMAP_CLIENT_INVALID_PARAMETER;
                break;
            default:
                msg = "搜索失败，错误码：" + rCode;
                break;
        }
        shortToast(context, msg);
    }
}

/*
 * Sets up Rong IM so that it runs only in chosen processes. initRongIm calls RongIM.init when the
 * current process name equals the app's package name or the push process name. connect opens the
 * server link with a token only from the main process and just logs the result. Both rely on
 * getCurProcessName, which finds this pid among the running app processes.
 */
package com.belnotec.helpplatform.https;

import android.app.ActivityManager;
import android.content.Context;

import com.belnotec.helpplatform.utils.LogUtil;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class RongUtils {
    public static void connect(Context applicationContext, String token) {

        // If the pid is not found, the process name is null and equals returns false, so no
        // connection is attempted.
        if (applicationContext.getApplicationInfo().packageName.equals(getCurProcessName(applicationContext))) {

            /**
             * IMKit SDK调用第二步,建立与服务器的连接
             */
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误。可以从下面两点检查 1.  Token 是否过期，如果过期您需要向 App Server 重新请求一个新的 Token
                 *                  2.  token 对应的 appKey 和工程里设置的 appKey 是否一致
                 */
                @Override
                public void onTokenIncorrect() {
                    // None of the three callbacks retry or request a new token; they only log.
                    LogUtil.e("RongIM","Token错误");

                }

                /**
                 * 连接融云成功
                 * @param userid 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    LogUtil.e("RongIM","融云链接成功");
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtil.e("RongIM","融云链接失败");
                }
            });
        }

    }

    /**
     * 获取当前进程名
     */
    private static Object getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfo = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appinfo : appProcessInfo) {
            if (appinfo.pid == pid) {
                return appinfo.processName;
            }
        }
        // The caller compares with packageName.equals, so a null here fails that check rather than
        // throwing.
        return null;
    }

    /**
     * 初始化融云
     * @param context
     */
    public static void initRongIm(Context context){
        // The process lookup runs again for each condition; the push process needs init as well as
        // the main process.
        if (context.getApplicationInfo().packageName.equals(getCurProcessName(context.getApplicationContext())) ||
                "io.rong.push".equals(getCurProcessName(context.getApplicationContext()))) {
            RongIM.init(context);
        }
    }

}

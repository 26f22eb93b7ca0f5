// Stand-in for the JPush SDK (not served; a push service that can't be reached here): it sends and
// receives nothing, it only holds the state the app sets (debug mode, started, stopped, tags).
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static boolean debugMode;
    private static boolean inited;
    private static boolean stopped;
    private static Set<String> tags = new HashSet<String>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** A new start of the app: push running, no tags. */
    public static void init(Context context) {
        inited = true;
        stopped = false;
        tags = new HashSet<String>();
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setTags(Context context, Set<String> set, TagAliasCallback callback) {
        tags = new HashSet<String>(set);
        if (callback != null) {
            callback.gotResult(0, null, tags);
        }
    }
}

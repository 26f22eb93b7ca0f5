// Stand-in for the RongCloud IM SDK (not served; a chat service that can't be reached here).
// connect() answers on the main looper: an empty token is incorrect, a call before init() is an
// error, otherwise it succeeds (the stand-in has no token service, so the token stands for the user
// id). The conversations opened with startConversation() and their messages are kept in memory;
// startConversation() opens the stand-in chat screen ConversationActivity.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static final RongIM instance = new RongIM();
    private static Context appContext;
    private static UserInfoProvider userInfoProvider;
    private static String currentUserId;
    private final List<Conversation> conversations = new ArrayList<Conversation>();

    public static RongIM getInstance() {
        return instance;
    }

    /** A new start of the app: no user connected and no conversations yet (they are kept in memory). */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        currentUserId = null;
        instance.conversations.clear();
    }

    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appContext == null) {
                    callback.onError(RongIMClient.ErrorCode.UNKNOWN);
                } else if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    currentUserId = token;
                    callback.onSuccess(token);
                }
            }
        });
        return instance;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public void startConversation(Context context, Conversation.ConversationType conversationType,
                                  String targetId, String title) {
        Conversation conversation = getConversation(conversationType, targetId);
        if (conversation == null) {
            conversation = new Conversation(conversationType, targetId, title);
            conversations.add(0, conversation);
        } else if (!TextUtils.isEmpty(title)) {
            conversation.setConversationTitle(title);
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.setData(uri);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public List<Conversation> getConversationList() {
        return conversations;
    }

    Conversation getConversation(Conversation.ConversationType conversationType, String targetId) {
        for (Conversation conversation : conversations) {
            if (conversation.getConversationType() == conversationType
                    && TextUtils.equals(conversation.getTargetId(), targetId)) {
                return conversation;
            }
        }
        return null;
    }
}

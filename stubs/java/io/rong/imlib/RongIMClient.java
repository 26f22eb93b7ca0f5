// Stand-in for the RongCloud IM SDK (not served; a chat service that can't be reached here): the
// connect callback and its error codes.
package io.rong.imlib;

public class RongIMClient {

    /**
     * Only UNKNOWN is defined here; RongIM's ErrorCode has many more values.
     */
    public enum ErrorCode {
        UNKNOWN
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userid);

        public abstract void onError(ErrorCode errorCode);
    }
}

/*
 * Creates OSS clients pointed at CommonConfig.OSS_ENDPOINT with a fixed key pair, and makes random
 * object keys for new uploads; the private constructor leaves initClient as the only way to build
 * one.
 */
package com.belnotec.helpplatform.https;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.belnotec.helpplatform.base.CommonConfig;

import java.util.UUID;

/**
 * 阿里云OSS上传客户端，访问地址取CommonConfig.OSS_ENDPOINT
 */
public class OssClient extends OSSClient {

    private static final String ACCESS_KEY_ID = "<ACCESS_KEY_ID>";
    private static final String ACCESS_KEY_SECRET = "<ACCESS_KEY_SECRET>";

    private OssClient(Context context, String endpoint, OSSCredentialProvider provider) {
        super(context, endpoint, provider);
    }

    /** 创建上传objectKey用的客户端 */
    public static OssClient initClient(Context context, String objectKey) {
        // The application context is used so the client does not hold an activity.
        return new OssClient(context.getApplicationContext(), CommonConfig.OSS_ENDPOINT,
                new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET));
    }

    /** 新图片的保存文件名 */
    public static String getObjectKey() {
        // A UUID without dashes is 32 hex characters, giving keys of image/ followed by those
        // characters and .jpg; the video key differs only in folder and extension.
        return "image/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
    }

    /** 新视频的保存文件名 */
    public static String getObjectKeyVideo() {
        return "video/" + UUID.randomUUID().toString().replace("-", "") + ".mp4";
    }
}

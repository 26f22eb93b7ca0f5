package com.belnotec.helpplatform.base;

import android.os.Environment;

/**
 * 公共配置
 */
public class CommonConfig {

    /** 图片上传前的本地暂存目录 */
    public static final String SD_Path_Upload = Environment.getExternalStorageDirectory().getPath() + "/helpplatform/upload/";

    /** 阿里云OSS的访问地址 */
    public static final String OSS_ENDPOINT = "http://oss.helpplatform.example";
}

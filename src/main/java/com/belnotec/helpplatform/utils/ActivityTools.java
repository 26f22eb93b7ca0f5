/*
 * Static helpers that build an explicit Intent for a target activity class, attach an optional
 * Bundle and start it, plus a mapping from a user-type code to the matching authentication screen.
 */
package com.belnotec.helpplatform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belnotec.helpplatform.activity.base.AuthenticationBusinessunitActivity;
import com.belnotec.helpplatform.activity.base.AuthenticationDQZZActivity;
import com.belnotec.helpplatform.activity.base.AuthenticationGQTActivity;
import com.belnotec.helpplatform.activity.base.AuthenticationOrganizationActivity;
import com.belnotec.helpplatform.activity.base.AuthenticationPersonalActivity;
import com.belnotec.helpplatform.activity.base.AuthenticationSocialgroupActivity;
import com.belnotec.helpplatform.activity.base.AuthenticationZFActivity;
import com.belnotec.helpplatform.fragment.AuthenticationOrganizatione.AuthOrganizationActivity;

/**
 * 页面跳转
 */
public class ActivityTools {

    public static void goNextActivity(Context context, Class<?> cls) {
        goNextActivity(context, cls, null);
    }

    public static void goNextActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // A null bundle adds no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** context须是Activity，结果回到它的onActivityResult */
    public static void goNextActivityForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        // No NEW_TASK flag is added here, and the cast below throws ClassCastException when
        // context is not an Activity.
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /** 按用户类型organ打开对应的注册认证页，重新提交认证 */
    public static void goReg(Context context, String organ) {
        Class<?> cls;
        // organ must not be null, because a switch on a null String throws NullPointerException.
        // Any other code, such as "1" or "6", opens the personal screen.
        switch (organ) {
            case "2":
                cls = AuthOrganizationActivity.class;        // 慈善组织
                break;
            case "3":
                cls = AuthenticationZFActivity.class;        // 政府机构
                break;
            case "4":
                cls = AuthenticationSocialgroupActivity.class; // 社会团体
                break;
            case "5":
                cls = AuthenticationBusinessunitActivity.class; // 企事业单位
                break;
            case "7":
                cls = AuthenticationOrganizationActivity.class; // 民建组织
                break;
            case "8":
                cls = AuthenticationGQTActivity.class;       // 共青团
                break;
            case "9":
                cls = AuthenticationDQZZActivity.class;      // 党群组织
                break;
            default:
                cls = AuthenticationPersonalActivity.class;  // 个人
                break;
        }
        // Started without extras through goNextActivity, so a non-Activity context works here as
        // well.
        goNextActivity(context, cls);
    }
}

/*
 * Checks a mobile number and a login name against fixed regular expressions. Only the login-name
 * check shows a toast when it fails.
 */
package com.belnotec.helpplatform.utils;

import android.content.Context;

/**
 * 输入校验
 */
public class VerifyRegular {

    /** 手机号：1开头的11位数字 */
    public static boolean isMobileNO(String mobile) {
        // The second digit must be 3 to 9, so "12345678901" fails. null returns false instead of
        // throwing.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /** 登录名：字母开头，4-20位字母、数字或下划线；不合格时提示 */
    public static boolean isUserName(Context context, String name) {
        // The leading letter plus 3 to 19 more characters gives the 4 to 20 length.
        if (name != null && name.matches("^[a-zA-Z][a-zA-Z0-9_]{3,19}$")) {
            return true;
        }
        ToastUtil.shortToast(context, "登录名须以字母开头，由4-20位字母、数字或下划线组成");
        return false;
    }
}

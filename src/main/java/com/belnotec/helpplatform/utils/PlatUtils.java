/*
 * Small screen helpers: empty and equality checks on text fields, a 60-second resend countdown on
 * a button, sizing based on screen width, trailing-separator removal, number parsing, and hiding
 * the soft keyboard.
 */
package com.belnotec.helpplatform.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 页面常用工具
 */
public class PlatUtils {

    /** 输入框为空（去掉首尾空格后）时返回true */
    public static boolean getEditStr(EditText editText) {
        return editText.getText().toString().trim().length() == 0;
    }

    /** 文本控件为空（去掉首尾空格后）时返回true */
    public static boolean getTextViewStr(TextView textView) {
        return textView.getText().toString().trim().length() == 0;
    }

    /** 两个输入框内容相同 */
    public static boolean equalsEdit(EditText first, EditText second) {
        // Both sides are trimmed, so "abc " equals "abc". The comparison is case-sensitive.
        return first.getText().toString().trim().equals(second.getText().toString().trim());
    }

    /** 验证码按钮倒计时60秒，期间不可点 */
    public static void startTimer(final Button button) {
        // The original label is saved so onFinish can put it back.
        final CharSequence text = button.getText();
        button.setEnabled(false);
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so the label shows whole seconds remaining.
                button.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                button.setText(text);
                button.setEnabled(true);
            }
        }.start();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 按屏幕宽度和 height:width 的比例算出的高度 */
    public static int getImageRario(Context context, int height, int width) {
        // Multiplies before dividing to keep integer precision. For example, screen width 1080
        // with height 9 and width 16 gives 1080*9/16 = 607. A width of 0 throws
        // ArithmeticException.
        return getScreenWidth(context) * height / width;
    }

    /** 去掉末尾的分隔符“|” */
    public static String getStrLen(String str) {
        // Only one trailing "|" is removed, so "a|b||" becomes "a|b|". A null str throws.
        if (str.endsWith("|")) {
            return str.substring(0, str.length() - 1);
        }
        return str;
    }

    /** 金额等文本转成数字，不是数字时为0 */
    public static double str2Double(String str) {
        try {
            // Accepts anything Double.parseDouble accepts, including surrounding spaces such as "
            // 12.5 ". null or text like "abc" gives 0.
            return Double.parseDouble(str);
        } catch (Exception e) {
            return 0;
        }
    }

    public static void hideSoftkeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the same window works, because only its window token is used.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

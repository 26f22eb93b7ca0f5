/*
 * Keeps one loading dialog, a transparent-themed spinner held in a static field, so
 * showProgressDialog and closeProgressDialog can be called from anywhere without passing the
 * dialog around.
 */
package com.belnotec.helpplatform.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.belnotec.helpplatform.R;

/**
 * 正在加载弹框
 */
public class LoadDialog {
    private static Dialog mLoadDialog;

    /**
     * 显示加载中进度框
     */
    public static void showProgressDialog(Context context) {
        // A dialog already on screen is kept, so repeated calls do not stack spinners; otherwise a
        // new dialog replaces the stored one.
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            return;
        }
        mLoadDialog = new Dialog(context, R.style.Dialog_Transparent_Theme);

        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
        mLoadDialog.setContentView(progressBar);
        mLoadDialog.setCanceledOnTouchOutside(false);
        // The back key can cancel it, but taps outside cannot.
        mLoadDialog.setCancelable(true);
        mLoadDialog.show();

    }

    /**
     * 关闭加载进度框
     */
    public static void closeProgressDialog() {
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }
}

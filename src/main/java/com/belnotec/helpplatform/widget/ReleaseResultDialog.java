/*
 * Shows one result dialog with a title and message, then after five seconds dismisses it and opens
 * the main activity. The dialog is kept in a static field, so closeProgressDialog acts on
 * whichever dialog was shown last.
 */
package com.belnotec.helpplatform.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.base.MainActivity;
import com.belnotec.helpplatform.utils.ActivityTools;

public class ReleaseResultDialog {

    private static AlertDialog mLoadDialog;

    public static void showProgressDialog(final Context context, String title, String content) {
        mLoadDialog = new AlertDialog.Builder(context)
                .create();
        mLoadDialog.setCanceledOnTouchOutside(true);
        View v = View.inflate(context, R.layout.release_result_dialog, null);
        // show() creates the dialog first; the custom view, gravity and wrap-content size are
        // applied to that window afterwards.
        mLoadDialog.show();
        mLoadDialog.setContentView(v);
        mLoadDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        mLoadDialog.getWindow().setGravity(Gravity.CENTER);
        mLoadDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLoadDialog.setCancelable(true);
        TextView tvTitle = (TextView) v.findViewById(R.id.release_result_dialog_title);
        TextView tvContent = (TextView) v.findViewById(R.id.release_result_dialog_message);
        tvTitle.setText(title);
        tvContent.setText(content);
        // 5秒后关闭对话框并回到主页
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mLoadDialog.dismiss();
                ActivityTools.goNextActivity(context, MainActivity.class);
            }


        }, 5000);
    }

    /**
     * 结束进度对话框
     */
    public static void closeProgressDialog() {
        // The null and showing checks let this run before any dialog exists or after it has
        // closed.
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }

}

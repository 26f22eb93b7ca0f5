/*
 * Shows a title, a message and one confirm button that closes the dialog, all built in the
 * constructor without a layout file; the caller only needs to call show().
 */
package com.belnotec.helpplatform.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 结果提示框：标题、内容和一个“确定”按钮（如“注册成功”“请等待认证审核”）
 */
public class RegisterDialog extends Dialog {

    public RegisterDialog(Context context, String title, String message) {
        super(context);
        // Must come before setContentView at the end of the constructor, because requesting a
        // window feature after content is added fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, used as the outer padding (halved at the bottom) and split above and
        // below the message.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad / 2);

        TextView tvTitle = new TextView(context);
        tvTitle.setId(android.R.id.title);
        tvTitle.setText(title);
        tvTitle.setTextSize(18);
        layout.addView(tvTitle);

        TextView tvMessage = new TextView(context);
        tvMessage.setId(android.R.id.message);
        tvMessage.setText(message);
        tvMessage.setTextSize(16);
        tvMessage.setPadding(0, pad / 2, 0, pad);
        layout.addView(tvMessage);

        Button btnOk = new Button(context);
        btnOk.setId(android.R.id.button1);
        btnOk.setText("确定");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing is the button's only action; nothing is reported back to the caller.
                dismiss();
            }
        });
        layout.addView(btnOk);
        setContentView(layout);
    }
}

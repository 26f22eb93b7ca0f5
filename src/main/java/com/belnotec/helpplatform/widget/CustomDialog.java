/*
 * Builds a dialog with a message and up to two buttons, all created in code. The Builder collects
 * the message, button labels and listeners. create() makes a dialog without a title, puts the
 * message above a horizontal button row, and adds only the buttons whose label was set, wiring
 * each one through button(). The constructor is private, so instances come only from create().
 */
package com.belnotec.helpplatform.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：一段提示文字，下方“确定/取消”两个按钮（未设置的按钮不显示）
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Must run before setContentView below, because requesting a window feature after
            // content is set fails.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 16 dp in pixels (32 at density 2), used for the outer padding (halved at the bottom)
            // and for the gap under the message.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(pad, pad, pad, pad / 2);

            TextView tvMessage = new TextView(context);
            // Uses the platform's message, button1 and button2 ids so that callers can find these
            // views with findViewById.
            tvMessage.setId(android.R.id.message);
            tvMessage.setText(message);
            tvMessage.setTextSize(16);
            tvMessage.setPadding(0, 0, 0, pad);
            layout.addView(tvMessage);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            layout.addView(buttons);
            // A null label means no button. With neither label set the dialog shows only the
            // message; a single button fills the whole row.
            if (positiveText != null) {
                buttons.addView(button(dialog, android.R.id.button1, positiveText, positiveListener,
                        DialogInterface.BUTTON_POSITIVE));
            }
            if (negativeText != null) {
                buttons.addView(button(dialog, android.R.id.button2, negativeText, negativeListener,
                        DialogInterface.BUTTON_NEGATIVE));
            }
            dialog.setContentView(layout);
            return dialog;
        }

        private Button button(final CustomDialog dialog, int id, String text,
                              final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(context);
            button.setId(id);
            button.setText(text);
            // Width 0 with weight 1 gives two buttons equal halves of the row.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is set, the dialog is not closed here; the listener receives
                    // the dialog and the which value and must dismiss it itself. Without a
                    // listener, the button only closes the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }
    }
}

/*
 * Only passes the code and XML constructors to CollapsibleTextView, so layouts can use a separate
 * class name with the same behavior.
 */
package com.belnotec.helpplatform.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可收缩的TextView（详情页使用）
 */
public class CollapsibleTextView2 extends CollapsibleTextView {

    public CollapsibleTextView2(Context context) {
        super(context);
    }

    public CollapsibleTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Only passes the XML constructor to GridViewEx. With no one-argument constructor, it can only be
 * created from a layout.
 */
package com.belnotec.helpplatform.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belnotec.helpplatform.adapter.GridViewEx;

/**
 * 全部展开的GridView：放在ScrollView中时按全部条目的高度测量（测量见GridViewEx）
 */
public class MyGridView extends GridViewEx {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Only passes the two constructors used from code and from XML to its superclass, and adds nothing
 * else.
 */
package com.belnotec.helpplatform.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像，与CircleImageView相同
 */
public class CircularImage extends CircleImageView {

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

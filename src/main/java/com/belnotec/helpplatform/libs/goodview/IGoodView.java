/*
 * Default settings for a floating text animation: the text, its color and size, a fade from fully
 * opaque to transparent, a vertical shift and an 800 ms duration.
 */
package com.belnotec.helpplatform.libs.goodview;

import android.graphics.Color;

public interface IGoodView {
    String TEXT = "";					//显示的文本
    int TEXT_COLOR = Color.BLACK;  		//文本的颜色
    int TEXT_SIZE = 16;					//文本的字体大小

    float FROM_ALPHA = 1.0f;	    	//开始的透明度
    float TO_ALPHA = 0f;	    	//结束的透明度
    int FROM_Y_DELTA = 0;	    	//开始位置对于其自身在y轴的偏移量
    int TO_Y_DELTA = 60;				//结束位置对于其自身在y轴的偏移量
    int DISTANCE = 60;

    int DURATION = 800;			    //动画时间
}

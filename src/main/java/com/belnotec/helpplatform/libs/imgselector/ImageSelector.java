/*
 * Holds image picking options in a single shared instance that the album screens read, and
 * launches the album with startSelect. Options persist across uses, so a caller that does not
 * reset them inherits the previous caller's settings.
 */
package com.belnotec.helpplatform.libs.imgselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.belnotec.helpplatform.libs.imgselector.album.AlbumActivity;

/**
 * 从手机相册选择图片：设置好选择方式后startSelect打开相册，
 * 选择结果在onActivityResult(REQUEST_CODE)中以路径列表SELECTED_RESULT返回
 */
public class ImageSelector {
    /**
     * The caller's onActivityResult must match this code to pick up the result list.
     */
    public static final int REQUEST_CODE = 4132;
    public static final String SELECTED_RESULT = "selected_result";
    /** 单选 */
    public static final int MODEL_SINGLE = 0;
    /** 多选 */
    public static final int MODEL_MULTI = 1;

    private static ImageSelector instance;

    /**
     * Defaults: multi select, black toolbar, no camera cell, 3 grid columns, up to 9 images.
     */
    private int selectModel = MODEL_MULTI;
    private int toolbarColor = Color.BLACK;
    private boolean showCamera;
    private int gridColumns = 3;
    private int maxCount = 9;

    private ImageSelector() {
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized ImageSelector getInstance() {
        if (instance == null) {
            instance = new ImageSelector();
        }
        return instance;
    }

    public void setSelectModel(int selectModel) {
        this.selectModel = selectModel;
    }

    public void setToolbarColor(int toolbarColor) {
        this.toolbarColor = toolbarColor;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setGridColumns(int gridColumns) {
        this.gridColumns = gridColumns;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getSelectModel() {
        return selectModel;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public int getGridColumns() {
        return gridColumns;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /** 打开相册选择图片 */
    public void startSelect(Activity activity) {
        // Started from the caller's activity so the result returns to it.
        activity.startActivityForResult(new Intent(activity, AlbumActivity.class), REQUEST_CODE);
    }
}

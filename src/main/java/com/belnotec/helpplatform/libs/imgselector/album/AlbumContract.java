/*
 * Declares the album screen's contract: the view receives image paths to show, and the presenter
 * adds nothing beyond BasePresenter.
 */
package com.belnotec.helpplatform.libs.imgselector.album;

import com.belnotec.helpplatform.libs.imgselector.base.BasePresenter;
import com.belnotec.helpplatform.libs.imgselector.base.BaseView;

import java.util.List;

/**
 * 相册页面的View与Presenter约定
 */
public interface AlbumContract {

    interface View extends BaseView<Presenter> {
        /** 显示手机中的图片（路径） */
        void showImages(List<String> paths);
    }

    interface Presenter extends BasePresenter {
    }
}

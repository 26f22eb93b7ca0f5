/*
 * Minimal presenter contract for the image selector; start begins the presenter's work.
 */
package com.belnotec.helpplatform.libs.imgselector.base;

public interface BasePresenter {
    void start();
}

/*
 * View contract that receives its presenter of type T and shows short messages to the user.
 */
package com.belnotec.helpplatform.libs.imgselector.base;

public interface BaseView <T>{
    void setPresenter(T presenter);
    void showToast(CharSequence msg);
}

/*
 * Callbacks for single-image picking; cropAfter receives its result as an untyped Object.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.ui.base;

public interface IRadioImageCheckedListener {

    void cropAfter(Object object);

    /**
     * 判断图库Activity是否在结束状态
     *
     * @return boolean
     */
    boolean isActivityFinish();
}

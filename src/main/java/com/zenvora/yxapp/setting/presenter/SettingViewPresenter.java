/*
 * Presenter for a SettingObserver view whose onResult ignores both arguments and does nothing.
 */
package com.zenvora.yxapp.setting.presenter;

import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.setting.view.SettingObserver;

public class SettingViewPresenter extends BasePresenter<SettingObserver> {

    public void onResult(String flag, String param) {
    }
}

/*
 * Declares no methods; it is an empty type in the settings view package.
 */
package com.zenvora.yxapp.modules.setting.view;

public interface SettingObserver {
}

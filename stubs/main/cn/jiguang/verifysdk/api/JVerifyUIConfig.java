// Stand-in for JVerification (cn.jiguang.verifysdk.api.JVerifyUIConfig), which no registry serves:
// the look of the one-click login page, kept as name -> value pairs (the stand-in shows no page).
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.widget.Toast;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In this stub, every setter only records its argument under a fixed name, with no checks, and a
 * later call with the same setter replaces the earlier value. build copies the map, so reusing the
 * Builder afterwards leaves an already built config unchanged. Values can be read back only
 * through get by name, and nothing draws a login page.
 */
public class JVerifyUIConfig {

    private final Map<String, Object> values;

    private JVerifyUIConfig(Map<String, Object> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Object get(String name) {
        return values.get(name);
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setStatusBarTransparent(boolean value) {
            return put("statusBarTransparent", value);
        }

        public Builder setNavHidden(boolean value) {
            return put("navHidden", value);
        }

        public Builder setNavReturnImgPath(String value) {
            return put("navReturnImgPath", value);
        }

        public Builder setNavText(String value) {
            return put("navText", value);
        }

        public Builder setNavReturnBtnOffsetX(int value) {
            return put("navReturnBtnOffsetX", value);
        }

        public Builder setNavTransparent(boolean value) {
            return put("navTransparent", value);
        }

        public Builder setAuthBGImgPath(String value) {
            return put("authBGImgPath", value);
        }

        public Builder setLogoImgPath(String value) {
            return put("logoImgPath", value);
        }

        public Builder setLogoHeight(int value) {
            return put("logoHeight", value);
        }

        public Builder setLogoWidth(int value) {
            return put("logoWidth", value);
        }

        public Builder setLogoOffsetY(int value) {
            return put("logoOffsetY", value);
        }

        public Builder setNumberColor(int value) {
            return put("numberColor", value);
        }

        public Builder setNumberSize(int value) {
            return put("numberSize", value);
        }

        public Builder setNumFieldOffsetY(int value) {
            return put("numFieldOffsetY", value);
        }

        public Builder setNumberTextBold(boolean value) {
            return put("numberTextBold", value);
        }

        public Builder setSloganTextColor(int value) {
            return put("sloganTextColor", value);
        }

        public Builder setSloganOffsetY(int value) {
            return put("sloganOffsetY", value);
        }

        public Builder setSloganTextSize(int value) {
            return put("sloganTextSize", value);
        }

        public Builder setLogBtnImgPath(String value) {
            return put("logBtnImgPath", value);
        }

        public Builder setLogBtnTextColor(int value) {
            return put("logBtnTextColor", value);
        }

        public Builder setLogBtnText(String value) {
            return put("logBtnText", value);
        }

        public Builder setLogBtnOffsetY(int value) {
            return put("logBtnOffsetY", value);
        }

        public Builder setLogBtnWidth(int value) {
            return put("logBtnWidth", value);
        }

        public Builder setLogBtnHeight(int value) {
            return put("logBtnHeight", value);
        }

        public Builder setLogBtnTextSize(int value) {
            return put("logBtnTextSize", value);
        }

        public Builder setCheckedImgPath(String value) {
            return put("checkedImgPath", value);
        }

        public Builder setUncheckedImgPath(String value) {
            return put("uncheckedImgPath", value);
        }

        public Builder setPrivacyState(boolean value) {
            return put("privacyState", value);
        }

        public Builder setPrivacyTopOffsetY(int value) {
            return put("privacyTopOffsetY", value);
        }

        public Builder setPrivacyTextWidth(int value) {
            return put("privacyTextWidth", value);
        }

        public Builder setPrivacyWithBookTitleMark(boolean value) {
            return put("privacyWithBookTitleMark", value);
        }

        public Builder setPrivacyCheckboxHidden(boolean value) {
            return put("privacyCheckboxHidden", value);
        }

        public Builder setPrivacyCheckboxSize(int value) {
            return put("privacyCheckboxSize", value);
        }

        public Builder setPrivacyCheckboxInCenter(boolean value) {
            return put("privacyCheckboxInCenter", value);
        }

        public Builder setPrivacyTextSize(int value) {
            return put("privacyTextSize", value);
        }

        public Builder setPrivacyNavReturnBtn(View value) {
            return put("privacyNavReturnBtn", value);
        }

        public Builder setPrivacyNavColor(int value) {
            return put("privacyNavColor", value);
        }

        public Builder setAppPrivacyColor(int baseColor, int privacyColor) {
            put("appPrivacyBaseColor", baseColor);
            return put("appPrivacyColor", privacyColor);
        }

        public Builder setPrivacyText(String beforeText, String afterText1, String afterText2, String endText) {
            return put("privacyText", new String[]{beforeText, afterText1, afterText2, endText});
        }

        public Builder enableHintToast(boolean enable, Toast toast) {
            put("hintToastEnabled", enable);
            return put("hintToast", toast);
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(values);
        }
    }
}

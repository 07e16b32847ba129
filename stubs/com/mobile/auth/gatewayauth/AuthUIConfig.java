/* Stand-in for the carrier one-key login SDK, which no registry serves (see PhoneNumberAuthHelper). */
package com.mobile.auth.gatewayauth;

import java.util.HashMap;
import java.util.Map;

/** How the SDK's authorization page looks: each setting under its name. */
public class AuthUIConfig {
    /**
     * The settings are only kept in this map and nothing here reads them back, so they change
     * nothing, unlike the SDK, which lays out its authorization page from them.
     */
    private final Map<String, Object> settings;

    private AuthUIConfig(Map<String, Object> settings) {
        this.settings = settings;
    }

    public static class Builder {
        private final Map<String, Object> settings = new HashMap<String, Object>();

        private Builder set(String name, Object value) {
            settings.put(name, value);
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) { return set("appPrivacyOne", new String[]{name, url}); }
        public Builder setAppPrivacyTwo(String name, String url) { return set("appPrivacyTwo", new String[]{name, url}); }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return set("appPrivacyColor", new int[]{baseColor, linkColor}); }
        public Builder setPrivacyState(boolean checked) { return set("privacyState", checked); }
        public Builder setPrivacyTextSize(int size) { return set("privacyTextSize", size); }
        public Builder setPrivacyOffsetY(int offset) { return set("privacyOffsetY", offset); }
        public Builder setCheckedImgPath(String drawable) { return set("checkedImgPath", drawable); }
        public Builder setUncheckedImgPath(String drawable) { return set("uncheckedImgPath", drawable); }
        public Builder setNavReturnImgPath(String drawable) { return set("navReturnImgPath", drawable); }
        public Builder setDialogBottom(boolean bottom) { return set("dialogBottom", bottom); }
        public Builder setWebNavColor(int color) { return set("webNavColor", color); }
        public Builder setWebNavTextColor(int color) { return set("webNavTextColor", color); }
        public Builder setNavHidden(boolean hidden) { return set("navHidden", hidden); }
        public Builder setNavReturnHidden(boolean hidden) { return set("navReturnHidden", hidden); }
        public Builder setLogoHidden(boolean hidden) { return set("logoHidden", hidden); }
        public Builder setNumFieldOffsetY(int offset) { return set("numFieldOffsetY", offset); }
        public Builder setNumberSize(int size) { return set("numberSize", size); }
        public Builder setLogBtnWidth(int width) { return set("logBtnWidth", width); }
        public Builder setLogBtnHeight(int height) { return set("logBtnHeight", height); }
        public Builder setLogBtnMarginLeftAndRight(int margin) { return set("logBtnMarginLeftAndRight", margin); }
        public Builder setLogBtnBackgroundPath(String drawable) { return set("logBtnBackgroundPath", drawable); }
        public Builder setLogBtnText(String text) { return set("logBtnText", text); }
        public Builder setLogBtnTextSize(int size) { return set("logBtnTextSize", size); }
        public Builder setLogBtnOffsetY(int offset) { return set("logBtnOffsetY", offset); }
        public Builder setSloganHidden(boolean hidden) { return set("sloganHidden", hidden); }
        public Builder setVendorPrivacyPrefix(String prefix) { return set("vendorPrivacyPrefix", prefix); }
        public Builder setVendorPrivacySuffix(String suffix) { return set("vendorPrivacySuffix", suffix); }
        public Builder setDialogWidth(int width) { return set("dialogWidth", width); }
        public Builder setDialogHeight(int height) { return set("dialogHeight", height); }
        public Builder setScreenOrientation(int orientation) { return set("screenOrientation", orientation); }

        public AuthUIConfig create() {
            return new AuthUIConfig(new HashMap<String, Object>(settings));
        }
    }
}

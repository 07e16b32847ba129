/* Stand-in for TapTap's anti-addiction SDK, which no registry serves (see AntiAddictionUIKit). */
package com.tapsdk.antiaddiction;

/** The anti-addiction kit's settings. */
public class Config {
    final String clientId;
    final boolean tapLogin;
    final boolean switchAccount;

    private Config(Builder builder) {
        clientId = builder.clientId;
        tapLogin = builder.tapLogin;
        switchAccount = builder.switchAccount;
    }

    public static class Builder {
        private String clientId;
        private boolean tapLogin;
        private boolean switchAccount;

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder enableTapLogin(boolean tapLogin) {
            this.tapLogin = tapLogin;
            return this;
        }

        public Builder showSwitchAccount(boolean switchAccount) {
            this.switchAccount = switchAccount;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}

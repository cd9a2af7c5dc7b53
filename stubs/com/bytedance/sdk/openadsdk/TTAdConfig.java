/* Stand-in for the Pangle (CSJ) ad SDK, which cannot be had here: the called members only. It starts like an SDK that has no ads to give: every load reports no ad, and it shows none. */
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    /**
     * Setters ignore their arguments; the SDK's config keeps them for init.
     */
    public static final class Builder {
        public Builder appId(String appId) { return this; }

        public Builder appName(String appName) { return this; }

        public Builder titleBarTheme(int theme) { return this; }

        public Builder allowShowNotify(boolean allow) { return this; }

        public Builder directDownloadNetworkType(int... types) { return this; }

        public Builder supportMultiProcess(boolean support) { return this; }

        public Builder customController(TTCustomController controller) { return this; }

        public TTAdConfig build() { return new TTAdConfig(); }
    }
}

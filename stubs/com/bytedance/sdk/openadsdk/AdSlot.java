/* Stand-in for the Pangle (CSJ) ad SDK, which cannot be had here: the called members only. It starts like an SDK that has no ads to give: every load reports no ad, and it shows none. */
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    /**
     * Setters ignore their arguments; the SDK's slot carries them into requests.
     */
    public static final class Builder {
        public Builder setCodeId(String codeId) { return this; }

        public Builder setAdCount(int count) { return this; }

        public Builder setSupportDeepLink(boolean support) { return this; }

        public Builder setExpressViewAcceptedSize(float width, float height) { return this; }

        public Builder setAdLoadType(TTAdLoadType type) { return this; }

        public AdSlot build() { return new AdSlot(); }
    }
}

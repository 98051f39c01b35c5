/* Stand-in for Huawei's HMS SDK, which no registry here serves: only what this project calls. */
package com.huawei.hms.ads;

public class AdListener {
    public void onAdClicked() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeave() {
    }

    public void onAdImpression() {
    }

    public void onAdOpened() {
    }
}

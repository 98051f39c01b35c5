/* Stand-in for Huawei's HMS SDK, which no registry here serves: only what this project calls. */
package com.huawei.hms.ads;

/** A banner's size in dp. */
public class BannerAdSize {
    public static final BannerAdSize BANNER_SIZE_360_57 = new BannerAdSize(360, 57);

    public final int widthDp;
    public final int heightDp;

    public BannerAdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}

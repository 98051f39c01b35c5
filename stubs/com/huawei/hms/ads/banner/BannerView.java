/* Stand-in for Huawei's HMS SDK, which no registry here serves: only what this project calls. */
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

/** Shows a plain placeholder the banner's size; loads after the call returns, on the main looper. */
public class BannerView extends View {
    private String adId;
    private BannerAdSize size = BannerAdSize.BANNER_SIZE_360_57;
    private AdListener listener = new AdListener();

    public BannerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 193, 7));
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerAdSize(BannerAdSize size) {
        this.size = size;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam param) {
        // Always reports loaded, never failed, and fetches nothing; HMS banners load over the
        // network and can fail.
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(size.widthDp * density), Math.round(size.heightDp * density));
    }
}

/*
 * Robolectric tests of the ad calls on Huawei. Each test launches MainActivity, calls showBanner,
 * showInterAd or showVideoAd, and then checks the view tree, the captured log or the latest toast.
 * The ad classes post their load callbacks to the main looper, so results that depend on a load
 * appear only after the looper is idled.
 */
package com.callatra.hjqzlm1.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.huawei.hms.ads.banner.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The banner, interstitial and rewarded video ads. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends HmsTestSupport {

    @Test
    public void bannerShowsInTheContentAgainAndHides() {
        MainActivity activity = launch();
        ViewGroup content = activity.findViewById(android.R.id.content);

        Huawei.showBanner();
        // The second call checks that showing again adds no second container, so content still has
        // exactly one child.
        Huawei.showBanner();
        assertEquals(1, content.getChildCount());
        ViewGroup container = (ViewGroup) content.getChildAt(0);
        assertEquals(1, container.getChildCount());
        // The BannerView sits inside a wrapper group, which is itself the container's only child.
        assertTrue(((ViewGroup) container.getChildAt(0)).getChildAt(0) instanceof BannerView);

        // Hiding empties the container but leaves the container in place in the content view.
        Huawei.hideBanner();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialShowsOnceLoaded() {
        launch();
        Huawei.showInterAd();
        // The load has only been posted at this point, so no interstitial can have been shown yet.
        assertNull(lastLog("InterstitialAd", "interstitial testb4znbuh3n2 shown"));

        // Idling runs the posted onAdLoaded, and the interstitial is shown only after that.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(lastLog("InterstitialAd", "interstitial testb4znbuh3n2 shown"));
    }

    @Test
    public void rewardedVideoRewardsThePlayer() {
        launch();
        Huawei.showVideoAd();
        shadowOf(Looper.getMainLooper()).idle();

        // The reward comes through MainActivity.rewardAdShowSuccess, which makes its toast the
        // latest one.
        assertNotNull(lastLog("tag", "广告播放成功啦"));
        assertEquals("奖励已发放", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests of what launching MainActivity sets up. The application is registered with
 * HuaweiMobileServicesUtil, the three ad objects are created in Huawei's private static fields,
 * and sign-in is requested with code 3000. An update offered by AppUpdateClient before launch
 * shows its dialog, and sign-in is still requested.
 */
package com.callatra.hjqzlm1.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends HmsTestSupport {

    @Test
    public void startRegistersCreatesAdsAndAsksForSignIn() throws Exception {
        MainActivity activity = launch();

        // The same instance must be registered, not just an equal one.
        assertSame(activity.getApplication(), HuaweiMobileServicesUtil.getApplication());
        for (String ad : new String[] {"videoAds", "interAds", "bannerView"}) {
            // The ad fields are private, so they are read by reflection.
            java.lang.reflect.Field field = Huawei.class.getDeclaredField(ad);
            field.setAccessible(true);
            assertNotNull(ad, field.get(null));
        }
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3000, signIn.requestCode);
        assertEquals(HuaweiIdAuthService.ACTION_SIGN_IN, signIn.intent.getAction());
        // With no update offered, no dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offeredUpdateShowsItsDialogBeforeSignIn() {
        // The update is offered before launch because the update check runs during onCreate.
        AppUpdateClient.offer(new ApkUpgradeInfo("2.0"));
        MainActivity activity = launch();

        assertEquals("New version 2.0 is available.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(3000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}

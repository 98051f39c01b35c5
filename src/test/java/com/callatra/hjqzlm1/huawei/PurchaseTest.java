/*
 * Robolectric tests of the payment path. A signed-in player calls Huawei.pay, which opens the
 * cashier with request code 6666, and IapClient.pay turns that request into the paid result the
 * tests send back. The tests cover the sign-in resolution (8888) when paying before sign-in, and
 * the amount and name shown on the cashier. They also check that a cancelled or wrongly signed
 * payment delivers nothing and stays owned, that deliverProduct delivers and consumes only a
 * purchased item, and that checkOrder and doCheck pass each purchase through the signature check.
 */
package com.callatra.hjqzlm1.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import edu.norratec.FangCM;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Purchase, delivery and owned-purchase recovery. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends HmsTestSupport {

    static MainActivity signedIn() {
        MainActivity activity = launch();
        PlayTest.signIn(activity, true, true);
        return activity;
    }

    static Intent cashier(MainActivity activity, int costyuan) {
        Huawei.pay("gems", costyuan, "Gems");
        ShadowActivity.IntentForResult cashier = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(6666, cashier.requestCode);
        return cashier.intent;
    }

    static List<String> owned(MainActivity activity) {
        List<String> owned = new ArrayList<>();
        Iap.getIapClient(activity).obtainOwnedPurchases(new OwnedPurchasesReq())
                .addOnSuccessListener(result -> owned.addAll(result.getInAppPurchaseDataList()));
        return owned;
    }

    static void deliver(String purchaseData) throws Exception {
        // deliverProduct is private, so it is reached by reflection; anything it throws arrives
        // wrapped in InvocationTargetException.
        Method deliverProduct = Huawei.class.getDeclaredMethod("deliverProduct", String.class);
        deliverProduct.setAccessible(true);
        deliverProduct.invoke(null, purchaseData);
    }

    @Test
    public void payBeforeSignInOpensTheSignInResolution() {
        MainActivity activity = launch();
        // Removes the sign-in request made at launch, so the next request seen is the one pay
        // starts.
        shadowOf(activity).getNextStartedActivityForResult();
        Huawei.pay("gems", 6, "Gems");

        assertEquals(HuaweiIdAuthService.ACTION_SIGN_IN, shadowOf(activity).peekNextStartedActivity().getAction());
        answer(activity, 8888, new Intent());
        // An empty answer to the resolution is logged as a failure with return code 60000.
        assertNotNull(lastLog("tag", "====> onActivityResult 失败 returnCode:60000"));
    }

    @Test
    public void paymentOpensTheCashierAndDeliversNothingUnpaidOrWronglySigned() throws Exception {
        MainActivity activity = signedIn();
        // A cost of 0 goes to the cashier as 0.01 and 6 as 6.00, so the amount has two decimals
        // and a zero cost is raised to the smallest amount.
        assertEquals("0.01", cashier(activity, 0).getStringExtra("amount"));
        Intent cashier = cashier(activity, 6);
        assertEquals("Gems", cashier.getStringExtra("productName"));
        assertEquals("6.00", cashier.getStringExtra("amount"));

        shadowOf(activity).receiveResult(cashier, Activity.RESULT_CANCELED, new Intent());
        assertNotNull(lastLog("tag", "支付已取消"));

        Huawei.pay("gems", 6, "Gems");
        // The paid result's signature does not verify with the key used in this build, so nothing
        // is delivered (no toast) and the purchase is not consumed.
        answer(activity, 6666, IapClient.pay(cashier));
        assertNotNull(lastLog("tag", "签名校验失败"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, owned(activity).size());
    }

    @Test
    public void deliveryGivesPurchasedItemsAndConsumesThemOnly() throws Exception {
        MainActivity activity = signedIn();
        String paid = IapClient.pay(cashier(activity, 6)).getStringExtra("inAppPurchaseData");
        // The play check is turned on and FangCM is loaded so that delivery records the spend in
        // monthPay.
        FangCM.isOn = true;
        FangCM.init(activity);

        // A purchaseState other than 0 is neither delivered nor consumed.
        deliver(paid.replace("\"purchaseState\":0", "\"purchaseState\":1"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, owned(activity).size());

        deliver(paid);
        assertEquals("支付成功，商品已发放", ShadowToast.getTextOfLatestToast());
        // After delivery, monthPay holds 10 and the purchase is consumed, leaving nothing owned.
        assertEquals(10, PlayTest.prefs(activity).getInt("monthPay", 0));
        assertEquals(0, owned(activity).size());

        deliver("{not json");
        // Malformed purchase data is logged instead of thrown.
        assertNotNull(lastLog("tag", "===> deliverProduct:"));
    }

    @Test
    public void checkOrderSendsEachOwnedPurchaseThroughTheSignatureCheck() throws Exception {
        MainActivity activity = signedIn();
        Huawei.checkOrder();
        // With nothing owned, checkOrder reaches no signature check.
        assertNull(lastLog("tag", "校验签名"));

        IapClient.pay(cashier(activity, 6));
        Huawei.checkOrder();
        assertNotNull(lastLog("tag", "校验签名失败"));
        assertEquals(1, owned(activity).size());
    }

    @Test
    public void doCheckRefusesMissingArgumentsAndForeignSignatures() throws Exception {
        MainActivity activity = signedIn();
        Intent paid = IapClient.pay(cashier(activity, 6));
        String data = paid.getStringExtra("inAppPurchaseData");
        String signature = paid.getStringExtra("inAppDataSignature");

        assertFalse(Huawei.doCheck(null, signature, ""));
        assertFalse(Huawei.doCheck(data, null, ""));
        assertFalse(Huawei.doCheck(data, signature, null));
        // Each null argument makes doCheck false, and so does the valid pair checked with the key
        // given in this call.
        assertFalse(Huawei.doCheck(data, signature, ""));
    }

    @Test
    public void resultsWithAnUnknownCodeOrNoPaymentDataAreOnlyLogged() {
        launch();
        // An unknown request code, or a cashier result without data, is only logged.
        Huawei.onActivityResult(1234, Activity.RESULT_OK, new Intent());
        assertNotNull(lastLog("tag", "====> 未知 requestCode in onActivityResult:1234"));
        Huawei.onActivityResult(6666, Activity.RESULT_OK, null);
        assertNotNull(lastLog("tag", "====> onActivityResult data is null"));
    }
}

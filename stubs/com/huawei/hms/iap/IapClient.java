/* Stand-in for Huawei's HMS SDK, which no registry here serves: only what this project calls. */
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The payment service for the signed-in account. Paid purchases stay owned until consumed; their
 * data is signed with the stand-in's own key, not with the app's.
 */
public class IapClient {
    public static final String ACTION_CASHIER = "com.huawei.hms.stand_in.CASHIER";
    public static final int CANCELLED = 60000;
    public static final int NOT_SIGNED_IN = 60050;
    public static final int NOT_OWNED = 60051;
    /** Owned purchases: data and signature by purchase token. */
    private static final Map<String, String[]> owned = new LinkedHashMap<>();
    private static KeyPair keys;

    private static IapApiException notSignedIn() {
        return new IapApiException(new Status(NOT_SIGNED_IN, new HuaweiIdAuthService().getSignInIntent()));
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        if (HuaweiIdAuthManager.signedInAccount() == null) {
            return Task.failure(notSignedIn());
        }
        // Any signed-in account is reported ready, whereas the HMS SDK also fails this call when
        // the account's region does not support in-app payments.
        return Task.success(new IsEnvReadyResult(0));
    }

    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        if (HuaweiIdAuthManager.signedInAccount() == null) {
            return Task.failure(notSignedIn());
        }
        // The Intent only carries the request as extras for a screen in this program, which
        // answers through pay; the HMS SDK opens its own checkout page instead.
        Intent cashier = new Intent(ACTION_CASHIER).putExtras(req.toBundle());
        return Task.success(new PurchaseIntentResult(new Status(0, cashier)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(IapClientHelper.parseRespCodeFromIntent(data),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        // The answer comes from this process's memory alone, so purchases from an earlier run are
        // gone; the HMS SDK keeps owned purchases on its servers across restarts.
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        return Task.success(new OwnedPurchasesResult(data, signatures));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        if (owned.remove(req.getPurchaseToken()) == null) {
            return Task.failure(new IapApiException(new Status(NOT_OWNED, null)));
        }
        return Task.success(new ConsumeOwnedPurchaseResult());
    }

    /** The cashier screen's answer once the user has paid for the request it was opened with. */
    public static Intent pay(Intent cashier) throws Exception {
        String token = UUID.randomUUID().toString();
        String data = new JSONObject()
                .put("productId", cashier.getStringExtra("productId"))
                .put("productName", cashier.getStringExtra("productName"))
                .put("price", cashier.getStringExtra("amount"))
                .put("currency", cashier.getStringExtra("currency"))
                .put("purchaseToken", token)
                .put("purchaseState", 0)
                .put("developerPayload", cashier.getStringExtra("developerPayload"))
                .put("purchaseTime", System.currentTimeMillis())
                .toString();
        if (keys == null) {
            // The key pair lasts only as long as the process, so no key the app holds can verify
            // these signatures, unlike HMS purchase data, which verifies with the app's IAP public
            // key.
            keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        }
        Signature signer = Signature.getInstance("SHA256WithRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        owned.put(token, new String[] {data, signature});
        return new Intent().putExtra("returnCode", 0)
                .putExtra("inAppPurchaseData", data).putExtra("inAppDataSignature", signature);
    }
}

/* Stand-in for Huawei's HMS SDK, which no registry here serves: only what this project calls. */
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

/** Keeps the signed-in account, which the game and payment stand-ins answer for. */
public class HuaweiIdAuthManager {
    public static final int NOT_SIGNED_IN = 2001;
    private static AuthHuaweiId signedIn;

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        // Both arguments are ignored, so the params change nothing about sign-in, unlike the HMS
        // SDK, where they decide what the service requests.
        return new HuaweiIdAuthService();
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        Object account = data.getSerializableExtra(HuaweiIdAuthService.EXTRA_ACCOUNT);
        if (!(account instanceof AuthHuaweiId)) {
            return Task.failure(new ApiException(new Status(NOT_SIGNED_IN, null)));
        }
        signedIn = (AuthHuaweiId) account;
        return Task.success(signedIn);
    }

    public static AuthHuaweiId signedInAccount() {
        return signedIn;
    }
}

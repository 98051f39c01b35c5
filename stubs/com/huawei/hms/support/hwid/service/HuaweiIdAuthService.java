/* Stand-in for Huawei's HMS SDK, which no registry here serves: only what this project calls. */
package com.huawei.hms.support.hwid.service;

import android.content.Intent;
import android.util.Log;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/** The sign-in screen: its Intent, and the result Intent it answers with. */
public class HuaweiIdAuthService {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.stand_in.SIGN_IN";
    public static final String EXTRA_ACCOUNT = "account";

    public Intent getSignInIntent() {
        Log.i("HuaweiIdAuthService", "sign-in screen requested");
        return new Intent(ACTION_SIGN_IN);
    }

    /** The screen's answer once the user has signed in with this account. */
    public static Intent answer(AuthHuaweiId account) {
        return new Intent().putExtra(EXTRA_ACCOUNT, account);
    }
}

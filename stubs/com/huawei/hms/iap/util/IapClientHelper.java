/* Stand-in for Huawei's HMS SDK, which no registry here serves: only what this project calls. */
package com.huawei.hms.iap.util;

import android.content.Intent;

import com.huawei.hms.iap.IapClient;

public class IapClientHelper {
    /** The answer's return code; an answer that carries none was cancelled. */
    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? IapClient.CANCELLED : data.getIntExtra("returnCode", IapClient.CANCELLED);
    }
}

/* Stand-in for Huawei's HMS SDK, which no registry here serves: only what this project calls. */
package com.huawei.hms.jos;

import android.util.Log;

public class JosAppsClient {
    public void init() {
        // Only logs, whereas the HMS call initialises the game service.
        Log.i("JosAppsClient", "JOS init");
    }
}

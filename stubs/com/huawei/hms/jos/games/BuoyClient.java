/* Stand-in for Huawei's HMS SDK, which no registry here serves: only what this project calls. */
package com.huawei.hms.jos.games;

import android.util.Log;

public class BuoyClient {
    public void showFloatWindow() {
        // Only logs and draws nothing, whereas the HMS SDK shows the floating buoy.
        Log.i("BuoyClient", "float window shown");
    }
}

/* Stand-in for Huawei's HMS SDK, which no registry here serves: only what this project calls. */
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/** The update server: it offers no update unless one has been given to offer. */
public class AppUpdateClient {
    public static final int STATUS_NO_UPDATE = 0;
    public static final int STATUS_HAS_UPDATE = 1;
    private static ApkUpgradeInfo offered;

    /** Makes the update server offer this version from now on. */
    public static void offer(ApkUpgradeInfo info) {
        offered = info;
    }

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        Intent intent = new Intent();
        intent.putExtra("status", offered == null ? STATUS_NO_UPDATE : STATUS_HAS_UPDATE);
        if (offered != null) {
            intent.putExtra("updatesdk_update_info", offered);
        }
        callBack.onUpdateInfo(intent);
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        // Only a message with an OK button that closes it is shown, whereas the HMS update dialog
        // also lets the user download and install the update.
        new AlertDialog.Builder(context)
                .setMessage("New version " + info.versionName + " is available.")
                .setPositiveButton("OK", null)
                .setCancelable(!forceUpdate)
                .show();
    }
}

/* Stand-in for Huawei's HMS SDK, which no registry here serves: only what this project calls. */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/** A newer version of the app that the update server offers. */
public class ApkUpgradeInfo implements Serializable {
    public final String versionName;

    public ApkUpgradeInfo(String versionName) {
        this.versionName = versionName;
    }
}

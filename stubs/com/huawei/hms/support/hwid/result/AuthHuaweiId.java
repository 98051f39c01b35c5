/* Stand-in for Huawei's HMS SDK, which no registry here serves: only what this project calls. */
package com.huawei.hms.support.hwid.result;

import java.io.Serializable;

/** A signed-in HUAWEI ID, with the player's real-name and adult flags. */
public class AuthHuaweiId implements Serializable {
    public final String openId;
    public final String displayName;
    public final boolean realName;
    public final boolean adult;

    public AuthHuaweiId(String openId, String displayName, boolean realName, boolean adult) {
        this.openId = openId;
        this.displayName = displayName;
        this.realName = realName;
        this.adult = adult;
    }

    @Override
    public String toString() {
        return "AuthHuaweiId{openId=" + openId + ", displayName=" + displayName + "}";
    }
}

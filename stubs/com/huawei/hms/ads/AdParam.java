/* Stand-in for Huawei's HMS SDK, which no registry here serves: only what this project calls. */
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}

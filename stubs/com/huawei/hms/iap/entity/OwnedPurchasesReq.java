/* Stand-in for Huawei's HMS SDK, which no registry here serves: only what this project calls. */
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    /** Every purchase the stand-in sells is a consumable, so the type asks for all of them. */
    public void setPriceType(int priceType) {
    }
}

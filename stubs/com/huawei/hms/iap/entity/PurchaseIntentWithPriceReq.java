/* Stand-in for Huawei's HMS SDK, which no registry here serves: only what this project calls. */
package com.huawei.hms.iap.entity;

import android.os.Bundle;

/** A purchase request; the cashier screen's Intent carries its fields as extras. */
public class PurchaseIntentWithPriceReq {
    private final Bundle fields = new Bundle();

    public void setPriceType(int priceType) {
        fields.putInt("priceType", priceType);
    }

    public void setDeveloperPayload(String developerPayload) {
        fields.putString("developerPayload", developerPayload);
    }

    public void setCurrency(String currency) {
        fields.putString("currency", currency);
    }

    public void setSdkChannel(String sdkChannel) {
        fields.putString("sdkChannel", sdkChannel);
    }

    public void setProductName(String productName) {
        fields.putString("productName", productName);
    }

    public void setAmount(String amount) {
        fields.putString("amount", amount);
    }

    public void setProductId(String productId) {
        fields.putString("productId", productId);
    }

    public void setServiceCatalog(String serviceCatalog) {
        fields.putString("serviceCatalog", serviceCatalog);
    }

    public void setCountry(String country) {
        fields.putString("country", country);
    }

    public Bundle toBundle() {
        return new Bundle(fields);
    }
}

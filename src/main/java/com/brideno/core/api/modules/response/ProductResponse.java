package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

/**
 * A product the customer owns, as the login answers it.
 */
public class ProductResponse {
    @SerializedName("ProductId")
    private String productId;

    public String getProductId() {
        return productId;
    }
}

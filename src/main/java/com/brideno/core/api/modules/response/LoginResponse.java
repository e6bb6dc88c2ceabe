/*
 * Holds a login reply that Gson fills from JSON, each field from the key named in its
 * SerializedName annotation, and exposes the values through getters.
 */
package com.brideno.core.api.modules.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResponse {

    @SerializedName("Products")
    private List<ProductResponse> products = null;
    @SerializedName("AccessToken")
    private String accessToken;
    @SerializedName("Email")
    private String email;
    @SerializedName("CustomerId")
    private int customerId;
    @SerializedName("SourceCustomerId")
    private String sourceCustomerId;
    @SerializedName("Name")
    private String name;
    @SerializedName("DataSource")
    private String dataSource;
    @SerializedName("ImageSource")
    private String imageSource;
    /**
     * Typed as Object, so whatever JSON value sits under the lowercase "error" key is kept without
     * a fixed shape.
     */
    @SerializedName("error")
    private Object error;

    /**
     * Falls back to the numeric CustomerId when SourceCustomerId is null or empty. For example, an
     * empty SourceCustomerId with CustomerId 42 yields "42", and a reply lacking both yields "0".
     */
    public String getSourceCustomerId() {
        if (!TextUtils.isEmpty(sourceCustomerId)) {
            return sourceCustomerId;
        } else {
            return String.valueOf(customerId);
        }
    }

    public List<ProductResponse> getProducts() {
        return products;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getImageSource() {
        return imageSource;
    }

    public Object getError() {
        return error;
    }
}

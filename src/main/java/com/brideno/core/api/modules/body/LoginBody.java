/*
 * Gson writes the two fields under the keys Email and Secret; with no getters, only serialisation
 * reads the values the setters fill.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;

/** The body of POST apps/{appId}/login. */
public class LoginBody {
    @SerializedName("Email")
    private String email;
    @SerializedName("Secret")
    private String secret;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}

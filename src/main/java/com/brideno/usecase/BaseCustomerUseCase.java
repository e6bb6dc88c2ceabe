/*
 * Subclasses name only the call. Params fixes the customer id when it is built and collects the
 * body, and execute posts both through ApiService with Retrofit's enqueue, so the callback comes
 * back asynchronously.
 */
package com.brideno.usecase;

import com.brideno.core.Utilities;
import com.brideno.core.api.request.ApiService;
import com.brideno.helper.Config;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Callback;

/** Posts a body to apps/{appId}/customers/{customerId}/{call} for the signed-in customer. */
public abstract class BaseCustomerUseCase {

    /** The customer and the body of one post. */
    public static class Params {
        final String customerId;
        final Map<String, Object> body = new HashMap<>();

        public Params() {
            // The customer id is read when Params is built, so a sign-in or sign-out afterwards
            // does not change a Params that already exists.
            this.customerId = Utilities.getExternalCustomerID();
        }

        public Params put(String key, Object value) {
            body.put(key, value);
            return this;
        }
    }

    private Params params;

    protected BaseCustomerUseCase(Params params) {
        this.params = params;
    }

    /**
     * Replaces the params used by the next execute, so one use case can be sent again with a new
     * body.
     */
    public void setParams(Params params) {
        this.params = params;
    }

    protected abstract String getCall();

    public void execute(Callback<Object> callback) {
        ApiService.Factory.create().postCustomerCall(Config.getAppId(), params.customerId, getCall(), params.body).enqueue(callback);
    }
}

package com.brideno.core.api.modules.response;

/**
 * A product the customer owns, as the login answers it.
 */
public class ProductResponse {
}

package com.brideno.core.inappbilling.util;

/**
 * A store purchase record of a product.
 */
public class Purchase {
}

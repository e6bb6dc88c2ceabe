package com.brideno.core;

/**
 * The item the purchase screen is opened for.
 */
public class ItemToPurchase {
    private final String type;
    private final String id;

    public ItemToPurchase(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}

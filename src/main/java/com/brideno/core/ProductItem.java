package com.brideno.core;

/**
 * An item a product covers: type "video", "tab", "collection" or "all", and the child id.
 */
public class ProductItem {
    private String type;
    private String childId;

    public ProductItem(String type, String childId) {
        this.type = type;
        this.childId = childId;
    }

    public String getType() {
        return type;
    }

    public String getChildId() {
        return childId;
    }
}

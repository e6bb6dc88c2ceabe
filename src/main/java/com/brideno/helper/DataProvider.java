package com.brideno.helper;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the items shown as "coming soon".
 */
public class DataProvider {
    public static Set<String> comingSoonItemIds = new HashSet<>();

    public static boolean isEmptySet() {
        return comingSoonItemIds.isEmpty();
    }

    public static boolean isSetContainItemId(String itemId) {
        return comingSoonItemIds.contains(itemId);
    }
}

/*
 * Holds a purchasable product, mostly as string fields that default to "", and answers two
 * questions about it. includesItem decides whether the product covers a video, tab or collection:
 * by a direct product id match on the video, by a product item of type "all", by a type and id
 * match, or by a parent tab that contains the child. The purchased state combines an in-memory
 * flag, a signed-in check for email-capture products and a SharedPreferences entry keyed by
 * "Purchased" plus the product id. setPurchased writes that entry through, so the state outlives
 * this object.
 */
package com.brideno.core;

import android.content.Context;

import com.brideno.core.inappbilling.util.Purchase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Product {

    String id = "";
    String appId = "";
    String productId = "";
    String referenceName = "";
    String productType = "";
    String readyForSale = "";
    String priceTier = "";
    String displayName = "";
    String customDisplayName = "";
    String description = "";
    String rentalDays = "";
    String subscriptionDuration = "";
    String subscriptionTrial = "";
    String isIndividualPurchase = "";
    String dataSource = "";
    String sourceProductId = "";
    String subscriptionDisplay = "";
    String trialDisplay = "";
    Map<String, ProductItem> productItems = new HashMap();
    String price = "";
    String priceUSD = "";
    /**
     * Boxed flags start as false, not null, so their getters can be unboxed safely right after
     * construction.
     */
    private Boolean purchased = false;
    private Boolean purchasedGooglePlay = false;
    private Boolean purchasedExternal = false;
    Purchase googlePlayPurchase;
    String purchaseDate = "";
    double priceFloatUSD;
    /**
     * Unlike most string fields, this and subscriptionGroup start as null.
     */
    private String finalDisplayName;
    String subscriptionGroup;

    public Product() {

    }

    public String getFinalDisplayName() {
        return finalDisplayName;
    }

    public void setFinalDisplayName(String finalDisplayName) {
        this.finalDisplayName = finalDisplayName;
    }

    public double getPriceFloatUSD() {
        return priceFloatUSD;
    }

    public void setPriceFloatUSD(double priceFloatUSD) {
        this.priceFloatUSD = priceFloatUSD;
    }

    public String getCustomDisplayName() {
        return customDisplayName;
    }

    public void setCustomDisplayName(String customDisplayName) {
        this.customDisplayName = customDisplayName;
    }

    public String getSubscriptionGroup() {
        return subscriptionGroup;
    }

    public void setSubscriptionGroup(String subscriptionGroup) {
        this.subscriptionGroup = subscriptionGroup;
    }

    public boolean includesItem(String type, String childId) {
        // type must not be null, since equals is called on it.
        if (type.equals("video")) {
            Video compareVideo = LVATabUtilities.vidAppVideos.get(childId);
            // The product ids are compared case-insensitively, so "Gold" matches a video whose
            // product id is "gold". If the video is unknown or does not match, the product items
            // are still checked.
            if (compareVideo != null && productId.toLowerCase().equals(compareVideo.getProductId().toLowerCase()))
                return true;
        }
        Set entrySet = productItems.entrySet();
        Iterator it = entrySet.iterator();

        while (it.hasNext()) {
            Map.Entry me = (Map.Entry) it.next();

            // A single item of type "all", in any case, covers every type and id.
            Boolean isParentTypeAll = ((ProductItem) me.getValue()).getType().toLowerCase().equals("all");
            // Tab and collection count as the same kind. An item of type "tab" matches a requested
            // "collection" when the ids are equal. matches() needs the whole string to fit and is
            // case-sensitive, so "Tab" does not match here, unlike the "all" test above.
            Boolean isParentTypeMatch = (((ProductItem) me.getValue()).getType().equals("video") && type.equals("video"))
                    || (((ProductItem) me.getValue()).getType().matches("tab|collection") && type.matches("tab|collection"));

            Boolean isParentChildIdMatch = ((ProductItem) me.getValue()).getChildId().equals(childId);

            if ((isParentTypeAll) || (isParentTypeMatch && isParentChildIdMatch))
                return true;

            // The item's child id is also looked up as a tab. If that tab contains the requested
            // id, the product covers it whatever the requested type is.
            Tab parentTab = LVATabUtilities.vidAppTabs.get(((ProductItem) me.getValue()).getChildId());
            if (parentTab != null)
                if (parentTab.containsChildId(childId))
                    return true;
        }
        // Reached when the item map is empty or no item covers the child.
        return false;
    }

    public boolean isSubscription() {
        // Exact, case-sensitive comparison; both type tests fail for any other product type.
        return this.productType.equals("subscription");
    }

    public boolean isBuyToOwn() {
        return this.productType.equals("purchase");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductIdWithPriceTierAppendedForSubscriptions() {
        // Subscriptions get the price tier appended to the lowercased id: productId "Gold" with
        // tier "3" gives "gold.3". Any other type gives just "gold". The tier itself is not
        // lowercased.
        if (this.getProductType().equals("subscription"))
            return this.getProductId().toLowerCase() + "." + this.getPriceTier();
        else
            return this.getProductId().toLowerCase();
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getReferenceName() {
        return referenceName;
    }

    public void setReferenceName(String referenceName) {
        this.referenceName = referenceName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getReadyForSale() {
        return readyForSale;
    }

    public void setReadyForSale(String readyForSale) {
        this.readyForSale = readyForSale;
    }

    public String getPriceTier() {
        return priceTier;
    }

    public void setPriceTier(String priceTier) {
        this.priceTier = priceTier;
    }

    public String getDisplayName() {
        // An empty custom name falls back to displayName. A null custom name is not equal to "",
        // so it is returned as null.
        return (!"".equals(customDisplayName)) ? customDisplayName : displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRentalDays() {
        return rentalDays;
    }

    public void setRentalDays(String rentalDays) {
        this.rentalDays = rentalDays;
    }

    public String getSubscriptionDuration() {
        return subscriptionDuration;
    }

    public void setSubscriptionDuration(String subscriptionDuration) {
        this.subscriptionDuration = subscriptionDuration;
    }

    public String getSubscriptionTrial() {
        return subscriptionTrial;
    }

    public void setSubscriptionTrial(String subscriptionTrial) {
        this.subscriptionTrial = subscriptionTrial;
    }

    public String getIsIndividualPurchase() {
        return isIndividualPurchase;
    }

    public void setIsIndividualPurchase(String isIndividualPurchase) {
        this.isIndividualPurchase = isIndividualPurchase;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getSourceProductId() {
        return sourceProductId;
    }

    public void setSourceProductId(String sourceProductId) {
        this.sourceProductId = sourceProductId;
    }

    public String getSubscriptionDisplay() {
        return subscriptionDisplay;
    }

    public void setSubscriptionDisplay(String subscriptionDisplay) {
        this.subscriptionDisplay = subscriptionDisplay;
    }

    public String getTrialDisplay() {
        return trialDisplay;
    }

    public void setTrialDisplay(String trialDisplay) {
        this.trialDisplay = trialDisplay;
    }

    public Map<String, ProductItem> getProductItems() {
        return productItems;
    }

    public void setProductItems(Map<String, ProductItem> productItems) {
        this.productItems = productItems;
    }

    public Boolean getPurchased() {
        // This is a short-circuit OR: the in-memory flag wins first. An email-capture product then
        // counts as purchased whenever the user is signed in. The stored preference is read last,
        // so a purchase saved by an earlier Product object with the same id still reports true.
        return purchased
                || (this.productType.equals("email-capture") && Utilities.userIsSignedIn())
                || LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE).getBoolean("Purchased" + this.productId, false);
    }

    public void setPurchased(Boolean purchased) {
        this.purchased = purchased;
        // Writes synchronously with commit(), keyed by the current productId, so productId must be
        // set before this call. Passing false overwrites any stored purchase, and passing null
        // fails on unboxing.
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("Purchased" + this.productId, purchased)
                .commit();
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceUSD() {
        return priceUSD;
    }

    public void setPriceUSD(String priceUSD) {
        this.priceUSD = priceUSD;
    }

    public Boolean getPurchasedGooglePlay() {
        return purchasedGooglePlay;
    }

    public void setPurchasedGooglePlay(Boolean purchasedGooglePlay) {
        this.purchasedGooglePlay = purchasedGooglePlay;
    }

    public Boolean getPurchasedExternal() {
        return purchasedExternal;
    }

    public void setPurchasedExternal(Boolean purchasedExternal) {
        this.purchasedExternal = purchasedExternal;
    }

    public Purchase getGooglePlayPurchase() {
        return googlePlayPurchase;
    }

    public void setGooglePlayPurchase(Purchase googlePlayPurchase) {
        this.googlePlayPurchase = googlePlayPurchase;
    }

    public Boolean hasTrialPeriod() {
        // A trial counts only when the text is non-empty, is not "0" and does not contain "No
        // free": "7" gives true, while "0" and "No free trial" give false.
        if ((!this.getSubscriptionTrial().isEmpty()) && !this.getSubscriptionTrial().equals("0") && !this.getSubscriptionTrial().contains("No free"))
            return true;
        return false;
    }

    public Boolean isAvailableForSale() {
        // Only the exact lowercase "yes" marks the product as for sale; "Yes" or "" give false.
        if (this.readyForSale.equals("yes"))
            return true;
        return false;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }
}

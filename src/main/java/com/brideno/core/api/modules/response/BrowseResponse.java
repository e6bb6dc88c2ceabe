package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

/**
 * A row of the customer's lists (watchlist, favourites) as the API answers it.
 */
public class BrowseResponse {
    @SerializedName("itemId")
    public String itemId;
    @SerializedName("videoId")
    public Integer videoId;
    @SerializedName("sourceVideoId")
    public Integer sourceVideoId;
    @SerializedName("sourceItemId")
    public Integer sourceItemId;
}

package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

/**
 * A row of the customer's lists (watchlist, favourites) as the API answers it.
 */
public class BrowseResponse {
    @SerializedName("ItemId")
    public String itemId;
    @SerializedName("VideoId")
    public Integer videoId;
    @SerializedName("SourceVideoId")
    public Integer sourceVideoId;
    @SerializedName("SourceItemId")
    public Integer sourceItemId;
}

package com.brideno.watchlistAndFavorites;

import com.brideno.core.api.modules.response.BrowseResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the last watchlist and favourites the server answered, so screens read them without a
 * request; dropped after a login.
 */
public class CacheBrowseRepository extends BrowseRepository {
    private final Map<String, List<BrowseResponse>> cache = new HashMap<>();

    @Override
    public void getList(String list, Callback callback) {
        List<BrowseResponse> rows = cache.get(list);
        if (rows != null) {
            callback.onLoaded(rows);
        } else {
            super.getList(list, callback);
        }
    }

    @Override
    protected void onListChanged(String list, List<BrowseResponse> rows) {
        cache.put(list, rows);
    }

    public void resetCache() {
        cache.clear();
    }
}

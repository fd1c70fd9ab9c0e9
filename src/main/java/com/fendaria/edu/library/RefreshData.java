/*
 * Defaults: 20 rows per request, with load-more on; refreshData copies both fields.
 */
package com.fendaria.edu.library;

/**
 * Paging settings handed to RecyclerViewRelativeLayout.refreshData.
 */
public class RefreshData {
    public int pageSize = 20;
    public boolean loadMore = true;

    public static RefreshData create() {
        return new RefreshData();
    }
}

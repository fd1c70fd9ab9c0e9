package com.fendaria.edu.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendaria.edu.library.LibraryConfig;
import com.fendaria.edu.library.RefreshData;

/**
 * A pull-to-refresh list with load-more at the bottom and a text shown when the list is empty.
 * <p>
 * Refresh mode (setRefresh(true)) tells the caller to replace its rows; load-more turns it off
 * so the rows are appended. Load-more stays on only while the last request filled a page.
 */
public class RecyclerViewRelativeLayout extends RelativeLayout {

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private final TextView emptyView;

    private Runnable refreshListener;
    private Runnable loadMoreListener;

    private int pageSize = 20;
    private boolean loadMoreEnabled = true;
    private boolean canLoadMore = false;
    private boolean loadingMore = false;
    private boolean refresh = true;
    private int loadedBefore = 0;

    public RecyclerViewRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(GONE);
        LayoutParams emptyParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        emptyParams.addRule(CENTER_IN_PARENT);
        addView(emptyView, emptyParams);

        swipeRefreshLayout.setOnRefreshListener(() -> {
            setRefresh(true);
            if (refreshListener != null) {
                refreshListener.run();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
                if (dy > 0 && manager != null && manager.findLastVisibleItemPosition() == manager.getItemCount() - 1) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        if (!canLoadMore || loadingMore || swipeRefreshLayout.isRefreshing() || loadMoreListener == null) {
            return;
        }
        loadingMore = true;
        refresh = false;
        loadMoreListener.run();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * true: the next result replaces the rows (and counts from 0); false: it is appended.
     */
    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
        if (refresh) {
            loadedBefore = 0;
        }
    }

    public boolean isRefresh() {
        return refresh;
    }

    public boolean isRefreshMode() {
        return refresh;
    }

    public boolean isRefreshLoad() {
        return refresh;
    }

    /**
     * false ends both the pull-to-refresh spinner and a running load-more.
     */
    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
        if (!refreshing) {
            loadingMore = false;
        }
    }

    public boolean isRefreshing() {
        return swipeRefreshLayout.isRefreshing();
    }

    /**
     * Same as isRefreshing; lets Kotlin callers write {@code refreshing = false}.
     */
    public boolean getRefreshing() {
        return isRefreshing();
    }

    /**
     * Rows asked for per request.
     */
    public int getPageNum() {
        return pageSize;
    }

    public boolean isLoadMoreEnabled() {
        return canLoadMore;
    }

    public boolean isEmptyShown() {
        return emptyView.getVisibility() == VISIBLE;
    }

    public RecyclerViewRelativeLayout setBgColor(int colorRes) {
        setBackgroundResource(colorRes);
        return this;
    }

    public RecyclerViewRelativeLayout bgColor(int colorRes) {
        return setBgColor(colorRes);
    }

    public RecyclerViewRelativeLayout backgroundColor(int colorRes) {
        return setBgColor(colorRes);
    }

    public RecyclerViewRelativeLayout backgroundRes(int res) {
        return setBgColor(res);
    }

    public RecyclerViewRelativeLayout setEmptyText(String text) {
        emptyView.setText(text);
        return this;
    }

    public RecyclerViewRelativeLayout emptyText(String text) {
        return setEmptyText(text);
    }

    public RecyclerViewRelativeLayout setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public RecyclerViewRelativeLayout pageSize(int pageSize) {
        return setPageSize(pageSize);
    }

    public RecyclerViewRelativeLayout enableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
        if (!enable) {
            canLoadMore = false;
        }
        return this;
    }

    public RecyclerViewRelativeLayout setConfig(LibraryConfig config) {
        return setPageSize(LibraryConfig.Companion.pageSize());
    }

    public RecyclerViewRelativeLayout refreshData(RefreshData data) {
        return setPageSize(data.pageSize).enableLoadMore(data.loadMore);
    }

    /**
     * refresh runs on pull-down, more when the last row shows and more rows may exist.
     */
    public RecyclerViewRelativeLayout setListeners(Runnable refresh, Runnable more) {
        this.refreshListener = refresh;
        this.loadMoreListener = more;
        return this;
    }

    public RecyclerViewRelativeLayout listeners(Runnable refresh, Runnable more) {
        return setListeners(refresh, more);
    }

    public RecyclerViewRelativeLayout onRefreshAndLoadMore(Runnable refresh, Runnable more) {
        return setListeners(refresh, more);
    }

    public RecyclerViewRelativeLayout setOnRefreshAndLoadMore(Runnable refresh, Runnable more) {
        return setListeners(refresh, more);
    }

    /**
     * Shows the empty text when the list holds no rows.
     */
    public RecyclerViewRelativeLayout checkEmpty(int count) {
        emptyView.setVisibility(count == 0 ? VISIBLE : GONE);
        return this;
    }

    public RecyclerViewRelativeLayout dataCount(int count) {
        return checkEmpty(count);
    }

    public RecyclerViewRelativeLayout updatePageNum(int count) {
        return checkEmpty(count);
    }

    public RecyclerViewRelativeLayout setItemCount(int count) {
        return checkEmpty(count);
    }

    /**
     * count is the rows now held; load-more stays on only if the last request brought a full
     * page, e.g. page size 20 and 20 then 40 rows held keep it on, 47 turns it off.
     */
    public RecyclerViewRelativeLayout checkLoadMore(int count) {
        canLoadMore = loadMoreEnabled && count - loadedBefore >= pageSize;
        loadedBefore = count;
        return this;
    }

    public RecyclerViewRelativeLayout loadedCount(int count) {
        return checkLoadMore(count);
    }

    public RecyclerViewRelativeLayout updateLoadMore(int count) {
        return checkLoadMore(count);
    }

    /**
     * page: rows in the last result, loaded: rows now held, total: rows on the server.
     */
    public void setUpdateSize(int page, int loaded, int total) {
        checkEmpty(loaded);
        canLoadMore = loadMoreEnabled && page > 0 && loaded < total;
        loadedBefore = loaded;
    }
}

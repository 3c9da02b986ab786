package school.dranolix.jabjaiapp.custom;

import android.widget.AbsListView;

/**
 * Scroll listener for paged lists. The caller loads page 1 itself; when the user scrolls near the
 * end of the rows loaded so far, onLoadMore is asked for the next page. A page counts as arrived
 * when the row count grows. When the list shrinks (a refresh cleared it) counting starts again
 * from page 1. A page that brings no rows leaves the listener waiting, so an exhausted list stops
 * asking.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    // rows left below the visible ones when the next page is asked for
    private int visibleThreshold = 5;
    // the last page that has arrived
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    public EndlessScrollListener() {
    }

    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = 0;
            loading = true;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        if (!loading && totalItemCount > 0
                && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            loading = onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Asks for one more page. Returns true when a load was started, false when there is nothing
     * more to load.
     */
    public abstract boolean onLoadMore(int page, int totalItemsCount);
}

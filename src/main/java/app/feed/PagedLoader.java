/*
 * Adds paged loading on top of ApiLoader. A LoadState records what the pending request is for,
 * createRequest builds the matching start, page or update request, and deliverResponse routes the
 * answer to the matching handler, which then frees the loader. Subclasses supply the three request
 * builders and keep the cursor current through setNextId. The loader starts in START, so it counts
 * as loading until the first answer, an error or onStop sets it FREE. Until then loadNextPage and
 * refreshPages do nothing, and after markExhausted loadNextPage never issues another request.
 */
package app.feed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import loader.ApiLoader;
import loader.ArticleListener;
import loader.ErrorListener;

public abstract class PagedLoader<T> extends ApiLoader<T> {

    protected enum LoadState {
        ERROR, FREE, PAGE, START, UPDATE
    }

    private boolean exhausted = false;
    private LoadState state = LoadState.START;
    private ListLoadCallback callback;
    /**
     * Cursor passed to createPageRequest. It stays null until a subclass sets it.
     */
    private String nextId;

    public PagedLoader(Context context, ArticleListener listener, ErrorListener errorListener, ListLoadCallback callback) {
        super(context, listener, errorListener);
        this.callback = callback;
    }

    public void loadNextPage() {

        if (canLoadMore()) {
            // The state is set before the load call so that createRequest and the later
            // deliverResponse see PAGE.
            state = LoadState.PAGE;
            cancelLastRequest();
            super.load(this);
        }
    }

    public void refreshPages() {

        // An update is refused while any request is pending, including the first start load.
        if (isLoading()){
            return;
        }

        state = LoadState.UPDATE;
        cancelLastRequest();
        super.load(this);
    }

    /**
     * A cached answer comes first and the network's copy after it: once a new request is made, the
     * copy of the last one must not be taken for its answer.
     */
    private void cancelLastRequest() {
        if (getRequest() != null) {
            getRequest().cancel();
        }
    }

    /**
     * An answer that comes while no request is pending (the network's copy of a page the cache
     * already gave, or one after onStop) is dropped.
     */
    @Override
    public void onResponse(T response) {
        if (isLoading()) {
            super.onResponse(response);
        }
    }

    public void markExhausted() {

        this.exhausted = true;
        // Exhausting also frees the loader, so a handler that calls this and then its base handler
        // still ends FREE.
        state = LoadState.FREE;

        if (callback != null) {
            callback.onNoMoreResults();
        }
    }

    protected void handlePageResult(T response) {
        // super.deliverResponse is ApiLoader's method, not the dispatching override below, so the
        // answer is handed on once without coming back here.
        super.deliverResponse(response);
        state = LoadState.FREE;
    }

    protected void handleStartResult(T response) {
        super.deliverResponse(response);
        state = LoadState.FREE;
    }

    protected void handleUpdateResult(T response) {
        super.deliverResponse(response);
        state = LoadState.FREE;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        // Errors free the loader too, so the next loadNextPage or refreshPages can run. The state
        // is never set to ERROR in this class.
        state = LoadState.FREE;
    }

    @Override
    protected Request<?> createRequest() {

        if (state == LoadState.START) {
            return createStartRequest();
        }
        else if(state == LoadState.PAGE) {
            return createPageRequest(nextId);
        }
        else if (state == LoadState.UPDATE) {
            return createUpdateRequest();
        }

        // Any other state (FREE or ERROR) is treated as a fresh start. The state moves to START so
        // the answer is routed to handleStartResult.
        state = LoadState.START;

        return createStartRequest();
    }

    protected abstract Request<?> createStartRequest();
    protected abstract Request<?> createPageRequest(String id);
    protected abstract Request<?> createUpdateRequest();

    @Override
    protected void deliverResponse(T response) {

        switch (state) {
            case START:
                handleStartResult(response);
                break;
            case PAGE:
                handlePageResult(response);
                break;
            case UPDATE:
                handleUpdateResult(response);
                break;
            default:
                // An answer that arrives in FREE or ERROR is not delivered; the state is only set
                // to FREE.
                state = LoadState.FREE;
        }
    }

    public interface ListLoadCallback {
        void onNoMoreResults();
    }

    /**
     * Marks a screen whose list rows the loader's items open.
     */
    public interface OnItemClickListener {
    }

    public boolean isLoading() {
        // Every state except FREE counts as loading, START included.
        return state != LoadState.FREE;
    }

    protected boolean isStart() {
        return state == LoadState.START;
    }

    protected void setNextId(String nextId) {
        this.nextId = nextId;
    }

    public void onStop() {
        // Freeing the loader makes onResponse drop any answer that still arrives, and lets the
        // next load begin.
        state = LoadState.FREE;
    }

    public boolean canLoadMore() {
        return !exhausted && !isLoading();
    }
}

/*
 * Runs paged requests through a small state machine. loadNextPage, refresh and the first request
 * set a state before queuing; createRequest builds the start, page or update request for that
 * state, and setModel sends the response to the matching handler. Each handler stores the model
 * and returns the controller to FREE, as do errors and onStop. stop also marks paging finished for
 * good and tells the listener.
 */
package au.com.belnebex.api.controller.media;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerCallback;
import au.com.belnebex.api.controller.ErrorCallback;
import au.com.belnebex.api.controller.RequestController;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Controller helps paginate over data from a request.
 * Supports paged data via setting page tokens.
 *
 * Responsible for firing start, refresh and load more requests.
 * Data returned in a response updates this classes model.
 */
public abstract class PagingController<T> extends RequestController<T> {

    /**
     * Set only by stop; once true, loadNextPage does nothing.
     */
    private boolean finished = false;
    /**
     * Starts in START, so the first request built is the start request.
     */
    private ControllerState state = ControllerState.START;
    private String pageToken;

    private PagingListener listener;

    public PagingController(Context context, ControllerCallback callback, ErrorCallback errorCallback, PagingListener listener) {
        super(context, callback, errorCallback);
        this.listener = listener;
    }

    @Override
    protected void setModel(T response) {

        switch (state) {
            case START:
                onStartResponse(response);
                break;
            case UPDATE:
                onUpdateResponse(response);
                break;
            case PAGE:
                onPageResponse(response);
                break;
            default:
                // For FREE or ERROR the response is not stored; the controller only goes back to
                // FREE.
                state = ControllerState.FREE;

        }
    }

    protected void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    protected void onStartResponse(T response) {
        super.setModel(response);
        state = ControllerState.FREE;
    }

    protected void onUpdateResponse(T response) {
        super.setModel(response);
        state = ControllerState.FREE;
    }

    /*
     * Get the request based on controller state.
     */
    @Override
    protected Request<?> createRequest() {
        if (state == ControllerState.START) {
            return createStartRequest();
        } else if (state == ControllerState.PAGE) {
            return createPageRequest(pageToken);
        } else if (state == ControllerState.UPDATE) {
            return createUpdateRequest();
        }
        // Any other state falls back to a start request and switches the state to START first.
        state = ControllerState.START;
        return createStartRequest();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        state = ControllerState.FREE;
    }

    public void onStop() {
        state = ControllerState.FREE;
    }

    /**
     * Controller can page if not currently busy and if not finished.
     */
    public boolean canPage() {
        // Paging needs the controller to be both unfinished and FREE.
        return !finished && !isBusy();
    }

    /**
     * Controller is busy unless in the free state.
     */
    public boolean isBusy() {
        return state != ControllerState.FREE;
    }

    protected boolean isStarting() {
        return state == ControllerState.START;
    }

    public void loadNextPage() {
        if (canPage()) {
            // The state must be set before queuing, because createRequest reads it to choose the
            // page request.
            state = ControllerState.PAGE;
            super.addToRequestQueue(this);
        }
    }

    public void refresh() {
        // Ignored while another request is in flight; the UPDATE state makes createRequest build
        // the update request.
        if (!isBusy()) {
            state = ControllerState.UPDATE;
            super.addToRequestQueue(this);
        }
    }

    public void stop() {
        // Paging stays off after this; refresh still works because it checks only the busy state.
        finished = true;
        state = ControllerState.FREE;
        if (listener != null) {
            listener.onFinished();
        }
    }

    protected void onPageResponse(T response) {
        super.setModel(response);
        state = ControllerState.FREE;
    }

    protected abstract Request<?> createStartRequest();

    protected abstract Request<?> createUpdateRequest();

    protected abstract Request<?> createPageRequest(String pageToken);

    protected enum ControllerState {
        ERROR,
        FREE,
        PAGE,
        START,
        UPDATE,
    }

    public interface PagingListener {
        void onFinished();
    }

}

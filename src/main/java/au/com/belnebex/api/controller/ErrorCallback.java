package au.com.belnebex.api.controller;

/**
 * Told when a controller's request fails, with a message for the user.
 */
public interface ErrorCallback {

    void onError(ErrorMessage error);
}

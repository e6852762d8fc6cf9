package au.com.belnebex.api.controller;

/**
 * Told when a controller holds a new model.
 */
public interface ControllerCallback {

    void onSuccess();
}

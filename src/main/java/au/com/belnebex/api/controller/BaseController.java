/*
 * Keeps the two callbacks passed at construction in final fields and returns them unchanged
 * through the getters; neither is checked, so a getter returns null when null was passed in.
 */
package au.com.belnebex.api.controller;

/**
 * Holds the callbacks a controller answers.
 */
public abstract class BaseController {

    private final ControllerCallback controllerCallback;
    private final ErrorCallback errorCallback;

    public BaseController(ControllerCallback controllerCallback, ErrorCallback errorCallback) {
        this.controllerCallback = controllerCallback;
        this.errorCallback = errorCallback;
    }

    public ControllerCallback getControllerCallback() {
        return controllerCallback;
    }

    public ErrorCallback getErrorCallback() {
        return errorCallback;
    }
}

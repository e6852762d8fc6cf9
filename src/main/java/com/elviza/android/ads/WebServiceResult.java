/*
 * Holds the outcome of one web service call: a status code from the STATUS_ constants, the result
 * object, any exception, and the attempt count with its maximum. The setters and getters just
 * store and return these values, and toString turns the status into a readable label.
 */
package com.elviza.android.ads;

class WebServiceResult {

    final static int
            STATUS_SUCCESS = 0,
            STATUS_NETWORK_TIMEOUT = 1,
            STATUS_ERROR = 2,
            STATUS_NETWORK_UNAVAILABLE = 3,
            STATUS_NO_RESULT = 4,
            STATUS_NETWORK_FAILED = 5;

    /**
     * Stays STATUS_NO_RESULT until a caller sets a status.
     */
    private int status = STATUS_NO_RESULT;

    private Object result = null;
    private Exception exception = null;
    private int attempts = 0;
    /**
     * Defaults to three; setMaxAttempts overrides it for this result only.
     */
    private int maxAttempts = 3;

    WebServiceResult() {
    }

    void setResult(Object result) {
        this.result = result;
    }

    void setStatus(int status) {
        this.status = status;
    }

    void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    void setException(Exception exception) {
        this.exception = exception;
    }

    Exception getException() {
        return exception;
    }

    int getStatus() {
        return status;
    }

    int getMaxAttempts() {
        return maxAttempts;
    }

    void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    int getAttempts() {
        return attempts;
    }

    Object getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Maps each known status to a fixed label; any other value, e.g. 7, gives the UNDEFINED
        // label.
        switch (status) {
            case STATUS_NETWORK_TIMEOUT:
                return "WebServiceResult:ERROR_NETWORK_TIMEOUT";
            case STATUS_NETWORK_UNAVAILABLE:
                return "WebServiceResult:ERROR_NETWORK_NOT_AVAILABLE";
            case STATUS_ERROR:
                return "WebServiceResult:ERROR";
            case STATUS_SUCCESS:
                return "WebServiceResult:SUCCESS";
            case STATUS_NO_RESULT:
                return "WebServiceResult:NO_RESULT";
            case STATUS_NETWORK_FAILED:
                return "WebServiceResult:ERROR_NETWORK_FAILED";
            default:
                return "WebServiceResult:UNDEFINED";
        }
    }
}

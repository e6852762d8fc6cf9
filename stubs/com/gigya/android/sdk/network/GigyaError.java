/*
 * Stand-in for the Gigya sign-in SDK (not served): an error answer, its code and message.
 */
package com.gigya.android.sdk.network;

public class GigyaError {

    private final int errorCode;
    private final String message;
    private final String data;

    public GigyaError(int errorCode, String message, String data) {
        this.errorCode = errorCode;
        this.message = message;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getLocalizedMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}

/*
 * Stand-in for the Gigya sign-in SDK (not served): an error answer, its code and message.
 */
package com.gigya.android.sdk.network;

import com.gigya.android.sdk.api.GigyaApiResponse;

public class GigyaError {

    private final int errorCode;
    private final String message;
    private final String data;

    public GigyaError(int errorCode, String message, String data) {
        this.errorCode = errorCode;
        this.message = message;
        this.data = data;
    }

    /** The error that an answer tells of, its JSON as the data. */
    public static GigyaError fromResponse(GigyaApiResponse response) {
        return new GigyaError(response.getErrorCode(), response.getErrorDetails(), response.asJson());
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

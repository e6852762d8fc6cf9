/*
 * Stand-in for the Gigya sign-in SDK (com.sap.oss.gigya-android-sdk, no registry serves it): a sign-in
 * service is not rebuilt. The callback of an API request, with only the members the app calls.
 */
package com.gigya.android.sdk;

import com.gigya.android.sdk.network.GigyaError;

public abstract class GigyaCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(GigyaError error);

    public void onOperationCanceled() {
    }
}

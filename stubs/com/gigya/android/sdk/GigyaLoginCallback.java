/*
 * Stand-in for the Gigya sign-in SDK (not served): the callback of a login or a connection.
 */
package com.gigya.android.sdk;

public abstract class GigyaLoginCallback<T> extends GigyaCallback<T> {
}

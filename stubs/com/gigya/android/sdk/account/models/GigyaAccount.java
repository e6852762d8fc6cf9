/*
 * Stand-in for the Gigya sign-in SDK (not served): the account a login returns, as the JSON the
 * stand-in keeps for it.
 */
package com.gigya.android.sdk.account.models;

import com.gigya.android.sdk.api.GigyaApiResponse;

public class GigyaAccount extends GigyaApiResponse {

    public GigyaAccount() {
        super("{}");
    }
}

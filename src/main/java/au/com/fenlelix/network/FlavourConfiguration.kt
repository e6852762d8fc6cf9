/*
 * Hooks for adjusting HTTP client setup; both methods do nothing by default, so implementers
 * override only the ones they need.
 */
package au.com.fenlelix.network

import android.content.Context

import com.squareup.okhttp.OkHttpClient

interface FlavourConfiguration {
    fun configureOkHttpBuilder(
        builder: okhttp3.OkHttpClient.Builder,
        context: Context,
        networkSettings: NetworkSettings
    ) {
    }

    fun configureAuthOkHttpBuilder(
        client: OkHttpClient,
        context: Context,
        networkSettings: NetworkSettings
    ) {
    }
}

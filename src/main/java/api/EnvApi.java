/*
 * Fetches EnvInfo with a single parameterless GET, returned as a Deferred.
 */
package api;

import au.com.belnebex.social.EnvInfo;

import kotlinx.coroutines.Deferred;

import retrofit2.http.GET;

public interface EnvApi {
    @GET("calive-android")
    Deferred<EnvInfo> getEnvInfo();
}

/*
 * POSTs a caller-built okhttp RequestBody, which carries its own media type, to user-profiles with
 * Authorization and authkey headers, and returns a Deferred ResponseStatus.
 */
package api;

import au.com.belnebex.social.ResponseStatus;

import kotlinx.coroutines.Deferred;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface UserProfilesApi {
    @POST("user-profiles")
    Deferred<ResponseStatus> postUserProfile(@Body RequestBody requestBody, @Header("Authorization") String authorization, @Header("authkey") String authKey);
}

/*
 * POSTs to userinfo with the fields sent as query parameters rather than a body, together with the
 * given Authorization header, and returns a Deferred UserProfileInfo.
 */
package api;

import au.com.belnebex.cricketv2.model.social.UserProfileInfo;

import java.util.Map;

import kotlinx.coroutines.Deferred;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface UserProfileApi {
    @POST("userinfo")
    Deferred<UserProfileInfo> postUserInfo(@QueryMap Map<String, String> map, @Header("Authorization") String authorization);
}

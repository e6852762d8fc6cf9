/*
 * Declares the Retrofit calls for polling a device-code token and for the token-service exchange.
 * Each takes the full URL per call.
 */
package au.com.fenlelix.network.auth

import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface AuthService {
    /**
     * grantType defaults to the OAuth device-code grant, so callers usually pass only the client
     * id, device code and scope.
     */
    @FormUrlEncoded
    @POST fun pollAuthToken(@Url tokenUrl: String, @Header("User-Agent") userAgent: String, @Field("client_id") clientId: String, @Field("device_code") deviceCode: String, @Field("scope") scope: String, @Field("grant_type") grantType: String = "urn:ietf:params:oauth:grant-type:device_code"): Observable<TokenResponse>

    /**
     * The Auth0 token goes into the Authorization header exactly as passed, and the body is sent
     * as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST fun getTokenServiceResponse(@Url serviceUrl: String, @Header("Authorization") auth0Token: String, @Header("User-Agent") userAgent: String, @Body tokenServiceRequestBody: TokenServiceRequestBody): Single<TokenServiceResponse>
}

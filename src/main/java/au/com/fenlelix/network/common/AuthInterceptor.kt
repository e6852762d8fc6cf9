/*
 * Rewrites every request that passes through this OkHttp interceptor and inspects selected
 * failures. intercept adds a bearer token for URLs that contain a configured feature fragment or
 * exactly match a registered player-event URL. It also adds a platform header, replaces the
 * user-agent and then proceeds. When a feature URL fails on a call that is still live,
 * handleException either throws a parsed profile or player-event exception, or passes an
 * AuthInterceptorException to authExceptionHandler and lets the response return.
 */
package au.com.fenlelix.network.common

import au.com.fenlelix.network.auth.AuthProvider
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.Response

open class AuthInterceptor(
    private val authProvider: AuthProvider,
    private val featuresRequireAuth0AccessToken: List<String> = emptyList(),
    private val platformIdentifier: String? = null,
    private val userAgent: String
) : Interceptor {

    var currentProfileVimondToken = ""

    /**
     * Called for failed feature responses that are not thrown as profile or player-event errors.
     * The default does nothing, and the response is still returned.
     */
    var authExceptionHandler: ((Throwable) -> Unit) = {}

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val call = chain.call()
        val url = request.url.toString()

        val requestBuilder = request.newBuilder()
        // This is a substring match: a configured fragment found anywhere in the full URL, query
        // included, counts.
        val containsFeature = featuresRequireAuth0AccessToken.any {
            url.contains(it)
        }

        // Registered player-event endpoints are signed too, but their failures are left to the
        // caller with the body unread.
        if (containsFeature || playerEventUrls.contains(url)) {
            // header() replaces any Authorization header already present. A null or blank token
            // leaves the request as the caller built it.
            accessToken?.takeIf { token ->
                token.isNotBlank()
            }?.let { token ->
                requestBuilder.header(
                    KEY_AUTH,
                    "Bearer $token")
            }
        }

        if (!platformIdentifier.isNullOrEmpty()) {
            // The header carries the result of md5() on the identifier. A null or empty identifier
            // adds no header.
            requestBuilder.addHeader(
                KEY_PLATFORM_PRODUCT,
                platformIdentifier.md5()
            )
        }

        // Removing the header first leaves exactly one user-agent, the configured one, whatever
        // the caller set.
        requestBuilder.removeHeader(KEY_USER_AGENT)
            .addHeader(KEY_USER_AGENT, userAgent)

        val response = chain.proceed(requestBuilder.build())

        if (containsFeature) {
            if (!response.isSuccessful) {
                // A failure on a cancelled call is ignored, so nothing is thrown or reported for
                // it.
                if (!call.isCanceled()) {
                    handleException(url, response)
                }
            }
        }
        return response
    }

    private fun handleException(
        url: String,
        response: Response
    ) {
        // The body is peeked here, so a failed response returned later keeps a readable body.
        val body = response.peekBody(Long.MAX_VALUE).string()
        // Branch order matters: a profile URL that gets a 401 falls through to the later cases, so
        // it reaches authExceptionHandler unless it also contains the player-events fragment.
        when {
            url.contains(URL_PROFILE) &&
                    response.code != HttpURLConnection.HTTP_UNAUTHORIZED -> {
                // The response is closed before throwing because the caller never receives it.
                response.close()
                throwProfileAPIException(body)
            }
            url.contains(URL_PLAYER_EVENTS) -> {
                response.close()
                throwPlayerEventException(body, response)
            }
            else -> {
                authExceptionHandler(
                    AuthInterceptorException(
                        url = url,
                        code = response.code,
                        body = body,
                        message = response.message
                    )
                )
            }
        }
    }

    private fun throwPlayerEventException(body: String?, response: Response) {
        val moshi = Moshi.Builder().build()
        val adapter: JsonAdapter<PlayerEventError> =
            moshi.adapter(PlayerEventError::class.java)
        val playerEventException = adapter.fromJson(body ?: "")
        if (playerEventException?.errors?.isNotEmpty() == true) {
            // Only the first listed error is used, and the cast requires that entry to be a
            // PlayerEventErrorBody.
            val error = playerEventException.errors[0] as PlayerEventErrorBody
            throw PlayerEventException(error.title, error.detail, error.code)
        } else {
            // With no error list, or an empty one, the exception falls back to the HTTP status:
            // the message becomes the detail and the status code becomes the code as text.
            throw PlayerEventException(
                title = "Player Event API Exception Occurred",
                detail = response.message,
                code = response.code.toString()
            )
        }
    }

    private fun throwProfileAPIException(body: String?) {
        val moshi = Moshi.Builder().build()
        val adapter: JsonAdapter<APIError> =
            moshi.adapter(APIError::class.java)

        // Moshi finds APIErrorJsonAdapter for APIError through its @JsonClass annotation, so keys
        // missing from the body take APIError's defaults.
        val profileAPIException = adapter.fromJson(body ?: "")

        throw ProfileAPIException(
            code = profileAPIException?.status,
            message = profileAPIException?.message
        )
    }

    /**
     * Read from authProvider on every access, so each request uses whatever token the provider
     * holds at that moment.
     */
    val accessToken: String? get() = authProvider.currentAccessToken

    companion object {
        const val KEY_AUTH = "Authorization"
        private const val KEY_PLATFORM_PRODUCT = "x-platform-product"
        private const val KEY_USER_AGENT = "user-agent"
        private const val URL_PROFILE = "user/profile"
        private const val URL_PLAYER_EVENTS = "player-events"

        /** The player-event endpoints of the sessions playing, sent with the access token. */
        private val playerEventUrls = java.util.concurrent.CopyOnWriteArraySet<String>()

        fun addPlayerEventUrl(url: String) {
            playerEventUrls.add(url)
        }

        fun clearPlayerEventUrls() {
            playerEventUrls.clear()
        }
    }
}

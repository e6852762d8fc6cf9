/*
 * Signs every request made through the repository's client. It first reports the URL through
 * AppUtils.trackScreen, then builds a SignedRequest from the method and full URL and sets its
 * timestamp and signature as headers, along with a fixed user id and a JSON content type.
 */
package api

import au.com.belnebex.util.AppUtils
import au.com.belnebex.util.SignedRequest

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class
HeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original =  chain.request()
        val s = original.url.toString()

        AppUtils.trackScreen("Request URL retro:"+s);
        // The signature covers the whole URL, query string included.
        val signedRequest =
                SignedRequest(original.method, s)
        val timestamp = signedRequest.timestamp

        val signature = signedRequest.sign()
        val request = original.newBuilder()
                .header("X-CUSTOM-DATE", timestamp!!)
                .header("X-CUSTOM-SIGNATURE", signature!!)
                .header("X-CUSTOM-API-USERID", "1")
                .header("Content-Type", "application/json")
                .build()

        return chain.proceed(request)
    }

    companion object
}

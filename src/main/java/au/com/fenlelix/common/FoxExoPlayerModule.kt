/*
 * Supplies the ExoPlayer building blocks that ExoFactory takes: a bandwidth meter, an HTTP data
 * source factory tied to that meter, a default load control and the factory itself, plus a cookie
 * manager. provideExoFactory is open so a subclass can return a different ExoFactory; this version
 * leaves maxBitrate at its default.
 */
package au.com.fenlelix.common

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import au.com.fenlelix.network.services.PlayerSessionService
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import java.net.CookieManager
import java.net.CookiePolicy
import javax.inject.Singleton

@Singleton
open class FoxExoPlayerModule(val application: Application) {

    @Singleton
    fun provideCookieManager(): CookieManager {
        val cookieManager = CookieManager()
        // Accepts cookies only from the server that set them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        return cookieManager
    }

    @Singleton
    fun provideDefaultBandwidthMeter(): DefaultBandwidthMeter {
        return DefaultBandwidthMeter.Builder(application).build()
    }

    fun provideDefaultHttpDataSourceFactory(context: Context, defaultBandwidthMeter: DefaultBandwidthMeter): DefaultHttpDataSourceFactory {
        // orEmpty turns a null application class name into an empty string; passing the meter lets
        // HTTP transfers feed bandwidth estimates.
        return DefaultHttpDataSourceFactory(Util.getUserAgent(context, application.applicationInfo.name.orEmpty()), defaultBandwidthMeter)
    }

    open fun provideExoFactory(context: Context, loadControl: LoadControl, mediaSourceFactory: DefaultHttpDataSourceFactory, bandwidthMeter: DefaultBandwidthMeter, sharedPreferences: SharedPreferences, playerSessionService: PlayerSessionService): ExoFactory {
        return ExoFactory(context, loadControl, mediaSourceFactory, bandwidthMeter, sharedPreferences, playerSessionService)
    }

    fun provideLoadControl(): LoadControl {
        // Uses ExoPlayer's default buffering thresholds.
        return DefaultLoadControl.Builder().build()
    }
}

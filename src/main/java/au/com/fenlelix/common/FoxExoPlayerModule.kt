package au.com.fenlelix.common

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import au.com.fenlelix.network.services.PlayerSessionService
import com.google.android.exoplayer2.e1.q
import com.google.android.exoplayer2.e1.u
import com.google.android.exoplayer2.f0
import com.google.android.exoplayer2.f1.j0
import java.net.CookieManager
import java.net.CookiePolicy
import javax.inject.Singleton

@Singleton
open class FoxExoPlayerModule(val application: Application) {

    @Singleton
    fun provideCookieManager(): CookieManager {
        val cookieManager = CookieManager()
        // ACCEPT_ORIGINAL_SERVER rejects cookies whose domain does not match the server that sent
        // them.
        cookieManager.cookiePolicy = CookiePolicy.ACCEPT_ORIGINAL_SERVER
        return cookieManager
    }

    @Singleton
    fun provideDefaultBandwidthMeter(): q {
        return q()
    }

    fun provideDefaultHttpDataSourceFactory(context: Context, defaultBandwidthMeter: q): u {
        // applicationInfo.name is null when the manifest declares no Application class.
        return u(j0.a(context, application.applicationInfo.name), defaultBandwidthMeter)
    }

    /**
     * Open so a subclass can supply a different ExoFactory; maxBitrate is left at Bitrate.AUTO.
     */
    open fun provideExoFactory(context: Context, loadControl: f0, mediaSourceFactory: u, bandwidthMeter: q, sharedPreferences: SharedPreferences, playerSessionService: PlayerSessionService): ExoFactory {
        return ExoFactory(context, loadControl, mediaSourceFactory, bandwidthMeter, sharedPreferences, playerSessionService)
    }

    fun provideLoadControl(): f0 {
        return com.google.android.exoplayer2.u.a().a()
    }
}

/*
 * Supplies default ExoPlayer parts per instance: an HTTP data source factory carrying the optional
 * user agent, a media source factory reading through it, the shared bandwidth meter, a fallback
 * renderers factory and a track selector.
 */
package app.player

import android.content.Context
import codec.FallbackRenderersFactory
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

class DefaultPlayerFactory(
    private val context: Context,
    private val userAgent: String? = null
) : PlayerFactory {

    override val httpDataSourceFactory = DefaultHttpDataSource.Factory()
        .setUserAgent(userAgent)

    /**
     * Media loads go through the user-agent factory above.
     */
    override val mediaSourceFactory = DefaultMediaSourceFactory(httpDataSourceFactory)
    override val bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(context)
    override val renderersFactory = FallbackRenderersFactory(context)
    override val trackSelector = DefaultTrackSelector(context)
}

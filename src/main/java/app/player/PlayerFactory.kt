/*
 * Declares the ExoPlayer parts a player is assembled from; ExoPlayerAdapter reads them in its
 * builder and re-exposes them by delegation, so both use the same instances.
 */
package app.player

import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.HttpDataSource

interface PlayerFactory {
    val httpDataSourceFactory: HttpDataSource.Factory
    val mediaSourceFactory: MediaSourceFactory
    val bandwidthMeter: DefaultBandwidthMeter
    val renderersFactory: RenderersFactory
    val trackSelector: DefaultTrackSelector
}

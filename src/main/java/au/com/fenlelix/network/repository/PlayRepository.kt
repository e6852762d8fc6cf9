/*
 * Resolves a video into play results holding a chosen stream URL and CDN provider. It waits for
 * the player config, asks for the preferred CDN (falling back to defaults on error), picks a
 * location-specific asset id, and requests play data. It then ranks the returned streams by CDN
 * match and media format and rewrites the chosen manifest URL. The geoblock-bypass flag is read
 * lazily and shared by stream ranking and URL building.
 */
package au.com.fenlelix.network.repository

import android.net.Uri
import au.com.fenlelix.network.auth.getAuthCredential
import au.com.fenlelix.network.auth.getUserHasGeoblockBypass
import au.com.fenlelix.network.common.AuthInterceptor
import au.com.fenlelix.network.model.AssetType
import au.com.fenlelix.network.model.CDNPayload
import au.com.fenlelix.network.model.PlayData
import au.com.fenlelix.network.model.PlayRequest
import au.com.fenlelix.network.model.PlayResults
import au.com.fenlelix.network.model.PlayStream
import au.com.fenlelix.network.model.Provider
import au.com.fenlelix.network.model.RelatedAsset
import au.com.fenlelix.network.model.Video
import au.com.fenlelix.network.scheduler.Schedulers
import au.com.fenlelix.network.services.CDNService
import au.com.fenlelix.network.services.PlayService
import com.auth0.android.authentication.g.a
import io.reactivex.Single

class PlayRepository(private val playService: PlayService,
                     private val cdnService: CDNService,
                     private val credentialManager: a,
                     private val schedulers: Schedulers,
                     private val playerConfigRepository: PlayerConfigRepository,
                     private val playerConfigManager: PlayerConfigManager) {

    /**
     * Evaluated once on first read, then cached; blockingFirst blocks whichever thread first reads
     * it, and a credential error is turned into EMPTY_CREDENTIALS instead of failing.
     */
    internal val canBypassGeoblocking by lazy {
        when {
            credentialManager.c() -> getUserHasGeoblockBypass(getAuthCredential(credentialManager)
                    .onErrorReturn { AuthInterceptor.EMPTY_CREDENTIALS }
                    .blockingFirst())
            else -> false
        }
    }

    companion object {
        private const val QUERY_PARAM_GEOBLOCK_BYPASS = "TestExec"
        private const val RELATION_TYPE_LOCATION = "location"
    }

    /**
     * The returned Single carries the same PlayResults the service produced, mutated in place; it
     * also writes video.assetIdForPlayback as a side effect.
     */
    fun play(video: Video): Single<PlayResults> {
        return playerConfigRepository.playerConfig
            .flatMap {
                return@flatMap cdnService
                    .getPreferredCDN(playerConfigManager.cdnUrl())
                    .onErrorReturn {
                        // Fallback to the default settings
                        CDNPayload.fallback()
                    }
                    .flatMap { cdnPayload ->
                        video.assetIdForPlayback = selectPlaybackAssetId(cdnPayload, video)
                        // A null asset id is passed on as an empty string rather than stopping the
                        // request.
                        val playUrl = playerConfigManager.playVideoUrl(video.assetIdForPlayback ?: "")
                        playService.play(playUrl, PlayRequest())
                            .map { playResults ->
                                preparePlayResults(playResults, cdnPayload, video)
                                playResults
                            }
                    }
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.main())
            }
    }

    private fun preparePlayResults(playResults: PlayResults, cdnPayload: CDNPayload, video: Video) {
        val playStream: PlayStream? = selectPlayableStream(playResults, cdnPayload, video)
        var videoUrl: String? = selectPlayableUrl(playStream, video)
        // If we are playing the catch up version of an asset we need to retrieve CDN specific information
        // from `CDNPayload.streamSourcesPrefix`
        if (video.isStreaming != true && cdnPayload.streamSourcesPrefix != null && videoUrl != null) {
            // Only the leading run of digits in the authority is swapped. For example,
            // "123abc.host" with prefix "xy" gives lastDigit 3 and becomes "xyabc.host". An
            // authority that is all digits gives lastDigit -1, and one starting with a letter
            // fails containsDigits, so both are left unchanged.
            Uri.parse(videoUrl)
                ?.run {
                    authority?.run {
                        val containsDigits = isNotEmpty() && this[0].isDigit()
                        val lastDigit = indexOfFirst { !it.isDigit() }
                        // Replace the leading digits of the host with the CDN prefix
                        if (containsDigits && lastDigit > 0) {
                            videoUrl = buildUpon()?.authority(replaceRange(
                                    startIndex = 0,
                                    endIndex = lastDigit,
                                    replacement = cdnPayload.streamSourcesPrefix.toString()).toString())?.build()?.toString()
                        }
                    }
                }
        }
        // Both fields are always overwritten, so a null stream or URL clears any previous value.
        playResults.videoUrl = videoUrl
        playResults.videoCDN = playStream?.provider
    }

    private fun selectPlaybackAssetId(cdnPayload: CDNPayload, video: Video): String? {
        var relatedAsset: RelatedAsset? = null
        // Each localised rule overwrites relatedAsset when it matches, so the last matching rule
        // wins. With rules ["A", "B"] and location assets named A and B, asset B is chosen; with
        // no match the video's own id is used.
        cdnPayload.localisedRules?.forEach { relatedLocation ->
            video.relatedAssets?.firstOrNull { asset ->
                RELATION_TYPE_LOCATION.equals(asset.relationType, ignoreCase = true)
                        && relatedLocation.equals(asset.name, ignoreCase = true)
            }?.let { relatedAsset = it }
        }
        return relatedAsset?.id?.toString() ?: video.id
    }

    private fun ssaiEnabled(video: Video, payload: CDNPayload) = video.ssai == true && payload.ssai == true

    internal fun selectPlayableStream(playResults: PlayResults, cdnPayload: CDNPayload, video: Video): PlayStream? {
        // Streams are gathered recommended-first per data entry; the stable sort keeps that order
        // among streams that rank equally.
        val streams = mutableListOf<PlayStream>()
        playResults.data.forEach { data: PlayData ->
            data.recommendedStream?.run { streams.add(this) }
            data.alternativeStreams?.run { streams.addAll(this) }
        }

        // Filter out any streams that don't match the media format
        streams.filterTo(mutableListOf<PlayStream>()) { stream -> stream.matchesMediaFormat }
            .sortedWith(when {
                // Each comparator sorts ascending on Booleans, where false comes before true, and
                // the list is reversed afterwards. So a CDN match outranks every format flag, and
                // earlier format flags outrank later ones.
                ssaiEnabled(video, cdnPayload) -> {
                    // An SSAI fMP4 format prefers fMP4 variants before TS ones; any other format
                    // prefers TS first.
                    if ("hls-fmp4".equals(cdnPayload.mediaFormat, ignoreCase= true) ||
                        "ssai-hls-fmp4".equals(cdnPayload.mediaFormat, ignoreCase = true)) {
                        compareBy(
                            { stream -> stream.matchesCDN(cdnPayload.useCDN) },
                            { stream -> stream.isContentSsaiFmp4 },
                            { stream -> stream.isContentHlsFmp4 },
                            { stream -> stream.isContentSsaiTs },
                            { stream -> stream.isContentHlsTs }
                        )
                    } else {
                        compareBy(
                            { stream -> stream.matchesCDN(cdnPayload.useCDN) },
                            { stream -> stream.isContentSsaiTs },
                            { stream -> stream.isContentHlsTs },
                            { stream -> stream.isContentSsaiFmp4 },
                            { stream -> stream.isContentHlsFmp4 }
                        )
                    }
                }
                else -> {
                    // Without SSAI, only plain HLS fMP4 and TS flags are ranked, and the same
                    // fMP4-versus-TS choice applies.
                    if ("hls-fmp4".equals(cdnPayload.mediaFormat, ignoreCase = true)) {
                        compareBy(
                            { stream -> stream.matchesCDN(cdnPayload.useCDN) },
                            { stream -> stream.isContentHlsFmp4 },
                            { stream -> stream.isContentHlsTs }
                        )
                    } else {
                        compareBy(
                            { stream -> stream.matchesCDN(cdnPayload.useCDN) },
                            { stream -> stream.isContentHlsTs },
                            { stream -> stream.isContentHlsFmp4 }
                        )
                    }
                }
            })
            .reversed()
            .run {
                // Stream selection prefers Akamai CDN if geoblock bypass is an option
                if (canBypassGeoblocking) {
                    // These returns leave selectPlayableStream itself, because run is inline. If
                    // no stream passed the filter, first() throws NoSuchElementException, and
                    // play's map delivers that as an error of the Single.
                    return firstOrNull { it.provider == Provider.AKAMAI } ?: first()
                } else {
                    return first()
                }
            }
    }

    /**
     * Returns null when there is no stream, manifest or manifest URI; otherwise the return inside
     * let exits with the rebuilt URI.
     */
    fun selectPlayableUrl(playStream: PlayStream?, video: Video): String? {
        playStream?.manifest?.uri
                ?.let { uri ->
                    val parsedUri = Uri.parse(uri)
                    val uriBuilder = parsedUri.buildUpon()
                    if (canBypassGeoblocking && Provider.AKAMAI == playStream.provider) {
                        // The bypass parameter is appended only for an Akamai stream, matching the
                        // Akamai preference used during stream selection.
                        uriBuilder.appendQueryParameter(QUERY_PARAM_GEOBLOCK_BYPASS, true.toString())
                    }
                    if (AssetType.LIVE_LINEAR == AssetType.fromString(video.assetType) && Provider.CLOUDFRONT == playStream.provider) {
                        uriBuilder.path(parsedUri.path?.removeSuffix("*"))
                    }
                    return uriBuilder.build().toString()
                }
        return null
    }
}

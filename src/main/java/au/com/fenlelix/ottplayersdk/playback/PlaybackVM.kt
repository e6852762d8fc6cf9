package au.com.fenlelix.ottplayersdk.playback

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import au.com.fenlelix.common.FoxRenderersFactory
import au.com.fenlelix.common.FoxTrackSelectionFactory
import au.com.fenlelix.common.VideoTrackConstraints
import au.com.fenlelix.exoplayer.PlayerState
import au.com.fenlelix.exoplayer.isLive
import au.com.fenlelix.exoplayer.isLiveEdge
import au.com.fenlelix.network.auth.AuthProvider
import au.com.fenlelix.network.repository.VideoPlaybackRepository
import au.com.fenlelix.ottplayersdk.OTTPlayerEventBus
import au.com.fenlelix.ottplayersdk.OTTPlayerEvents
import au.com.fenlelix.ottplayersdk.authentication.AuthenticationHelper
import au.com.fenlelix.ottplayersdk.youbora.YouboraManager
import au.com.velsarex.player.domain.model.PlaybackModel
import au.com.velsarex.player.domain.model.PlayerError
import au.com.velsarex.player.domain.model.ServiceError
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import errors.NonRetryableException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.HttpException

/**
 * Plays one asset of the OTT service: asks the play API for its stream, then plays it on an
 * ExoPlayer whose video tracks are held to the chosen [QualityOption].
 */
class PlaybackVM @Inject constructor(
    private val app: Application,
    private val playRepository: VideoPlaybackRepository,
    private val youboraRepository: YouboraManager,
    private val authProvider: AuthProvider,
    private val authenticationHelper: AuthenticationHelper
) : ViewModel() {

    val errorData = MutableLiveData<Exception?>()
    val playerStateData = MutableLiveData<PlayerState>()
    val qualityOptionData = MutableLiveData(QualityOption.AUTO)

    private val disposables = CompositeDisposable()
    private val videoConstraints = VideoTrackConstraints()
    private val bandwidthMeter = DefaultBandwidthMeter.Builder(app).build()
    private var playingAssetId: String? = null

    val player: SimpleExoPlayer = SimpleExoPlayer.Builder(app, FoxRenderersFactory(app, videoConstraints))
        .setTrackSelector(DefaultTrackSelector(app, FoxTrackSelectionFactory(bandwidthMeter, videoConstraints)))
        .setBandwidthMeter(bandwidthMeter)
        .build()
        .apply {
            addListener(object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    playerStateData.value = PlayerState(playWhenReady, playbackState)
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    OTTPlayerEventBus.publish(if (isPlaying) OTTPlayerEvents.VIDEO_PLAY else OTTPlayerEvents.VIDEO_PAUSE)
                }

                override fun onPlayerError(error: ExoPlaybackException) {
                    OTTPlayerEventBus.publish(OTTPlayerEvents.VIDEO_ERROR.apply { extraObject = error })
                    errorData.value = error
                }
            })
        }

    /** True on a live stream that plays at, or close to, its live edge. */
    val isLiveEdge: Boolean get() = player.isLive && player.isLiveEdge

    val showLiveButton: Boolean get() = player.isLive

    val enableLiveButton: Boolean get() = !isLiveEdge

    fun linkPlayerView(playerView: PlayerView) {
        playerView.player = player
    }

    /** Hands the callback, on the main thread, whether the viewer may watch. */
    fun checkAuthenticated(callback: (Boolean) -> Unit) {
        disposables.add(
            authenticationHelper.isAuthenticated()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ callback(it) }, { callback(false) })
        )
    }

    /**
     * Plays the asset. The asset already loaded carries on; any other one, or one whose playback
     * failed, is asked for again.
     */
    fun playAsset(assetId: String) {
        if (assetId == playingAssetId && player.playbackState != Player.STATE_IDLE) {
            player.playWhenReady = true
            return
        }
        playingAssetId = assetId
        disposables.add(
            playRepository.getPlaybackModel(PartnerVideoID(assetId))
                .subscribe({ model -> play(model) }, { error -> onPlayRequestFailed(error) })
        )
    }

    private fun play(model: PlaybackModel) {
        val mediaItem = MediaItem.Builder().setUri(model.videoModel.videoUrl)
        if (model.videoModel.drmLicenseUrl.isNotEmpty()) {
            mediaItem.setDrmUuid(C.WIDEVINE_UUID).setDrmLicenseUri(model.videoModel.drmLicenseUrl)
        }
        player.setMediaItem(mediaItem.build())
        player.prepare()
        player.playWhenReady = true
    }

    private fun onPlayRequestFailed(error: Throwable) {
        playingAssetId = null
        // The play API refuses a stream the viewer may not watch where they are with 403.
        errorData.value = if ((error as? HttpException)?.code() == 403) {
            NonRetryableException(playRepository.createError(ServiceError.PLAY_API, PlayerError.GEO_LOCATION, error).message)
        } else {
            Exception(playRepository.createError(ServiceError.PLAY_API, PlayerError.PLAYBACK_GENERIC, error).message)
        }
    }

    fun playLiveEdge() {
        player.seekToDefaultPosition()
        player.playWhenReady = true
    }

    fun updateQualityOption(qualityOption: QualityOption) {
        qualityOptionData.value = qualityOption
        videoConstraints.maxWidth = qualityOption.maxWidth
    }

    /** Playback pauses while the screen that shows it is stopped. */
    fun onLifecycleOwnerCreated(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onStop() {
                player.playWhenReady = false
            }
        })
    }

    override fun onCleared() {
        disposables.dispose()
        player.release()
        OTTPlayerEventBus.publish(OTTPlayerEvents.VIDEO_STOP)
    }
}

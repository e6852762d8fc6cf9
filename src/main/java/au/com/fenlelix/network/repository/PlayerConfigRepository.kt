/*
 * Fetches the player config from a remote URL and falls back to the copy cached by
 * PlayerConfigManager when the request fails. Each config it emits is written back to that cache
 * as JSON.
 */
package au.com.fenlelix.network.repository

import android.util.Log
import au.com.fenlelix.network.environment.EnvironmentConfig
import au.com.fenlelix.network.model.MetadataConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import io.reactivex.Single

class PlayerConfigRepository(
    private val playerConfigManager: PlayerConfigManager,
    private val playerConfigService: PlayerConfigService,
    private val moshi: Moshi,
    environmentConfig: EnvironmentConfig
) {

    private val metadataConfigAdapter: JsonAdapter<MetadataConfig> by lazy {
        moshi.adapter(MetadataConfig::class.java)
    }
    private val playerConfigUrl: String

    init {
        // The URL is fixed once, at construction, from the environment's release-mode flag.
        playerConfigUrl = if (environmentConfig.isReleaseModeSelected()) {
            "https://resources.media.example/production/app/ios-android-assets/player/config.json"
        } else {
            "https://resources.media.example/production/app/ios-android-assets/player/config.json"
        }
    }

    fun getPlayerConfig(): Single<MetadataConfig> {
        return playerConfigService.getPlayerConfig(playerConfigUrl)
            .onErrorReturn {
                playerConfigManager.loadMetadataConfig()
            }
            .doOnSuccess {
                // Also runs after the error fallback, so a config read from the cache is
                // serialized and stored again.
                playerConfigManager.saveMetadataConfig(metadataConfigAdapter.toJson(it))
                Log.d("lee:", "saving player config")
            }
    }
}

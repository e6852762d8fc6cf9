/*
 * Refreshes the stored metadata config in one Rx chain. It fetches the settings, falling back to
 * saved and then bundled ones, and persists them. It downloads the config only when the settings
 * version differs from the one kept in SharedPreferences, and otherwise reuses the saved config.
 * Any failure in that step falls back to the bundled config, and the result is saved as JSON, so
 * callers see only completion or an error.
 */
package au.com.fenlelix.network.repository

import android.content.SharedPreferences

import au.com.fenlelix.network.model.MetadataConfig
import au.com.fenlelix.network.model.MetadataSettings
import au.com.fenlelix.network.services.MetadataService
import au.com.fenlelix.network.services.ServiceMetadataManager

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import io.reactivex.Completable
import io.reactivex.Single

open class MetadataRepository constructor(
    private val metadataService: MetadataService,
    private val metadataManager: ServiceMetadataManager,
    private val pref: SharedPreferences,
    private val moshi: Moshi
) {

    /**
     * Adapters are built on first use and reused for every save.
     */
    private val metadataSettingsAdapter: JsonAdapter<MetadataSettings> by lazy { moshi.adapter(MetadataSettings::class.java) }
    private val metadataConfigAdapter: JsonAdapter<MetadataConfig> by lazy { moshi.adapter(MetadataConfig::class.java) }

    fun downloadMetadataConfig(): Completable =
        getMetadataSettings()
            // Fall back to saved, then bundled settings
            .onErrorReturn {
                metadataManager.loadMetadataSettings()
                    ?: metadataManager.loadBundledSettings()!!
            }
            .map {
                val metadataSettingsAsJson = metadataSettingsAdapter.toJson(it)
                // Settings are saved even when they came from a fallback, so a bundled copy
                // becomes the saved one.
                metadataManager.saveMetadataSettings(metadataSettingsAsJson)
                it
            }
            // Only download the config when the settings version changed
            .flatMap { metadataSettings ->
                val previousVersion = pref.getInt(KEY_METADATA_VERSION, INVALID_METADATA_VERSION)
                if (previousVersion != metadataSettings.version) {
                    val editor = pref.edit()
                    editor.putInt(KEY_METADATA_VERSION, metadataSettings.version)
                    // The version is committed before the download starts, so it stays recorded
                    // even if the download fails.
                    editor.commit()
                    getMetadataConfig(metadataSettings.url)
                } else {
                    Single.just(
                        metadataManager.loadMetadataConfig()
                    )
                }
            }
            .onErrorReturn {
                // Catches failures from both the config download and the reading of the saved
                // config; a missing bundled config throws.
                metadataManager.loadBundledConfig()!!
            }
            .flatMapCompletable {
                Completable.fromAction {
                    val metadataConfigAsJson = metadataConfigAdapter.toJson(it)
                    metadataManager.saveMetadataConfig(metadataConfigAsJson)
                }
            }

    private fun getMetadataSettings() = metadataService.metadataSettings(
        metadataManager.metadataSettingsUrl()
    )

    private fun getMetadataConfig(url: String) = metadataService.metadataConfig(url)

    companion object {
        private const val INVALID_METADATA_VERSION = -1
        private const val KEY_METADATA_VERSION = "KEY_METADATA_VERSION"
    }
}

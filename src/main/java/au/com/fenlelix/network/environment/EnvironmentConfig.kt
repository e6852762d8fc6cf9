/*
 * Holds the selected backend environment, which starts as PROD, and maps each environment to a
 * string key.
 */
package au.com.fenlelix.network.environment

import android.content.SharedPreferences
import androidx.annotation.Keep

class EnvironmentConfig(private val pref: SharedPreferences) {

    fun isReleaseModeSelected() = false

    var environment = Environment.PROD

    fun persist() {
    }

    @Keep
    enum class Environment(val environmentKey: String) {
        /**
         * MOCK reuses the "staging" key, so the key alone cannot tell MOCK apart from STAGING.
         */
        STAGING("staging"), PROD("production"), MOCK("staging")
    }

    @Keep
    companion object {
        private val KEY_ENVIRONMENT = EnvironmentConfig::class.java.simpleName
    }
}

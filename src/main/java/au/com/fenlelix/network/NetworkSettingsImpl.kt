/*
 * Stores the mock-mode flag in SharedPreferences; reads default to false, and toggling reads the
 * stored value and then writes its opposite.
 */
package au.com.fenlelix.network

import android.content.SharedPreferences

import androidx.annotation.Keep

class NetworkSettingsImpl(private val prefs: SharedPreferences) : NetworkSettings {
    override fun toggleMockMode() {
        isInMockMode = !isInMockMode
    }

    override var isInMockMode: Boolean
        get() = prefs.getBoolean(PREF_MOCK_MODE, false)
        set(mockMode) {
            val editor = prefs.edit()
            editor.putBoolean(PREF_MOCK_MODE, mockMode)
            // commit writes synchronously before returning, unlike apply.
            editor.commit()
        }

    @Keep
    companion object {
        private const val PREF_MOCK_MODE = "mock_mode"
    }
}

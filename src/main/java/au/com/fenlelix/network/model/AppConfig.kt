/*
 * Groups the force-update and onboarding settings into one app configuration.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
data class AppConfig(
    val forceUpdate: ForceUpdate,
    val onboarding: OnBoarding
)

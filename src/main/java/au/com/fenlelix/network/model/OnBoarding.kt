package au.com.fenlelix.network.model

import androidx.annotation.Keep

/**
 * The onboarding section of the app configuration. Nothing in the program reads a field of it,
 * so it declares none.
 */
@Keep
class OnBoarding

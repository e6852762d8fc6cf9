/*
 * Holds an associate's id, with a type that defaults to martianaccount.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
data class Associates(val type: String = "martianaccount", val id: String)

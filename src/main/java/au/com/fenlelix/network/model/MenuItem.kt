/*
 * Contract for menu entries: each one supplies a non-null title.
 */
package au.com.fenlelix.network.model

import androidx.annotation.Keep

@Keep
interface MenuItem {
    val title: String
}

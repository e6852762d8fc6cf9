/*
 * Parcelable video identifier with a string id; getId2 returns that id.
 */
package au.com.velsarex.player.domain.model

import android.os.Parcelable

interface VideoID : Parcelable {
    val id: String

    fun getId2(): String {
        return id
    }
}

/*
 * Marker interface with no members; every implementation must be Parcelable.
 */
package au.com.velsarex.player.domain.model

import android.os.Parcelable

interface VideoMetadata : Parcelable

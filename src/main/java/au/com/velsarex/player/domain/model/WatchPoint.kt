package au.com.velsarex.player.domain.model

import android.os.Parcelable

/**
 * A sealed Parcelable root: only subclasses in this module and package can extend it, which lets a
 * when over them be exhaustive.
 */
sealed class WatchPoint : Parcelable

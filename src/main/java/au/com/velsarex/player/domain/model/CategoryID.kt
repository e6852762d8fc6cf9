/*
 * Parcelable type with no members, stored through writeParcelable in VideoContentModel.
 */
package au.com.velsarex.player.domain.model

import android.os.Parcelable

interface CategoryID : Parcelable

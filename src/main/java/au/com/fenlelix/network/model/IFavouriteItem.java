/*
 * Memberless marker for favourite items that must be Android Parcelable.
 */
package au.com.fenlelix.network.model;

import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public interface IFavouriteItem extends Parcelable {
}

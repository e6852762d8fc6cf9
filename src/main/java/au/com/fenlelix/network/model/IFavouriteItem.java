package au.com.fenlelix.network.model;

import android.os.Parcelable;

import annotations.Keep;

/**
 * Extends Parcelable so favourites can travel in an Android Parcel or Bundle.
 */
@Keep
public interface IFavouriteItem extends Parcelable {
}

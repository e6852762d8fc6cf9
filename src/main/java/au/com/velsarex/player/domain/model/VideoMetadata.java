/*
 * Empty interface extending Parcelable; @Keep preserves it through shrinking.
 */
package au.com.velsarex.player.domain.model;

import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public interface VideoMetadata extends Parcelable {
}

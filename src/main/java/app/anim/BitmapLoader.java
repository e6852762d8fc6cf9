/*
 * Supplies a Bitmap for a given Lottie image asset, or null.
 */
package app.anim;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieImageAsset;

public interface BitmapLoader {
    @Nullable
    Bitmap fetchBitmap(LottieImageAsset asset);
}

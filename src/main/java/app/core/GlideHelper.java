/*
 * Returns Glide's request manager for a context or a view, cast to GlideRequestManager; the cast
 * throws if Glide yields another type.
 */
package app.core;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public final class GlideHelper {
  @NonNull
  public static GlideRequestManager getRequestManager(@NonNull Context context) {
    return (GlideRequestManager) Glide.with(context);
  }

  @NonNull public static GlideRequestManager getRequestManager(@NonNull View view) {
    return (GlideRequestManager) Glide.with(view);
  }
}

package au.com.belnebex.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import au.com.belnebex.CricketApp;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

  private static final String logTag = CricketApp.class.getSimpleName();

  /**
   * Returns a new blurred copy and recycles the input, so callers must use only the returned
   * bitmap. A null bitmap or context returns the input untouched.
   */
  public static Bitmap blurBitmap(@Nullable Bitmap bitmap, Context context) {


    if (bitmap != null && context != null) {

      // Copying into ARGB_8888 gives the RGBA 8-bit-per-channel allocation that
      // ScriptIntrinsicBlur accepts, whatever config the source has.
      Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(outBitmap);
      canvas.drawBitmap(bitmap, 0, 0, null);


      RenderScript rs = RenderScript.create(context);

      // The blur reads from and writes to the same allocation
      final Allocation allocation = Allocation.createFromBitmap(rs, outBitmap);
      final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, allocation.getElement());

      script.setInput(allocation);
      // RenderScript blur radius must be above 0 and at most 25.
      script.setRadius(20);
      script.forEach(allocation);

      allocation.copyTo(outBitmap);

      // A RenderScript context is created and destroyed on every call.
      rs.destroy();

      bitmap.recycle();

      bitmap = outBitmap;

    }
    return bitmap;
  }

  /**
   * This method converts dp unit to equivalent pixels, depending on device density.
   *
   * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
   * @param context The context
   * @return An int value to represent px equivalent to dp depending on device density
   */
  public static int dpToPx(@NonNull Context context, float dp) {
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // For example, 16 dp at density 2.0 gives 32 px, and 15 dp at 1.5 rounds 22.5 up to 23.
    return Math.round(dp * metrics.density);
  }

  @Nullable
  public static Bitmap loadBitmapFromFile(Context c, String filename) {
    Bitmap bitmap = null;

    try {
      FileInputStream fis = c.openFileInput(filename);
      bitmap = BitmapFactory.decodeStream(fis);
      fis.close();

    } catch (IOException e) {
      e.printStackTrace();
    }

    return bitmap;

  }

  public static Drawable getTintedDrawable(Context context, int id, int colour) {
    Drawable drawable = BitmapUtils.getDrawable2(context, id);
    if (drawable != null) {
      drawable.clearColorFilter();
      // MULTIPLY scales each channel by the colour, so white areas take the colour and black stays
      // black.
      drawable.setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
    }

    return drawable;
  }

  /**
   * Saved a bitmap to file
   *
   * @param bitmap The bitmap to save
   * @param context The context
   * @param filename The filename of the saved file
   */
  public static void saveBitmapToFile(Bitmap bitmap, Context context, String filename) throws IOException {

    if (bitmap != null) {
      FileOutputStream outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);

      bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

      if (outputStream != null) {
        outputStream.close();
      }

      bitmap.recycle();
    }
  }

  /**
   * Theme-aware getColor requires API 23.
   */
  public static int getColor(Context context, int res) {
    return getColor2(context, res);
  }

  public static int getColor2(Context context, int res) {
    return context.getResources().getColor(res, context.getTheme());
  }

  /**
   * Theme-aware getDrawable requires API 21.
   */
  public static Drawable getDrawable2(Context context, int res) {
    return context.getResources().getDrawable(res, context.getTheme());
  }

  public static void setBackgroundTint(View view, int beforeLollipopColour, int afterLollipopColour) {

    // A null view is ignored.
    if (view != null) {
      ColorStateList tintList = ColorStateList.valueOf(afterLollipopColour);
      ViewCompat.setBackgroundTintList(view, tintList);
    }
  }
}

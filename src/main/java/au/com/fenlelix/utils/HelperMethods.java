/*
 * Singleton, held in INSTANCE behind a private constructor, with one cyclic-cache index helper.
 */
package au.com.fenlelix.utils;

import androidx.annotation.Keep;

@Keep
public final class HelperMethods {

  public static final HelperMethods INSTANCE = new HelperMethods();

  private HelperMethods() {}

  /**
   * Returns the indices windowSize before and after aheadPosition, wrapped around totalItems.
   * Position 5 of 10 with window 3 gives [2, 8], and position 1 gives [8, 4]. When the wrapped
   * ends cross, as with position 1 of 4 and window 3, it returns empty.
   */
  public final Integer[] indexesToRemoveFromCyclicCache(int aheadPosition, int totalItems, int windowSize) {
    int fromIndex = aheadPosition - windowSize;
    int toIndex = aheadPosition + windowSize;
    if (fromIndex < 0) {
      fromIndex += totalItems;
      if (fromIndex < toIndex) {
        return new Integer[]{};
      }
    }
    if (toIndex >= totalItems) {
      toIndex -= totalItems;
      if (toIndex > fromIndex) {
        return new Integer[]{};
      }
    }
    return (fromIndex == toIndex)
            ? new Integer[]{fromIndex}
            : new Integer[]{fromIndex, toIndex};
  }

}

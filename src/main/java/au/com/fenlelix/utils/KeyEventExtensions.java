/*
 * Singleton exposing three fixed key-code groups: play/pause (media play-pause, space), enter
 * (enter, D-pad center) and back (back, delete).
 */
package au.com.fenlelix.utils;

import android.view.KeyEvent;

import androidx.annotation.Keep;

@Keep
public final class KeyEventExtensions {
  public static final KeyEventExtensions INSTANCE = new KeyEventExtensions();

  private static final Integer[] playPauseCodes = {KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_SPACE};
  private static final Integer[] enterCodes = {KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER};
  private static final Integer[] backCodes = {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DEL};

  private KeyEventExtensions() {}

  /**
   * Returns the shared static array itself, so a caller that writes into it changes the codes for
   * all callers.
   */
  public final Integer[] getBackCodes() {
    return backCodes;
  }

  public final Integer[] getEnterCodes() {
    return enterCodes;
  }

  public final Integer[] getPlayPauseCodes() {
    return playPauseCodes;
  }
}

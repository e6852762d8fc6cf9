/*
 * Boolean properties that classify a KeyEvent by key code or action, so callers can test
 * event.isEnter instead of comparing codes. Some map two keys to one meaning: space counts as
 * play/pause, delete as back, and the D-pad centre as enter. The key-code checks ignore the
 * action, so a caller that wants one trigger per press combines them with isActionDown.
 */
package au.com.fenlelix.utils

import android.view.KeyEvent
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DEL
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.KeyEvent.KEYCODE_ENTER
import android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
import android.view.KeyEvent.KEYCODE_SPACE

val KeyEvent.isLeft: Boolean
  get() = keyCode == KEYCODE_DPAD_LEFT

val KeyEvent.isRight: Boolean
  get() = keyCode == KEYCODE_DPAD_RIGHT

val KeyEvent.isDown: Boolean
  get() = keyCode == KEYCODE_DPAD_DOWN

val KeyEvent.isUp: Boolean
  get() = keyCode == KEYCODE_DPAD_UP

val KeyEvent.isPlayPause: Boolean
  get() = (keyCode == KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KEYCODE_SPACE)

val KeyEvent.isEnter: Boolean
  get() = (keyCode == KEYCODE_ENTER || keyCode == KEYCODE_DPAD_CENTER)

val KeyEvent.isActionDown: Boolean
  get() = action == KeyEvent.ACTION_DOWN

val KeyEvent.isBackKey: Boolean
  get() = (keyCode == KEYCODE_BACK || keyCode == KEYCODE_DEL)

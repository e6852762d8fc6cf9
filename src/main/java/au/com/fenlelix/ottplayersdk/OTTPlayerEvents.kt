/*
 * Auth, login-modal and video events; extraObject is mutable state shared by every holder of a
 * constant.
 */
package au.com.fenlelix.ottplayersdk

enum class OTTPlayerEvents(var extraObject: Any? = null) {
  AUTH_SUCCESS,
  AUTH_ERROR,
  LOGIN_MODAL_LAUNCHED,
  LOGIN_MODAL_CLOSED,
  VIDEO_PLAY,
  VIDEO_PAUSE,
  VIDEO_STOP,
  VIDEO_ERROR;
}

/*
 * Callback contract through which the event bus delivers each player event.
 */
package au.com.fenlelix.ottplayersdk

interface OTTPlayerEventListener {

  fun onOTTPlayerEvent(events: OTTPlayerEvents)
}

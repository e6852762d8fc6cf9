/*
 * Extends ExoPlayer's EventLogger, passing null to its constructor.
 */
package app.logging

import com.google.android.exoplayer2.util.EventLogger

class PlayerEventLogger protected constructor() : EventLogger(null)

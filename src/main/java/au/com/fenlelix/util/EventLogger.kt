package au.com.fenlelix.util

import au.com.fenlelix.common.DefaultMediaSourceListener

import com.google.android.exoplayer2.trackselection.MappingTrackSelector

/**
 * ExoPlayer's event logger, also handed to media sources as their event listener.
 */
class EventLogger(trackSelector: MappingTrackSelector?) :
    com.google.android.exoplayer2.util.EventLogger(trackSelector), DefaultMediaSourceListener

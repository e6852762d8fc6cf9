/*
 * Extends ExoPlayer's MediaSourceEventListener so that every callback declared here has an empty
 * default body. An implementer overrides only the events it needs and inherits a no-op for the
 * rest. DefaultImpls repeats each callback as a static method taking the listener as its first
 * argument. Like the defaults, those static methods do nothing.
 */
package au.com.fenlelix.common;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;

/**
 * Gives every MediaSourceEventListener callback an empty body, as DefaultImpls does, so an
 * implementer only needs real code for the events it cares about.
 */
public interface DefaultMediaSourceListener extends MediaSourceEventListener {
   @Override
   default void onDownstreamFormatChanged(int index, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
   }

   @Override
   default void onLoadCanceled(int index, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
   }

   @Override
   default void onLoadCompleted(int index, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
   }

   /**
    * Both the IOException and the boolean are discarded. A listener relying on this default
    * receives no notice of load errors unless it overrides this method.
    */
   @Override
   default void onLoadError(int index, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean flag) {
   }

   @Override
   default void onLoadStarted(int index, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
   }

   default void onMediaPeriodCreated(int index, MediaSource.MediaPeriodId mediaPeriodId) {
   }

   default void onMediaPeriodReleased(int index, MediaSource.MediaPeriodId mediaPeriodId) {
   }

   default void onReadingStarted(int index, MediaSource.MediaPeriodId mediaPeriodId) {
   }

   @Override
   default void onUpstreamDiscarded(int index, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
   }

   /**
    * Every static method here ignores all of its arguments, including the listener, so calling one
    * has no effect.
    */
   public static final class DefaultImpls {
      public static void onDownstreamFormatChanged(DefaultMediaSourceListener listener, int index, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
      }

      public static void onLoadCanceled(DefaultMediaSourceListener listener, int index, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
      }

      public static void onLoadCompleted(DefaultMediaSourceListener listener, int index, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
      }

      public static void onLoadError(DefaultMediaSourceListener listener, int index, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean flag) {
      }

      public static void onLoadStarted(DefaultMediaSourceListener listener, int index, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
      }

      public static void onMediaPeriodCreated(DefaultMediaSourceListener listener, int index, MediaSource.MediaPeriodId mediaPeriodId) {
      }

      public static void onMediaPeriodReleased(DefaultMediaSourceListener listener, int index, MediaSource.MediaPeriodId mediaPeriodId) {
      }

      public static void onReadingStarted(DefaultMediaSourceListener listener, int index, MediaSource.MediaPeriodId mediaPeriodId) {
      }

      public static void onUpstreamDiscarded(DefaultMediaSourceListener listener, int index, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
      }
   }
}

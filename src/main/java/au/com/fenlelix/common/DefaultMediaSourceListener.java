package au.com.fenlelix.common;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;

/**
 * Redeclares every MediaSourceEventListener callback as abstract. DefaultImpls holds empty bodies
 * that an implementer can forward to, so it only needs real code for the events it cares about.
 */
public interface DefaultMediaSourceListener extends MediaSourceEventListener {
   @Override
   void onDownstreamFormatChanged(int index, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.MediaLoadData mediaLoadData);

   @Override
   void onLoadCanceled(int index, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData);

   @Override
   void onLoadCompleted(int index, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData);

   @Override
   void onLoadError(int index, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean flag);

   @Override
   void onLoadStarted(int index, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData);

   @Override
   void onMediaPeriodCreated(int index, MediaSource.MediaPeriodId mediaPeriodId);

   @Override
   void onMediaPeriodReleased(int index, MediaSource.MediaPeriodId mediaPeriodId);

   @Override
   void onReadingStarted(int index, MediaSource.MediaPeriodId mediaPeriodId);

   @Override
   void onUpstreamDiscarded(int index, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.MediaLoadData mediaLoadData);

   /**
    * Every method here is an empty no-op and ignores all of its arguments, including the listener
    * passed first.
    */
   public static final class DefaultImpls {
      public static void onDownstreamFormatChanged(DefaultMediaSourceListener listener, int index, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.MediaLoadData mediaLoadData) {
      }

      public static void onLoadCanceled(DefaultMediaSourceListener listener, int index, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
      }

      public static void onLoadCompleted(DefaultMediaSourceListener listener, int index, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
      }

      /**
       * Does nothing with the error, so a load error forwarded here is dropped without any log or
       * rethrow.
       */
      public static void onLoadError(DefaultMediaSourceListener listener, int index, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean flag) {
      }

      public static void onLoadStarted(DefaultMediaSourceListener listener, int index, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {
      }

      public static void onMediaPeriodCreated(DefaultMediaSourceListener listener, int index, MediaSource.MediaPeriodId mediaPeriodId) {
      }

      public static void onMediaPeriodReleased(DefaultMediaSourceListener listener, int index, MediaSource.MediaPeriodId mediaPeriodId) {
      }

      public static void onReadingStarted(DefaultMediaSourceListener listener, int index, MediaSource.MediaPeriodId mediaPeriodId) {
      }

      public static void onUpstreamDiscarded(DefaultMediaSourceListener listener, int index, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.MediaLoadData mediaLoadData) {
      }
   }
}

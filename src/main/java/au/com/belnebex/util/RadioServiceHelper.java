/*
 * Sends play and toggle commands to StreamingRadioService and relays its state reports to a
 * RadioStateListener. A toggle compares the requested stream and fixture with the cached ones.
 * Either a full "RadioPlay" intent is sent that starts the new stream, or a bare "RadioToggle" is
 * sent for the one already playing. The service answers through RadioInfoReceiver, whose result
 * codes refresh or clear the cached fields before the listener is told. initFromFragment should
 * run before any toggle, because it creates the receivers that each play intent carries.
 */
package au.com.belnebex.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import androidx.fragment.app.Fragment;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.RadioStream;
import au.com.belnebex.service.StreamingRadioService;
import app.log.Logger;
import app.match.MatchSummary;
import tracing.Analytics2;
import app.core.FirebaseEventTracker;

/**
 * Connects {@link StreamingRadioService} with the UI components that control the radio.
 */
public class RadioServiceHelper {
    private static final String TAG = "RadioServiceHelper";

    public interface RadioStateListener {
        void onRadioStateChanged(String broadcasterId, String fixtureId, String broadcasterName, boolean isPlaying, boolean isStopped);
    }

    /**
     * Taken from the fragment arguments and forwarded unchanged to the service in every play
     * intent.
     */
    private ResultReceiver operationReceiver;
    private RadioStateListener listener;

    /**
     * Created in initFromFragment and sent as "ResultReceivers" so the service reports state back
     * to this helper.
     */
    private RadioInfoReceiver infoReceiver;

    /**
     * once its retrieved from the Bundle, cache them for later use
     */
    private RadioStream radioStream;
    /**
     * radioStream and fixtureInfo are set only by the toggle methods; the string fields below are
     * refreshed from service bundles and are what the listener receives.
     */
    private MatchSummary fixtureInfo;
    private String fixtureId;
    private String radioName;
    private String radioStreamId;   //broadcasterId
    private String compName;
    private String compId;
    private String contentText;

    /**
     * Created on each play request; while it is null, pause reports are not logged.
     */
    private FirebaseEventTracker analytics;

    public RadioServiceHelper(RadioStateListener listener) {
        this.listener = listener;
    }

    //called when the service reports that the radio stopped
    private void clearState() {
        // Only stream and identity fields are cleared; compId, compName and contentText keep their
        // last values. With radioStream null, the next toggle always takes the restart path.
        radioStream = null;
        fixtureId = null;
        radioName = null;
        radioStreamId = null;
    }

    private void readBundle(Bundle bundle) {
        // Any key missing from the bundle becomes an empty string rather than null.
        fixtureId = bundle.getString("fixtureId", "");
        radioName = bundle.getString("RadioName", "");
        radioStreamId = bundle.getString("RadioStreamId", "");
        compId = bundle.getString("compId", "");
        compName = bundle.getString("compName", "");
        contentText = bundle.getString("ContentText", "");
    }

    /**
     * Starts the radio service with the selected stream.
     * @param activity
     */
    private void playStream(Activity activity) {
        // Video is paused even if the method returns early below.
        CricketApp.getConfigHelper().pauseVideo();
        if (radioStream == null) {
            Logger.i(TAG, "can't test requested stream");
            return;
        }
        // This trace is stopped when the service reports code 0 (playing).
        Analytics2.INSTANCE.startTrace("radio_stream_load");

        // These locals shadow the fields, which only change later when the service reports back
        // through readBundle.
        String radioStreamId = radioStream.broadcasterId;
        String radioName = radioStream.broadcasterName;
        String fixtureId = fixtureInfo.getIdString();
        String title = fixtureInfo.getTitle();
        String compId = fixtureInfo.getSeriesId();
        String compName = fixtureInfo.getSeriesName();
        String url = radioStream.androidStreamUrl;

        // If initFromFragment never ran, both receiver extras are null.
        ResultReceiver openerReceiver = operationReceiver;
        Intent intent = new Intent(activity, StreamingRadioService.class);
        intent.setAction("RadioPlay");
        intent.putExtra("RadioStreamId", radioStreamId);
        intent.putExtra("RadioUrl", url);
        intent.putExtra("ContentText", title);
        intent.putExtra("fixtureId", fixtureId);
        intent.putExtra("compId", compId);
        intent.putExtra("compName", compName);
        intent.putExtra("RadioName", radioName);
        intent.putExtra("ResultReceivers", infoReceiver);
        intent.putExtra("RadioOperationReceiver", openerReceiver);
        // Play and toggle both use startService; only the action tells the service which to do.
        activity.startService(intent);

        //notify analytics
        analytics = new FirebaseEventTracker(activity);
        // Logs a "play" media event with the match title as content text.
        analytics.logMediaAudioEvent(radioStreamId, radioName, "play", "live_audio_stream", compId, fixtureId, compName, title);
    }

    /**
     * called off the click from UI component
     */
    public void togglePlayback(Activity activity, RadioStream radioStream, MatchSummary fixtureInfo) {
        // A null stream or a disabled radio setting is ignored without notifying the listener.
        if (radioStream == null || !CricketApp.getAppStorage().isRadioEnabled()) {
            return;
        }

        // Restart when nothing is cached, the cached name is null, or the broadcaster name, stream
        // url or fixture id differ, compared ignoring case. For example, the same broadcaster on
        // another fixture restarts, while all three matching just toggles.
        if (this.radioStream == null || this.radioStream.broadcasterName == null ||
                !this.radioStream.broadcasterName.equalsIgnoreCase(radioStream.broadcasterName)
                || !this.radioStream.androidStreamUrl.equalsIgnoreCase(radioStream.androidStreamUrl)
                || !this.fixtureInfo.getIdString().equalsIgnoreCase(fixtureInfo.getIdString())) {
            //different name means restart, have to restart the service with different parameter
            this.radioStream = radioStream;
            this.fixtureInfo = fixtureInfo;
            playStream(activity);
        } else {
            // Only a toggle is sent; the service decides whether that pauses or resumes.
            Intent intent = new Intent(activity, StreamingRadioService.class);
            intent.setAction("RadioToggle");
            activity.startService(intent);
        }
    }

    /**
     * Creates the info receiver and reads the operation receiver from the fragment arguments.
     * @param fragment
     */
    public void initFromFragment(Fragment fragment) {
        // The Handler uses the calling thread's Looper, so results arrive on that thread. The
        // fragment must have arguments, since getArguments() returns null otherwise and this line
        // throws.
        infoReceiver = new RadioInfoReceiver(new Handler());
        operationReceiver = fragment.getArguments().getParcelable("RadioOperationReceiver");
    }

    /**
     * called off the click from UI component
     */
    public void togglePlaybackWithListener(Activity activity, RadioStream radioStream, MatchSummary fixtureInfo) {
        // Same logic and outcome as togglePlayback.
        if (radioStream == null || !CricketApp.getAppStorage().isRadioEnabled()) {
            return;
        }

        if (this.radioStream == null || this.radioStream.broadcasterName == null ||
                !this.radioStream.broadcasterName.equalsIgnoreCase(radioStream.broadcasterName)
                || !this.radioStream.androidStreamUrl.equalsIgnoreCase(radioStream.androidStreamUrl)
                || !this.fixtureInfo.getIdString().equalsIgnoreCase(fixtureInfo.getIdString())) {
            //different name means restart, have to restart the service with different parameter
            this.radioStream = radioStream;
            this.fixtureInfo = fixtureInfo;
            playStream(activity);
        } else {
            Intent intent = new Intent(activity, StreamingRadioService.class);
            intent.setAction("RadioToggle");
            activity.startService(intent);
        }
    }

    /**
     * Receives radio state updates from StreamingRadioService.
     */
    @SuppressLint("ParcelCreator")
    private class RadioInfoReceiver extends ResultReceiver {
        public RadioInfoReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle b) {
            // A result without a bundle is dropped and the listener is not called.
            if (b == null) {
                return;
            }
            boolean isPlaying = false;
            boolean isStopped = false;
            // Code 0 refreshes the fields and reports playing. Code 2 refreshes them and logs a
            // pause. Code 1 clears them. Code 3 refreshes them and reports stopped. Any other code
            // just notifies with both flags false.
            switch (resultCode) {
                case 0:
                    // playing
                    readBundle(b);
                    isPlaying = true;
                    Analytics2.INSTANCE.stopTrace();
                    break;
                case 2:
                    // paused
                    readBundle(b);
                    // A pause is only logged after this helper has sent a play request.
                    if (analytics != null) {
                        analytics.logMediaAudioEvent(radioStreamId, radioName, "pause", "live_audio_stream", compId, fixtureId, compName, contentText);
                    }
                    break;
                case 1:
                    clearState();
                    break;
                case 3:
                    readBundle(b);
                    isStopped = true;
                    break;
                default:
                    break;
            }

            // After code 1 the reported ids and name are null; after codes 2, 1 and unknown ones
            // both flags are false.
            if (listener != null) {
                listener.onRadioStateChanged(radioStreamId, fixtureId, radioName, isPlaying, isStopped);
            }
        }
    }
}

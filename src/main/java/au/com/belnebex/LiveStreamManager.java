/*
 * Tracks whether any matches are loaded, using a MatchManager that calls back into this object,
 * and limits reloads to one per minute. A caller passes a LiveStreamCallback to
 * refreshLiveStreams. It hears true once onMatchesLoaded runs, or false at once if the last load
 * began within the interval. containsMatch and hasLiveStreams search the loaded controllers by id,
 * ignoring case. Static helpers classify a stream by channel and open screens through
 * FoxRegistrationFragment.show.
 */
package au.com.belnebex;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.b_2;

import au.com.belnebex.a0.b.a.MatchManager;
import au.com.belnebex.a0.b.b.FreeLiveStreamFragment;
import au.com.belnebex.a0.b.b.FoxRegistrationFragment;
import au.com.belnebex.api.controller.ErrorCallback;
import au.com.belnebex.api.controller.ControllerCallback;
import au.com.belnebex.api.controller.ErrorMessage;
import au.com.belnebex.api.controller.match.MatchController;
import au.com.belnebex.api.model.MatchBroadcastStream;
import au.com.belnebex.components.common.ui.activity.KayoWrapperActivity;

import java.util.concurrent.TimeUnit;

public class LiveStreamManager implements ControllerCallback, ErrorCallback {

    public interface LiveStreamCallback {

        void onStreamCheckComplete(boolean checkedStreams);
    }

    public enum LIVE_STREAM {
        UNKNOWN,
        EXISTS,
        NOT_EXISTS
    }

    public enum StreamType {
        KAYO_STREAM,
        FREE_STREAM
    }

    /**
     * One minute, so 60000 ms.
     */
    private final long refreshIntervalMillis = TimeUnit.MINUTES.toMillis(1);

    private MatchManager matchManager;
    /**
     * Stays UNKNOWN until the first load completes.
     */
    private LIVE_STREAM liveStreamState = LIVE_STREAM.UNKNOWN;
    /**
     * Only the latest callback is kept, so a second refresh during a pending load replaces the
     * first caller.
     */
    private LiveStreamCallback callback;
    /**
     * Zero makes the first refresh always load, since the current time minus zero far exceeds
     * 60000.
     */
    private long lastCheckedAt = 0;

    public LiveStreamManager(Context context) {
        // This object serves as both the controller and the error callback.
        matchManager = new MatchManager(context, this, this, "");
    }

    public void refreshLiveStreams(LiveStreamCallback callback) {
        this.callback = callback;
        // Example: last check at 100000 ms and now 150000 gives 50000, which is not over 60000, so
        // no load runs and the callback gets false; at 160001 a load starts.
        if (System.currentTimeMillis() - lastCheckedAt > refreshIntervalMillis) {
            // The timestamp is set before loading, so repeat calls during a load that is still
            // running do not start another.
            lastCheckedAt = System.currentTimeMillis();
            matchManager.load(this);
        } else {
            if (this.callback != null) {
                this.callback.onStreamCheckComplete(false);
            }
        }
    }

    public boolean containsMatch(String matchId) {
        if (matchManager != null && matchManager.getMatchCount() > 0) {
            for (int i = 0; i < matchManager.getMatchCount(); i++) {
                if (matchManager.getMatchController(i).getIdString().equalsIgnoreCase(matchId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public MatchManager getMatchManager() {
        return matchManager;
    }

    public LIVE_STREAM getLiveStreamState() {
        return liveStreamState;
    }

    @Override
    public void onMatchesLoaded() {
        // The state counts loaded matches only; it does not look at their streams.
        if (matchManager.getMatchCount() > 0) {
            liveStreamState = LIVE_STREAM.EXISTS;
        } else {
            liveStreamState = LIVE_STREAM.NOT_EXISTS;
        }
        if (callback != null) {
            // True tells the caller that a fresh load just finished.
            callback.onStreamCheckComplete(true);
        }
    }

    @Override
    public void onMatchUpdated(ErrorMessage errorMessage) {

    }

    /**
     * Lets a departing caller stop a pending load from notifying it.
     */
    public void clearCallback() {
        callback = null;
    }

    public boolean hasLiveStreams(String matchId) {
        //Actually get the match from the manager.

        if (matchManager != null && matchManager.getMatchCount() > 0) {
            for (int i = 0; i < matchManager.getMatchCount(); i++) {
                MatchController controller = matchManager.getMatchController(i);
                if (controller.getIdString().equalsIgnoreCase(matchId)) {
                    // The first id match decides; a null or empty stream list gives false, as does
                    // an id that is not found.
                    return controller.getMatch().liveStreams != null && controller.getMatch().liveStreams.size() > 0;
                }
            }
        }

        return false;
    }

    public static void startKayoActivity(FragmentActivity activity, String matchId) {
       KayoWrapperActivity.start(activity, matchId);
    }

    public static StreamType streamTypeOf(MatchBroadcastStream stream) {
        // channel 2 is the Kayo channel
        if (stream.channel == 2) {
            return StreamType.KAYO_STREAM;
        }
        return StreamType.FREE_STREAM;
    }

    public static void showFreeLiveStream(FragmentActivity activity, String matchId) {
        b_2 fragment = (b_2) Fragment.instantiate(activity, FreeLiveStreamFragment.class.getName());
        Bundle args = new Bundle();
        args.putString("free_live_stream_id", matchId);
        // Merges the id into any existing arguments instead of replacing them.
        if (fragment.getArguments() == null) {
            fragment.setArguments(args);
        } else {
            fragment.getArguments().putAll(args);
        }
        FoxRegistrationFragment.show(activity, fragment);
    }

    public static void showLiveStreamFragment(FragmentActivity activity) {
        // Same as showFreeLiveStream but with no match id argument.
        b_2 fragment = (b_2) Fragment.instantiate(activity, FreeLiveStreamFragment.class.getName());
        FoxRegistrationFragment.show(activity, fragment);
    }

    public static void showFoxRegistration(FragmentActivity activity, String fox_asset_id, String fox_regs_url) {
        b_2 fragment;
        Bundle args;
        args = new Bundle();
        args.putString("fox_asset_id", fox_asset_id);
        args.putString("fox_regs_url", fox_regs_url);

        // Unlike the free-stream helpers, the arguments are supplied when the fragment is created.
        fragment = (b_2) Fragment.instantiate(activity, FoxRegistrationFragment.class.getName(), args);

        FoxRegistrationFragment.show(activity, fragment);
    }

}

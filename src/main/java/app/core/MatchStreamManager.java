/*
 * Loads the list of matches that carry streams and answers per-match questions about it. The
 * StreamFixtureLoader built in the constructor reports back to this object through onDataLoaded
 * and onError, which set status and the refresh timestamp and pass a boolean to the listener
 * stored by the latest refresh call. The lookup methods scan the loaded list for a match id,
 * ignoring case. The static helpers open the login dialogs and the Kayo wrapper and share no state
 * with the rest.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import au.com.belnebex.api.model.MatchBroadcastStream;
import au.com.belnebex.components.common.ui.activity.KayoWrapperActivity;

import loader.ArticleListener;
import errors.ErrorCallback;
import loader.ErrorListener;
import app.fixtures.StreamFixtureLoader;
import app.fragment.CricketIdLoginFragment;
import app.fragment.LoginPopupFragment;
import app.match.MatchSummary;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MatchStreamManager implements ArticleListener, ErrorListener {

	/**
	 * Replaced on every refresh call and cleared by clearListener; once null, load results are
	 * still applied to status but nobody is told.
	 */
	private StatusListener listener;
	/**
	 * Stays UNKNOWN until the first successful load; onError leaves it as it was, so after a
	 * failed reload it keeps the earlier answer.
	 */
	private MatchStatus status = MatchStatus.UNKNOWN;
	private StreamFixtureLoader streamList;
	/**
	 * Start time of the last request; 0 makes the next refresh load at once.
	 */
	private long lastRefreshTimeMillis = 0;
	private final long REFRESH_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(1);

	public enum MatchStatus {
		UNKNOWN, EXISTS, NOT_EXISTS
	}

	public MatchStreamManager(Context context) {
		// Passes this as both data and error listener, so the loader's results arrive in
		// onDataLoaded and onError below.
		this.streamList = new StreamFixtureLoader(context, this, this, "");
	}

	public static StreamType getStreamType(MatchBroadcastStream stream) {
		// Channel 2 gives KAYO_STREAM; any other channel value gives FREE_STREAM.
		if (stream.channel == 2) {
			return StreamType.KAYO_STREAM;
		} else {
			return StreamType.FREE_STREAM;
		}
	}

	public static void showDefaultDialog(FragmentActivity parent) {
		LoginPopupFragment.showPopup(parent, (DialogFragment) Fragment.instantiate(parent, CricketIdLoginFragment.class.getName()));
	}

	public static void showFreeLiveStreamDialog(FragmentActivity parent, String matchId) {
		DialogFragment loginFragment = (DialogFragment) Fragment.instantiate(parent, CricketIdLoginFragment.class.getName());
		Bundle bundle = new Bundle();
		bundle.putString("free_live_stream_id", matchId);
		// Merges the match id into arguments the fragment may already hold instead of replacing
		// them.
		if (loginFragment.getArguments() == null) {
			loginFragment.setArguments(bundle);
		} else {
			loginFragment.getArguments().putAll(bundle);
		}
		LoginPopupFragment.showPopup(parent, loginFragment);
	}

	public static void showFoxAuthDialog(FragmentActivity parent, String assetId, String foxAuthUrl) {
		Bundle args = new Bundle();
		args.putString("fox_asset_id", assetId);
		args.putString("fox_regs_url", foxAuthUrl);
		// Unlike the other two helpers, this opens LoginPopupFragment itself, built with the asset
		// id and URL as arguments.
		DialogFragment loginPopup = (DialogFragment) Fragment.instantiate(parent, LoginPopupFragment.class.getName(), args);
		LoginPopupFragment.showPopup(parent, loginPopup);
	}

	@Override
	public void onDataLoaded() {
		// With 3 loaded matches the status becomes EXISTS; with 0 it becomes NOT_EXISTS.
		if (streamList.getMatchCount() > 0) {
			this.status = MatchStatus.EXISTS;
		} else {
			this.status = MatchStatus.NOT_EXISTS;
		}
		// The listener gets true whatever the count; callers read getStatus to learn whether any
		// match exists.
		if (listener != null)
			listener.onStatusUpdated(true);
	}

	/**
	 * Returns the radio stream count of the first match whose id equals matchId ignoring case, and
	 * 0 when the list is empty or no match has that id.
	 */
	public int getRadioStreamCount(String matchId) {
		if (streamList != null && streamList.getMatchCount() > 0) {
			for (int i = 0; i < streamList.getMatchCount(); i++) {
				MatchSummary match = streamList.getItemAt(i);
				if (match.getIdString().equalsIgnoreCase(matchId)) {
					if (match.getMatch().radioStreams != null && match.getMatch().radioStreams.size() > 0)
						return match.getMatch().radioStreams.size();
					else
						return 0;
				}
			}
		}
		return 0;
	}

	/**
	 * Same scan as getRadioStreamCount, returning the first live stream of the found match or
	 * null.
	 */
	public MatchBroadcastStream getFirstLiveStream(String matchId) {
		if (streamList != null && streamList.getMatchCount() > 0) {
			for (int i = 0; i < streamList.getMatchCount(); i++) {
				MatchSummary match = streamList.getItemAt(i);
				if (match.getIdString().equalsIgnoreCase(matchId)) {
					List<MatchBroadcastStream> streams = match.getMatch().liveStreams;
					if (streams != null && streams.size() > 0)
						return streams.get(0);
					else
						return null;
				}
			}
		}
		return null;
	}

	public int getLiveStreamCount(String matchId) {
		if (streamList != null && streamList.getMatchCount() > 0) {
			for (int i = 0; i < streamList.getMatchCount(); i++) {
				MatchSummary match = streamList.getItemAt(i);
				if (match.getIdString().equalsIgnoreCase(matchId)) {
					if (match.getMatch().liveStreams != null && match.getMatch().liveStreams.size() > 0)
						return match.getMatch().liveStreams.size();
					else
						return 0;
				}
			}
		}
		return 0;
	}

	/**
	 * True as soon as the id is in the list, even when that match has no live or radio streams.
	 */
	public boolean hasStream(String matchId) {
		if (streamList != null && streamList.getMatchCount() > 0) {
			for (int i = 0; i < streamList.getMatchCount(); i++) {
				MatchSummary match = streamList.getItemAt(i);
				if (match.getIdString().equalsIgnoreCase(matchId)) {
					return true;
				}
			}
		}
		return false;
	}

	public void refresh(StatusListener listener) {
		// Stored before the time check, so a throttled call still replaces the listener, and a
		// request started by an earlier call reports to this new one.
		this.listener = listener;
		// The first call always loads because the timestamp starts at 0. The time is stamped when
		// a request starts, not when it finishes. If the last start was 30 s ago and did not fail,
		// the listener gets false. At 61 s a new request starts.
		if (System.currentTimeMillis() - lastRefreshTimeMillis > REFRESH_INTERVAL_MILLIS) {
			this.lastRefreshTimeMillis = System.currentTimeMillis();
			streamList.startRequest(this);
		} else {
			if (this.listener != null)
				listener.onStatusUpdated(false);
		}
	}

	public static void openKayoWrapper(FragmentActivity activity, String contentId) {
		KayoWrapperActivity.launch(activity, contentId);
	}

	@Override
	public void onError(ErrorCallback err) {
		// Clearing the timestamp lets the next refresh start a load immediately instead of waiting
		// out the minute.
		this.lastRefreshTimeMillis = 0;
		if (listener != null)
			listener.onStatusUpdated(false);
	}

	/**
	 * Callback for a refresh request; receives true once the stream list has been reloaded,
	 * false when the last load is still recent and no reload was started, or when the reload failed.
	 */
	public interface StatusListener {
		void onStatusUpdated(boolean exists);
	}

	public enum StreamType {
		KAYO_STREAM, FREE_STREAM
	}

	public StreamFixtureLoader getStreamList() {
		return streamList;
	}

	public MatchStatus getStatus() {
		return status;
	}

	public void clearListener() {
		this.listener = null;
	}

	/*
	 * The stream state under the names the match screens call.
	 */

	public MatchStatus getMatchStatus() {
		return getStatus();
	}

	public boolean isLive(String matchId) {
		// A match counts as live when it has at least one live stream; an unknown id gives 0 and
		// so false.
		return getLiveStreamCount(matchId) > 0;
	}

	public StreamFixtureLoader getCachedStreams() {
		return getStreamList();
	}

	public int getWatchCount(String matchId) {
		return getLiveStreamCount(matchId);
	}

	public int getListenCount(String matchId) {
		return getRadioStreamCount(matchId);
	}
}

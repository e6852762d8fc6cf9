/*
 * Turns connectivity broadcasts into notifications on a shared observable, which callers subscribe
 * to through the static methods, only when video is enabled. Each broadcast is compared with the
 * last network seen: the initial sticky broadcast only records it, losing the network reports type
 * -1 disconnected, and a connected network that differs reports its type.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import au.com.belnebex.CricketApp;
import au.com.belnebex.util.NetworkUtils;
import app.log.Logger;

import java.util.Observable;
import java.util.Observer;

public class NetworkChangeReceiver extends BroadcastReceiver {

	private static final String TAG = NetworkChangeReceiver.class.getName();
	private static NetworkObservable networkObservable = new NetworkObservable();
	/**
	 * Static, so every receiver instance compares against the same last-seen network.
	 */
	private static NetworkInfo lastNetworkInfo = null;

	public NetworkChangeReceiver() {
	}

	public static void addObserver(Observer observer) {
		if(CricketApp.isVideoEnabled())
			networkObservable.addObserver(observer);
	}

	public static void removeObserver(Observer observer) {
		if(CricketApp.isVideoEnabled())
		networkObservable.deleteObserver(observer);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo2(context);

		if (isInitialStickyBroadcast()) {
			Logger.debug(TAG, "InitialStickyBroadcast");
			lastNetworkInfo = networkInfo;
			return;
		}

		if (networkInfo == null) {
			Logger.debug(TAG, "NetworkInfo unavailable");
			if (lastNetworkInfo != null) {
				networkObservable.setNetworkState(-1, false);
			}
			lastNetworkInfo = null;
			return;
		}

			// The same network type, connected both times, is a duplicate and is dropped.
			if(lastNetworkInfo!=null && lastNetworkInfo.getType() == networkInfo.getType() && lastNetworkInfo.isConnected() && networkInfo.isConnected()) {
				Logger.debug(TAG,"identical events");
				return;
			}

			int networkType = networkInfo.getType();
			lastNetworkInfo = networkInfo;

			boolean isConnected = NetworkUtils.isConnected(context);
			Logger.debug(TAG,"isConnected = "+isConnected);
			// A present but disconnected network only updates lastNetworkInfo.
			if(isConnected)
				networkObservable.setNetworkState(networkType, isConnected);

	}

	public static class NetworkObservable extends Observable {
		int networkType = -1;
		private boolean connected = false;

		/**
		 * Observers are only notified after setChanged, so every update notifies, even with
		 * unchanged values.
		 */
		public void setNetworkState(int networkType, boolean connected) {
			this.networkType = networkType;
			this.connected = connected;
			setChanged();
			notifyObservers();
		}

		public boolean isConnected() {
			return connected;
		}
	}
}

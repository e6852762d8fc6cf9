/*
 * Classifies the device's active connection as none, mobile, Wi-Fi or unknown, and on each
 * broadcast it receives passes that result to the listener given at construction. getNetworkType
 * can also be called on its own with any context. Unknown results are not passed on, and neither
 * is any result while the app says to ignore network changes.
 */
package com.bralevik.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import au.com.belnebex.CricketApp;

import app.log.Logger;
import com.bralevik.common.network.NetworkChangeBroadcastReceiver.NetworkChangeListener.NetworkType;

public class NetworkChangeBroadcastReceiver extends BroadcastReceiver
{
	private static final String				TAG	= NetworkChangeBroadcastReceiver.class.getSimpleName();

	private NetworkChangeListener	listener;

	public NetworkChangeBroadcastReceiver(NetworkChangeListener listener)
	{
		this.listener = listener;
	}

	public static NetworkType getNetworkType(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context
		    .getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager == null)
		{
			Logger.warn(TAG, "No connectivity service");
			return NetworkType.UNKNOWN;
		}

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// A missing active network and one that is present but not connected both count as NONE.
		if (networkInfo == null || !networkInfo.isConnected())
		{
			Logger.debug(TAG, "network disconnected");
			return NetworkType.NONE;
		}

		// we're connected to some sort of network
		if (networkInfo.isConnected())
		{
			// Only the mobile and Wi-Fi type codes map to named values; any other type is logged
			// and reported as UNKNOWN.
			switch (networkInfo.getType())
			{
				case ConnectivityManager.TYPE_MOBILE:
					return NetworkType.MOBILE;
				case ConnectivityManager.TYPE_WIFI:
					return NetworkType.WIFI;
				default:
					Logger.debug(TAG, "unhandled network type: " + networkInfo.getType());
					return NetworkType.UNKNOWN;
			}
		}

		return NetworkType.NONE;

	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		NetworkType newNetworkType = getNetworkType(context);
		// UNKNOWN is filtered out, so a missing connectivity service or an unmapped type never
		// reaches the listener. No previous type is kept, so repeated broadcasts can report the
		// same type again.
		if (newNetworkType != NetworkType.UNKNOWN)
		{
			if (!CricketApp.shouldIgnoreNetworkChanges())
			{
				notifyListener(newNetworkType);
			}
		}
	}

	private void notifyListener(NetworkType networkType)
	{
		// A receiver built with a null listener still runs, only logging each change.
		if (listener == null)
		{
			Logger.warn(TAG, "listener is null");
		}
		else
		{
			listener.onNetworkTypeChanged(networkType);
		}
	}

	public interface NetworkChangeListener
	{

		/**
		 * Called when the network type changes.
		 *
		 * @param networkType
		 *     new network type
		 */
		void onNetworkTypeChanged(NetworkType networkType);

		enum NetworkType {
			UNKNOWN,
			NONE,
			MOBILE,
			WIFI
		}
	}
}

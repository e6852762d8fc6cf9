/*
 * Classifies the active connection as NONE, WIFI, MOBILE or UNKNOWN and forwards the type to a
 * NetworkChangeListener when a broadcast arrives. getNetworkType is static, so callers can query
 * the current type without a receiver instance. onReceive drops UNKNOWN results, and drops every
 * result while CricketApp.shouldIgnoreNetworkChanges() is true. As a result the listener only ever
 * sees NONE, MOBILE or WIFI.
 */
package au.com.belnebex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import au.com.belnebex.CricketApp;

import app.log.Logger;

public class NetworkChangeBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = NetworkChangeBroadcastReceiver.class.getSimpleName();

    /**
     * May be null; notifyListener then logs a warning instead of calling it.
     */
    private NetworkChangeListener listener;

    public NetworkChangeBroadcastReceiver(NetworkChangeListener listener) {
        this.listener = listener;
    }

    public static NetworkChangeListener.NetworkType getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the type cannot be read, so UNKNOWN is returned, which
        // onReceive then ignores.
        if (connectivityManager == null) {
            Logger.warn(TAG, "No connectivity service");
            return NetworkChangeListener.NetworkType.UNKNOWN;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network and an active network that is not connected both count as NONE, so a
        // disconnect does reach the listener.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            Logger.debug(TAG, "network disconnected");
            return NetworkChangeListener.NetworkType.NONE;
        }

        if (activeNetwork.isConnected()) {
            // Only the legacy TYPE_WIFI and TYPE_MOBILE constants are mapped. Any other transport,
            // Ethernet for example, yields UNKNOWN and is logged with its numeric type.
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return NetworkChangeListener.NetworkType.WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return NetworkChangeListener.NetworkType.MOBILE;
                default:
                    Logger.debug(TAG, "unhandled network type: " + activeNetwork.getType());
                    return NetworkChangeListener.NetworkType.UNKNOWN;
            }
        }

        return NetworkChangeListener.NetworkType.NONE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkChangeListener.NetworkType type = getNetworkType(context);
        if (type != NetworkChangeListener.NetworkType.UNKNOWN && !CricketApp.shouldIgnoreNetworkChanges()) {
            notifyListener(type);
        }
    }

    private void notifyListener(NetworkChangeListener.NetworkType type) {
        if (null == listener) {
            Logger.warn(TAG, "listener is null");
            return;
        }
        listener.onNetworkTypeChanged(type);
    }


    public interface NetworkChangeListener {
        enum NetworkType {
            UNKNOWN,
            NONE,
            MOBILE,
            WIFI
        }

        void onNetworkTypeChanged(NetworkType type);
    }
}

/*
 * Tells whether the device has a connected network, using the ConnectivityManager's active-network
 * info.
 */
package au.com.belnebex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

public class NetworkUtils {
    /**
     * Returns null when no network is active.
     */
    public static NetworkInfo getActiveNetworkInfo2(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Проверить, есть ли сеть.
     *
     * @param context контекст
     * @return <code>true</code>, если сеть есть
     */
    public static boolean isConnected(@NonNull Context context) {
        // A missing network and one that exists but is not connected both give false.
        NetworkInfo ni = getActiveNetworkInfo2(context);
        return ni != null && ni.isConnected();
    }
}

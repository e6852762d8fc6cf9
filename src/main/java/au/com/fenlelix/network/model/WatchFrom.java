/*
 * Three points a video can start from: live, resumed or beginning.
 */
package au.com.fenlelix.network.model;

import androidx.annotation.Keep;

@Keep
public enum WatchFrom {
    LIVE,
    RESUME,
    START
}

/*
 * Holds shared constants: a live-edge distance in milliseconds, string keys for profile, user,
 * token and asset-ID values, and a test live asset ID with an HLS stream address.
 */
package au.com.fenlelix.ottplayersdk;


public final class ConstKt {
    
    /**
     * 30000 ms is 30 seconds.
     */
    public static final int LIVE_EDGE_DISTANCE_MS = 30000;
    
    public static final String KEY_PROFILE_ID = "KEY_PROFILE_ID";
    
    public static final String KEY_USER_ID = "KEY_USER_ID";
    
    public static final String KEY_VIMOND_PROFILE_TOKEN = "KEY_VIMOND_PROFILE_TOKEN";
    
    public static final String BUNDLE_KEY_ASSET_ID = "BUNDLE_KEY_ASSET_ID";
    public static final String TEST_LIVE_ASSET_ID = "TEST_LIVE_ASSET_ID";
    public static final String TEST_LIVE_STREAM =
            "https://cph-p2p-msl.akamaized.net/hls/live/2000341/test/master.m3u8";
}

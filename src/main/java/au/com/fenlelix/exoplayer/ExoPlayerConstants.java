/*
 * Holds a single compile-time int constant; javac copies its value into every class that reads it,
 * so changing it means recompiling those classes.
 */
package au.com.fenlelix.exoplayer;


public final class ExoPlayerConstants {

    public static final ExoPlayerConstants INSTANCE = new ExoPlayerConstants();

    /**
     * The value is 17000; read as milliseconds, as the name says, that is 17 seconds.
     */
    public static final int LIVE_DISTANCE_FROM_THE_END_MS = 17000;

    private ExoPlayerConstants() {
    }

}

/*
 * Tracks a media player's list position and play state as ints. A new instance reports position
 * STATE_INVALID (-1) and state STATE_NONE (0).
 */
package au.com.belnebex.api.model;

public class MediaState {

    public static final int STATE_INVALID = -1;
    public static final int STATE_NONE = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_PAUSED_ON_SCROLL = 2;
    public static final int STATE_PLAYING = 3;

    private int mMediaListLocation = STATE_INVALID;
    private int mPlayerState =  STATE_NONE;

    public int getMediaListPosition(){
        return mMediaListLocation;
    }

    public int getState(){
        return mPlayerState;
    }

    /**
     * Stores any int with no range check.
     */
    public void setMediaListPosition(int position){
        mMediaListLocation = position;
    }

    /**
     * Accepts any int, not only the STATE_ constants above.
     */
    public void setState(int state){
        mPlayerState = state;
    }

}

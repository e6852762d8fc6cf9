package au.com.belnebex.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import au.com.belnebex.service.StreamingRadioService;

/**
 * The live radio as the main screen controls it: StreamingRadioService plays it, this sends the
 * service the screen's commands and keeps the state the service last reported (0 playing,
 * 1 stopped, 2 paused, 3 buffering).
 */
public class RadioPlayer {

    private static final int STATE_PLAYING = 0;
    private static final int STATE_STOPPED = 1;
    private static final int STATE_BUFFERING = 3;

    private final Context context;
    private int state = STATE_STOPPED;
    private boolean registered;

    private final ResultReceiver stateReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            state = resultCode;
        }
    };

    public RadioPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    private void send(String action) {
        context.startService(new Intent(context, StreamingRadioService.class).setAction(action));
    }

    /**
     * Asks the service for its state once; it reports every later change by itself.
     */
    public void refresh() {
        if (!registered) {
            registered = true;
            context.startService(new Intent(context, StreamingRadioService.class).setAction("GetRadioInfo")
                    .putExtra("ResultReceivers", stateReceiver));
        }
    }

    /**
     * This player while a stream is loaded, null otherwise.
     */
    public RadioPlayer getPlayer() {
        return isLoaded() ? this : null;
    }

    public boolean isLoaded() {
        return state != STATE_STOPPED;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING || state == STATE_BUFFERING;
    }

    public boolean isPlayerReady() {
        return state == STATE_PLAYING;
    }

    /**
     * Pauses for the app (a menu opened); resume restarts only such a pause.
     */
    public void pause() {
        send("AutoRadioPause");
    }

    public void resume() {
        send("AutoRadioResume");
    }

    public void stopPlayback() {
        send("RadioStop");
    }

    /**
     * Plays the last stream again.
     */
    public void reloadPlayer() {
        send("RadioPlay");
    }
}

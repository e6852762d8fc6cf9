package au.com.belnebex.ballbyball;

import android.view.View;

/**
 * Simple interface to handle clicks on the Ball view
 */
public interface BallClickListener {
    /**
     * Receives the tapped ball's data point together with the clicked view.
     */
    void onBallViewEvent(BallDataPoint bdp, View v);
}

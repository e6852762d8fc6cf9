/*
 * Frame that holds an ad slot id together with click and load listeners for that slot. The class
 * only stores them and never calls either listener itself.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CricketAdView extends FrameLayout {
    /**
     * Stays -1 until setAdSlot gives a slot id.
     */
    protected int adId = -1;
    protected AdClickListener clickListener;
    protected AdLoadListener loadListener;
    protected Context context;

    public CricketAdView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Replaces the slot id and the click listener together.
     */
    public void setAdSlot(int id, AdClickListener listener) {
        clickListener = listener;
        adId = id;
    }

    public CricketAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setAdLoadListener(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public interface AdClickListener {
        void onAdClicked(int adSlotId, CricketAdView adView);
    }

    public interface AdLoadListener {
        void onAdLoaded(int adSlotId, CricketAdView adView);
    }
}

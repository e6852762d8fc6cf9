/*
 * Builds and binds ad rows for a list adapter. createView makes a new IabCricketAdView, starts its
 * ad load with the AdConfig given at construction, and gives it its own copy of the layout
 * template. bindView attaches the row position and both listeners, but only when both setters have
 * been called and the view is an IabCricketAdView. Otherwise binding does nothing. Listeners can
 * be set at any time and take effect from the next bind.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import au.com.belnebex.ui.view.CricketAdView;
import au.com.belnebex.ui.view.IabCricketAdView;

import au.com.belnebex.util.AdConfig;

import app.ui.adapters.ItemViewFactory;
import app.ui.adapters.ViewCache;

public class AdItemFactory implements ItemViewFactory {

    public AdItemFactory(AdConfig util) {
        adUtil = util;
        // A single LayoutParams instance, full width and wrapping height, is the template copied for
        // every view this factory creates.
        layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    }

    private CricketAdView.AdClickListener adEventListener;
    private CricketAdView.AdLoadListener adLoadListener;
    private AdConfig adUtil;
    private ViewGroup.LayoutParams layoutParams;

    @Override
    public View createView(LayoutInflater inflater, int resource, ViewGroup parent) {
        IabCricketAdView adView = new IabCricketAdView(inflater.getContext());
        adView.loadAd(adUtil);
        // Each view gets its own copy, so changing one row's params leaves the template and the
        // other rows alone.
        adView.setLayoutParams(new AbsListView.LayoutParams(layoutParams));
        return adView;
    }

    @Override
    public void bindView(Context context, View view, ViewCache holder, int position) {
        // Both listeners must be non-null or the view is left unbound, so set both before rows are
        // bound. The instanceof check lets any other view type pass through untouched.
        if (adEventListener != null && adLoadListener != null &&
                view instanceof IabCricketAdView) {
            IabCricketAdView adView = (IabCricketAdView) view;
            adView.setAdSlot(position, adEventListener);
            adView.setAdLoadListener(adLoadListener);
        }
    }

    public void setAdEventListener(CricketAdView.AdClickListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    public void setAdLoadListener(CricketAdView.AdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }
}

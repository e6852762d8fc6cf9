/*
 * Shows a row of up to six broadcaster logos under a label, kept hidden until setBroadcasters
 * decides whether it should show.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.TelevisionStream;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class MatchSummaryInfoBroadcasters extends LinearLayout {

    private ViewFinder viewBinder;

    public MatchSummaryInfoBroadcasters(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_match_summary_info_broadcasters, this, true);
        viewBinder = new ViewFinder(this);
        setVisibility(GONE);
    }

    /**
     * Fills logo slots in list order and skips streams without a logo URL. Streams past the sixth
     * that have a logo still count but get no slot, so eight logos fill slots 1 to 6. The row is
     * hidden when no stream has a logo unless showOnEmptyLogo forces it visible. The label is set
     * either way, and slots not reached keep whatever they held.
     */
    public void setBroadcasters(String label, List<TelevisionStream> broadcasters, boolean showOnEmptyLogo) {
        int[] logoIds = new int[6];
        logoIds[0] = R.id.broadcaster1;
        logoIds[1] = R.id.broadcaster2;
        logoIds[2] = R.id.broadcaster3;
        logoIds[3] = R.id.broadcaster4;
        logoIds[4] = R.id.broadcaster5;
        logoIds[5] = R.id.broadcaster6;
        boolean logoFound = false;
        if (broadcasters != null) {
            int index = 0;
            for (TelevisionStream broadcaster : broadcasters) {
                if (!TextUtils.isEmpty(broadcaster.broadcasterLogo)) {
                    logoFound = true;
                    if (index < 6 ) {
                        viewBinder.find(logoIds[index]).as(NetworkImageView.class).setImageUrl(broadcaster.broadcasterLogo, CricketApp.getImageLoader());
                    }
                    index++;
                }
            }
        }
        viewBinder.setGone(!(logoFound));
        viewBinder.find(R.id.info_label).text(label);
        if (showOnEmptyLogo)
            viewBinder.setGone(false);
    }
}

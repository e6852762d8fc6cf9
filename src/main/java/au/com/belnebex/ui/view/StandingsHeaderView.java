/*
 * Builds the header row of a standings table, choosing which column titles to show from the
 * standings flags, the screen orientation and a small mode. bindHeaders first shows matches and
 * hides every other column title. It then shows only what the mode allows: nothing more in small
 * mode; won, points and either net run rate or bonus points in portrait; and each flagged column
 * in landscape. A rotate hint shows only when auto-rotate is on and the row is not a title row.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.StandingsMetaData;
import au.com.belnebex.api.model.azure.StandingsResponse;
import au.com.belnebex.util.AppUtils;

/**
 * Standings table Header viw.
 */
public class StandingsHeaderView extends LinearLayout {
    private ViewFinder views;

    public StandingsHeaderView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_standings_headers, this, true);
        views = new ViewFinder(this);
    }

    //Showing and hiding orientation image based on auto-rotate setting and title row.
    private boolean titleRow;
    private void updateRotateVisibility() {
        // The cast needs a view created with an Activity context; any other context type throws
        // ClassCastException.
        Activity activity = (Activity) getContext();
        boolean rotateOn = AppUtils.isAutoRotateEnabled(activity) && !titleRow;
        views.find(R.id.img_rotate).gone(!rotateOn);
        views.find(R.id.txt_rotate).gone(!rotateOn);
    }

    public View bindHeaders(String title, boolean titleRow, StandingsResponse header, boolean small) {
        StandingsMetaData headerFlag = header.standingsFlag;
        views.find(R.id.txt_header_title).text(title);
        this.titleRow = titleRow;
        updateRotateVisibility();

        // The title block hides only for a title row whose title is null or empty; a non-title row
        // keeps it even when the title is empty.
        if (TextUtils.isEmpty(title) && titleRow) {
            views.find(R.id.layout_title).gone(true);
        } else {
            views.find(R.id.layout_title).gone(false);
        }

        // Resetting every column before the mode checks keeps a column shown by an earlier bind
        // from staying visible.
        views.find(R.id.title_matches).gone(false);
        views.find(R.id.title_tied).gone(true);
        views.find(R.id.title_bp).gone(true);
        views.find(R.id.title_drawn).gone(true);
        views.find(R.id.title_nr).gone(true);
        views.find(R.id.title_nrr).gone(true);
        views.find(R.id.title_lost).gone(true);
        views.find(R.id.title_points).gone(true);
        views.find(R.id.title_won).gone(true);
        views.find(R.id.title_deductions).gone(true);
        if (!small) {
            int orientation = this.getContext().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                views.find(R.id.title_won).gone(!headerFlag.hasWon);
                // In portrait the points title shows whatever the hasPoints flag says.
                views.find(R.id.title_points).gone(false);
                views.find(R.id.title_nrr).gone(!headerFlag.hasNetRunRate);
                // In portrait, bonus points take the place of net run rate: they show only when
                // net run rate is not flagged and bonus is.
                if (!headerFlag.hasNetRunRate && headerFlag.hasBonus) {
                    views.find(R.id.title_bp).gone(false);
                }
            }   else {

                views.find(R.id.title_won).gone(!headerFlag.hasWon);
                views.find(R.id.title_lost).gone(!headerFlag.hasLost);
                views.find(R.id.title_nr).gone(!headerFlag.hasNoResult);
                views.find(R.id.title_points).gone(!headerFlag.hasPoints);
                views.find(R.id.title_bp).gone(!headerFlag.hasBonus);
                views.find(R.id.title_nrr).gone(!headerFlag.hasNetRunRate);
                views.find(R.id.title_deductions).gone(!headerFlag.hasDeductedPoints);

                views.find(R.id.title_tied).gone(!headerFlag.hasTied);
                views.find(R.id.title_drawn).gone(!headerFlag.hasDrawn);

            }
        }
        // Returns itself so the caller can add the bound header directly.
        return this;
    }
}

/*
 * Shows one competition in a tour list with its name, date range and logo, and reports taps to
 * that competition's own selection handler. setup must run before a tap does anything: it stores
 * the competition, takes the click handler from it and wires the click area to onClick.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.match.CompetitionWrapper;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.util.FadeInNetworkImageView;

import config.SelectionState;

public class TourListItemView extends RelativeLayout implements View.OnClickListener {
    private CompetitionWrapper series;
    private SelectionState clickListener;
    private ViewFinder views;

    public TourListItemView(Context context) {
        super(context);
        initLayout();
        // Created after initLayout so the inflated children exist when find is called.
        views = new ViewFinder(this);
    }

    private void setImage(String thumbnailUrl) {
        FadeInNetworkImageView imageView = (FadeInNetworkImageView) views.find(R.id.img_team_logo).getView();
        imageView.setImageUrl(thumbnailUrl, CricketApp.getImageLoader());
        imageView.setDefaultImageResId(R.drawable.shield_default);
        imageView.setRequestCrop(true);
    }

    protected void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_tour_list_item, this, true);
        setBackgroundResource(R.color.white);
    }

    @Override
    public void onClick(View v) {
        // A competition whose selection is null leaves taps with no effect.
        if (clickListener != null) {
            clickListener.onSeriesClick(v, series);
        }
    }

    public void setup(CompetitionWrapper series) {
        this.series = series;
        // The handler comes from the competition itself, so each row reports to whatever selection
        // its competition holds.
        this.clickListener = series.getSelection();
        setSeriesName(series.getName());
        setImage(series.getLogoUrl());
        setMatchStatus();
        views.find(R.id.view_click).clicked(this);
    }

    private void setMatchStatus() {
        views.find(R.id.txt_match_status).text(series.getDateRange());
    }

    private void setSeriesName(String seriesName) {
        views.find(R.id.txt_series_name).getViewAs(TextView.class).setText(seriesName);
    }

    /**
     * Sets the click area's background resource rather than a foreground; taking an int makes it
     * an overload beside View.setForeground(Drawable), not a replacement for it.
     */
    public void setForeground(int drawableId) {
        views.find(R.id.view_click).getView().setBackgroundResource(drawableId);
    }

}

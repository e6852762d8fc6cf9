/*
 * Shows one series' name, image and time in an inflated layout and passes taps on its ladder child
 * to a SeriesClickHandler. Each constructor inflates the layout and builds the ViewFinder. bind
 * then fills the children from SeriesData, stores the handler and registers this view as the
 * ladder child's click listener. As a result, onClick receives the series that was bound most
 * recently.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.match.SeriesData;
import au.com.belnebex.ui.listener.SeriesClickHandler;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.FadeInNetworkImageView;

import java.util.Locale;

/**
 * This is the {@link RelativeLayout} view which shows series information
 */
public class SeriesInfoView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "SeriesInfoView";

    /**
     * View finder
     */
    private ViewFinder viewFinder;

    /**
     * Series data that view is bound to
     */
    private SeriesData series;

    /**
     * Click listener
     */
    private SeriesClickHandler clickHandler;

    /**
     * Constructors initialisations
     */
    public SeriesInfoView(Context context) {
        super(context);
        initViews();

    }

    public SeriesInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SeriesInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Bind series data to view
     * @param series
     * @param clickHandler
     */
    public void bind(SeriesData series, SeriesClickHandler clickHandler) {
        // The series is stored before the listener is attached, so any click after bind passes
        // this series.
        this.series = series;
        setSeriesName(this.series.getName());
        setImage(this.series.getImageUrl());
        setTime(this.series.getTime());

        this.viewFinder.setGone(false);
        this.clickHandler = clickHandler;
        // This listener covers only the ladder_info child, not the rest of the view.
        this.viewFinder.find(R.id.ladder_info).setOnClickListener((View.OnClickListener) this);

    }

    /**
     * Initialise views and {@link ViewFinder}
     */
    private void initViews() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_series_info, this, true);
        // The ViewFinder is created after inflation so it can reach the new children; every setter
        // depends on it.
        this.viewFinder = new ViewFinder(this);
    }

    /**
     * Set series name
     * @param name
     */
    private void setSeriesName(final String name) {
        final TextView tv = this.viewFinder.find(R.id.series_name).getViewAs(TextView.class);
        tv.setText(name);
    }

    /**
     * Set the series image
     * @param url
     */
    private void setImage(String url) {
        // The cast requires the img_team_logo child to be a FadeInNetworkImageView. The shield
        // drawable becomes its default image, and cropping is requested.
        FadeInNetworkImageView fadeInNetworkImageView = (FadeInNetworkImageView) this.viewFinder.find(R.id.img_team_logo).getView();
        fadeInNetworkImageView.setImageUrl(url, CricketApp.getImageLoader());
        fadeInNetworkImageView.setDefaultImageResId(R.drawable.shield_default);
        fadeInNetworkImageView.setRequestCrop(true);
    }

    /**
     * Display series details
     * @param time
     */
    private void setTime(final String time) {
        final TextView timeView = this.viewFinder.find(R.id.series_date).getViewAs(TextView.class);
        // Null or empty strings, and strings of two characters or fewer, are ignored and leave the
        // earlier text in place. The length is checked before trimming, so " ab" passes and is
        // shown as AB.
        if (!TextUtils.isEmpty(time) && time.length() > 2) {
            timeView.setText(time.trim().toUpperCase(Locale.US));
        }
    }

    @Override
    public void onClick(final View clicked) {
        // With no handler set, a click does nothing.
        if (this.clickHandler != null) {
            clickHandler.onSeriesClick(this.series, clicked);
        }
    }
}

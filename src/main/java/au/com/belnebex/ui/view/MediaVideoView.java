/*
 * List item that renders one media entry as a thumbnail with title, publish time, duration,
 * premium badge, series line and an optional match report or preview header. setMedia is the entry
 * point: it stores the item and fans out to the private setters in a fixed order, building an
 * accessibility description that it finally applies to the click overlay. Clicks on that overlay
 * are routed to the listener according to both the listener's type and the item's type. When the
 * item's video is the current one in the app-wide video manager, a placeholder is shown, and the
 * click overlay is hidden while the video container holds a child view.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.media.ArticleMediaController;
import app.feed.MediaItem2;
import au.com.belnebex.api.controller.media.VideoMediaController;
import au.com.belnebex.api.model.MediaState;
import au.com.belnebex.ui.listener.ArticleClickListener;
import listeners.MediaClickListener;
import listeners.VideoClickListener;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.DeviceUtils;
import au.com.belnebex.util.FadeInNetworkImageView;

public class MediaVideoView extends RelativeLayout implements View.OnClickListener {


    /**
     * Set only through setMediaClickListener; onClick does nothing while it is null.
     */
    private MediaClickListener clickListener;

    protected ViewFinder viewBinder;

    protected MediaItem2 mediaController;

    /**
     * Accessibility text built by setTime during setMedia, and possibly rewritten by
     * setReportHeader.
     */
    protected String contentDescription;

    /**
     * Formatted publish time, cached by setTime so that setReportHeader can append it; null when
     * the item has no publish date.
     */
    private String time;

    /**
     * Drives updateVideoContainer; while it is null, that method changes nothing.
     */
    protected MediaState mediaState;

    public MediaVideoView(Context context) {
        super(context);
        inflateLayout();
        viewBinder = new ViewFinder(this);
    }

    /**
     * Delegates to the one-argument constructor first, so the layout and viewBinder exist before
     * the listener is wired to view_click.
     */
    public MediaVideoView(Context context, MediaClickListener clickListener) {
        this(context);
        setMediaClickListener(clickListener);
    }

    public MediaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        viewBinder = new ViewFinder(this);
    }

    public MediaVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        viewBinder = new ViewFinder(this);
    }

    /**
     * Protected so a subclass can inflate a different layout. Every constructor calls it before
     * creating viewBinder.
     */
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_media_list_item, this, true);
    }

    /**
     * Registers this view as the click handler of view_click; onClick then forwards the click to
     * the stored listener.
     */
    public void setMediaClickListener(MediaClickListener clickListener) {
        this.clickListener = clickListener;
        viewBinder.find(R.id.view_click).clicked(this);
    }

    /**
     * setTime must run before setReportHeader, which reads the cached time and may overwrite
     * contentDescription. The final description is copied to view_click only after every setter
     * has run.
     */
    public void setMedia(MediaItem2 mediaController) {
        this.mediaController = mediaController;
        setTitle(mediaController.getTitle());
        setImage(mediaController.getImageUrl());
        setTime(mediaController.getPublishDate());
        setVideoIconVisible(mediaController.isVideo());
        setDuration(mediaController.getDuration());
        setPremium(mediaController.isPremium());
        setReportHeader();
        setupVideoPlaceHolder();
        setSeriesDescription(mediaController.getSeriesDescription());

        viewBinder.find(R.id.view_click).getViewAs(View.class).setContentDescription(contentDescription);
    }

    /**
     * Setup the 'Match Report' header
     */
    private void setReportHeader() {
        // Layouts without a report header return here, which leaves the description built by
        // setTime in place.
        if (viewBinder.find(R.id.report_header).getView() == null) {
            return;
        }

        if (mediaController.isMatchPreview() || mediaController.isMatchReport()) {
            viewBinder.find(R.id.report_header).gone(false);

            if (mediaController.isMatchReport()) {
                viewBinder.find(R.id.report_header).getView().setBackgroundColor(getResources().getColor(R.color.bg_wrap_article_orange));
                viewBinder.find(R.id.report_header).textRes(R.string.match_report);
                // With the title "Final" and the time "2h ago", this yields the match report
                // string, then "Final", then "2h ago", joined by commas. With no time the last
                // field is empty, which leaves a trailing comma.
                contentDescription = String.format("%s,%s,%s", getResources()
                        .getString(R.string.match_report), mediaController.getTitle(), !TextUtils.isEmpty(time) ? time : "");
            } else {
                viewBinder.find(R.id.report_header).getView().setBackgroundColor(getResources().getColor(R.color.bg_wrap_article_green));
                viewBinder.find(R.id.report_header).textRes(R.string.match_preview);
                contentDescription = String.format("%s,%s,%s", getResources()
                        .getString(R.string.match_preview), mediaController.getTitle(), !TextUtils.isEmpty(time) ? time : "");
            }
        } else {
            viewBinder.find(R.id.report_header).gone(true);
            // Plain items get "title,time" here, for example "Final,2h ago", replacing the text
            // setTime built; with no time the text ends in a comma.
            contentDescription = String.format("%s,%s", mediaController.getTitle(), !TextUtils.isEmpty(time) ? time : "");
        }
    }


    /**
     * The duration view is optional in the layout. An empty duration hides it; otherwise
     * DeviceUtils.formatDuration supplies the shown text.
     */
    private void setDuration(String duration) {
        if (viewBinder.find(R.id.txt_media_duration).getView() == null) {
            return;
        }

        TextView txtDuration = viewBinder.find(R.id.txt_media_duration).getViewAs(TextView.class);
        if (txtDuration != null) {
            if (!TextUtils.isEmpty(duration)) {
                txtDuration.setVisibility(VISIBLE);
                txtDuration.setText(DeviceUtils.formatDuration(duration));
            } else {
                txtDuration.setVisibility(GONE);
            }
        }
    }

    /**
     * Sets a drawable resource as the background of the view_click overlay.
     */
    public void setForeground(int drawable) {
        viewBinder.find(R.id.view_click).getView().setBackgroundResource(drawable);
    }

    private void setTitle(String title) {
        viewBinder.find(R.id.txt_media_title).getViewAs(TextView.class).setText(title);
    }

    /**
     * An empty or null description hides the series line instead of showing blank text.
     */
    private void setSeriesDescription(String description) {
        if (TextUtils.isEmpty(description)) {
            viewBinder.find(R.id.txt_series_info).gone(true);
        } else {
            viewBinder.find(R.id.txt_series_info).gone(false);
            viewBinder.find(R.id.txt_series_info).text(description);
        }
    }

    /**
     * Loads through the app-wide image loader with cropping. Proportional width is turned on only
     * when the configured API host matches the given host name, ignoring case.
     */
    protected void setImage(String imageUrl) {
        FadeInNetworkImageView img = (FadeInNetworkImageView) viewBinder.find(R.id.img_media).getView();
        img.setImageUrl(imageUrl, CricketApp.getImageLoader());
        img.setRequestCrop(true);
        img.setProportionWidth(CricketApp.getConfig().getHost().equalsIgnoreCase("uat-api.example"));
    }

    /**
     * A missing date and a date that formats to empty both hide the time view. Only a non-empty
     * formatted time is shown and added to the description.
     */
    private void setTime(String publishDate) {
        TextView txtTime = viewBinder.find(R.id.txt_media_time).getViewAs(TextView.class);
        if (!TextUtils.isEmpty(publishDate) && txtTime != null) {
            txtTime.setVisibility(VISIBLE);

            time = DeviceUtils.formatDate(publishDate);

            if (!TextUtils.isEmpty(time)) {
                txtTime.setText(time);
                contentDescription = String.format("%s,%s", mediaController.getTitle(), time);
            } else {
                txtTime.setVisibility(GONE);
                contentDescription = mediaController.getTitle();
            }
        } else {
            // Cleared so that setReportHeader does not reuse the time of an item set earlier on
            // this view.
            time = null;
            if (txtTime != null) {
                txtTime.setVisibility(GONE);
            }
            contentDescription = mediaController.getTitle();
        }
    }

    protected void setVideoIconVisible(boolean visible) {
        viewBinder.find(R.id.img_video_icon).gone(!visible);
    }

    /**
     * The badge text is lime on tablets and white otherwise, and the colour is set even while the
     * badge is gone.
     */
    private void setPremium(boolean isPremium) {
        viewBinder.find(R.id.text_premium).gone(!isPremium);
        viewBinder.find(R.id.text_premium).textColor(getResources().getColor(DeviceUtils.isTablet(getContext())
                ? R.color.tab_bg_lime : R.color.white));
    }

    /**
     * The placeholder is hidden by default. It is shown only when both ids are non-empty, this
     * item's video id equals the manager's current video id, and playback is not stopped.
     */
    protected void setupVideoPlaceHolder() {
        if (viewBinder.find(R.id.video_place_holder).getView() == null) {
            return;
        }

        viewBinder.find(R.id.video_place_holder).gone(true);

        String currentVideoId = CricketApp.getVideoManager().getCurrentVideoId();
        String newVideoId = mediaController.getVideoId();
        if (!TextUtils.isEmpty(newVideoId) && !TextUtils.isEmpty(currentVideoId) && currentVideoId.contentEquals(newVideoId)) {
            if (!CricketApp.getVideoManager().isStopped()) {
                viewBinder.find(R.id.video_place_holder).gone(false);
            }
        }

        updateVideoContainer();
    }

    /**
     * State 0 empties the container and shows both the overlay and the container. Any other state
     * hides the overlay only while the container holds at least one child view.
     */
    protected void updateVideoContainer() {
        FrameLayout videoViewContainer = viewBinder.find(R.id.videoViewContainer).getViewAs(FrameLayout.class);
        if (videoViewContainer != null) {
            if (mediaState != null) {
                if (mediaState.getState() == 0) {
                    videoViewContainer.removeAllViews();
                    viewBinder.find(R.id.view_click).gone(false);
                    viewBinder.find(R.id.videoViewContainer).gone(false);
                } else {
                    if (videoViewContainer.getChildCount() == 0) {
                        viewBinder.find(R.id.view_click).gone(false);
                    } else {
                        viewBinder.find(R.id.view_click).gone(true);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (clickListener == null) {
            return;
        }

        // Each branch needs both the listener and the item to be of the matching type; any other
        // pairing makes the click do nothing.
        if (clickListener instanceof VideoClickListener) {
            if (mediaController instanceof VideoMediaController) {
                ((VideoClickListener) clickListener).onVideoClick((VideoMediaController) mediaController, this);
            }
        }

        if (clickListener instanceof ArticleClickListener) {
            if (mediaController instanceof ArticleMediaController) {
                ((ArticleClickListener) clickListener).onArticleClick((ArticleMediaController) mediaController);
            }
        }
    }

    public MediaState getMediaState() {
        return mediaState;
    }

    public MediaItem2 getMediaController() {
        return mediaController;
    }
}

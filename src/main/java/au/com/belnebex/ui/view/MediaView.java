/*
 * Binds an ArticleItem to a list-row layout and routes taps on its click area to the listener type
 * that matches the item. setMedia drives binding: it stores the item, then fills title, image,
 * time, video icon, duration, report header, video placeholder and series text in that order.
 * Several steps write the shared timeText and contentDescription fields, and the accessibility
 * text applied at the end is whatever the last writer left. Subclasses replace the layout through
 * inflateLayout, which the constructor calls before creating the ViewFinder.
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
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.FadeInNetworkImageView;
import app.feed.ArticleItem;
import app.feed.NewsArticleItem;
import app.feed.NewsItem;
import listeners.FooterCallback;
import listeners.MediaClickListener;
import au.com.belnebex.ui.listener.NewsClickListener;
import listeners.VideoClickListener;
import au.com.belnebex.ui.helper.ViewFinder;

public class MediaView extends RelativeLayout implements View.OnClickListener {

    /**
     * Set by setMedia; setTime, updateReportHeader and updateVideoPlaceholder read it, so they
     * depend on setMedia having stored the item first.
     */
    private ArticleItem media;
    private MediaClickListener clickListener;
    private ViewFinder views;
    /**
     * Relative time text from setTime; updateReportHeader reads it, which is why setTime must run
     * before it in setMedia.
     */
    private String timeText;
    /**
     * Built up during binding; updateReportHeader overwrites what setTime wrote whenever the
     * layout has a report header.
     */
    private String contentDescription;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating before creating the ViewFinder means the finder wraps a view that already
        // holds the layout's children.
        inflateLayout();
        views = new ViewFinder(this);
    }

    //Init layout
    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_media_list_item, this, true);
    }

    private void setTitle(String title) {
        views.find(R.id.txt_media_title).cast(TextView.class).setText(title);
    }

    private void setTime(String time) {
        TextView timeTextView = views.find(R.id.txt_media_time).cast(TextView.class);
        if (TextUtils.isEmpty(time) || timeTextView == null) {
            timeText = null;
            if (timeTextView != null) {
                timeTextView.setVisibility(View.GONE);
            }
            // With no time to show, the description is just the title.
            contentDescription = media.getTitle();
            return;
        }

        timeTextView.setVisibility(View.VISIBLE);

        // The formatted result can itself be empty, so it is checked again and the row hidden in
        // that case.
        timeText = AppUtils.getTimeAgo(time);
        if (TextUtils.isEmpty(timeText)) {
            timeTextView.setVisibility(View.GONE);
            contentDescription = media.getTitle();
        } else {
            timeTextView.setText(timeText);
            // For title "Day one" and time text "2h ago" the description becomes "Day one,2h ago",
            // with a comma and no space.
            contentDescription = String.format("%s,%s", media.getTitle(), timeText);
        }

    }

    private void setImage(String imageUrl) {
        // Cast directly rather than through the finder, so the layout must provide a
        // FadeInNetworkImageView under this id.
        FadeInNetworkImageView imageView = (FadeInNetworkImageView) views.find(R.id.img_media).get();
        imageView.setImageUrl(imageUrl, CricketApp.getImageLoader());
        imageView.setRequestCrop(true);
        imageView.setProportionWidth(false);
    }

    /**
     * Null or empty text only changes visibility and leaves any earlier text in place.
     */
    private void setSeriesDescription(String seriesDesc) {
        if (TextUtils.isEmpty(seriesDesc)) {
            views.find(R.id.txt_series_info).setVisible(true);
            return;
        }

        //Show series and match info
        views.find(R.id.txt_series_info).setVisible(false);
        views.find(R.id.txt_series_info).setText(seriesDesc);


    }

    /**
     * Protected so subclasses can change the icon rule; setMedia passes hasVideo() as the
     * isPremium argument.
     */
    protected void updateVideoIcon(boolean isPremium) {
        views.find(R.id.img_video_icon).setVisible(!isPremium);
    }

    private void updateDuration(String seconds) {
        // Layouts without a duration view skip this step entirely.
        if (views.find(R.id.txt_media_duration).get() == null)
            return;

        TextView textView = views.find(R.id.txt_media_duration).cast(TextView.class);
        if (textView != null) {
            if (!TextUtils.isEmpty(seconds)) {
                textView.setVisibility(VISIBLE);
                String time = AppUtils.formatDuration(seconds);
                textView.setText(time);
            } else {
                textView.setVisibility(GONE);
            }
        }
    }

    private void updateReportHeader() {
        // Layouts without a report header return here, keeping the description built by setTime.
        if (views.find(R.id.report_header).get() == null)
            return;
        // Wrap is checked first inside, so an item flagged as both preview and wrap gets the
        // orange match-report header.
        if (media.isMatchPreview() || media.isMatchWrap()) {
            views.find(R.id.report_header).setVisible(false);
            if (media.isMatchWrap()) {
                views.find(R.id.report_header).get().setBackgroundColor(getResources().getColor(R.color.bg_wrap_article_orange));
                views.find(R.id.report_header).setText(R.string.match_report);
                // For a wrap titled "Final" with empty timeText the description is the
                // match-report text, then ",Final," with a trailing comma because the empty slot
                // is still formatted.
                contentDescription = String.format("%s,%s,%s", getResources().getString(R.string.match_report),
                        media.getTitle(), !TextUtils.isEmpty(timeText) ? timeText : "");
            } else {
                views.find(R.id.report_header).get().setBackgroundColor(getResources().getColor(R.color.bg_wrap_article_green));
                views.find(R.id.report_header).setText(R.string.match_preview);
                contentDescription = String.format("%s,%s,%s", getResources().getString(R.string.match_preview),
                        media.getTitle(), !TextUtils.isEmpty(timeText) ? timeText : "");
            }
        } else {
            views.find(R.id.report_header).setVisible(true);
            // Unlike setTime, this path keeps a trailing comma when timeText is empty, for example
            // "Final,".
            contentDescription = String.format("%s,%s", media.getTitle(),
                    !TextUtils.isEmpty(timeText) ? timeText : "");
        }
    }

    private void updateVideoPlaceholder() {
        //Layout has no video placeholder
        if (views.find(R.id.video_place_holder).get() == null)
            return;

        // The placeholder starts shown and is hidden only when this item's video id equals the
        // config helper's current video id and that video is playing.
        views.find(R.id.video_place_holder).setVisible(true);
        String id = CricketApp.getConfigHelper().getCurrentVideoId();
        String videoId = media.getVideoId();
        if (!TextUtils.isEmpty(videoId)) {
            if (!TextUtils.isEmpty(id) && id.contentEquals(videoId) &&
                    CricketApp.getConfigHelper().isVideoPlaying()) {
                //This video is currently playing
                views.find(R.id.video_place_holder).setVisible(false);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // With no listener registered, taps are ignored.
        if (clickListener == null)
            return;

        // Checked in order: a news listener with a news article, a footer callback with a news
        // item, then any video listener, which also gets this view; other combinations do nothing.
        if (clickListener instanceof NewsClickListener && media instanceof NewsArticleItem) {
            NewsClickListener newsClickListener = (NewsClickListener) clickListener;
            newsClickListener.onNewsArticleClick((NewsArticleItem) media);
        } else if (clickListener instanceof FooterCallback && media instanceof NewsItem) {
            FooterCallback callback = (FooterCallback) clickListener;
            callback.onNewsItemClick((NewsItem) media);
        } else if (clickListener instanceof VideoClickListener) {
            VideoClickListener videoClickListener = (VideoClickListener) clickListener;
            videoClickListener.onVideoClick(media, this);
        }
    }

    /**
     * The steps below read and overwrite contentDescription, so reordering them changes the final
     * accessibility text; media must be non-null because its getters are called directly.
     */
    public void setMedia(ArticleItem media) {
        this.media = media;
        setTitle(media.getTitle());
        setImage(media.getImageUrl());
        setTime(media.getTime());
        updateVideoIcon(media.hasVideo());
        updateDuration(media.getDuration());
        updateReportHeader();
        updateVideoPlaceholder();
        setSeriesDescription(media.getSeriesDescription());
        // Applied last so the click area carries the description from the final step that set it.
        views.find(R.id.view_click).cast(View.class).setContentDescription(contentDescription);
    }

    /**
     * Sets the click area's background resource, not the layout's foreground.
     */
    public void setForeground(int resourceId) {
        views.find(R.id.view_click).get().setBackgroundResource(resourceId);
    }

    /**
     * This view registers itself as the click area's handler; onClick then dispatches on the
     * listener's type.
     */
    public void setMediaClickListener(MediaClickListener clickListener) {
        this.clickListener = clickListener;
        views.find(R.id.view_click).setOnClickListener(this);
    }
}

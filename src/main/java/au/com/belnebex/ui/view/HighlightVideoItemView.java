/*
 * Renders one highlight video row. setMedia fills the result banner, thumbnail, competition name,
 * time and title from an ArticleItem, or falls back to a title-only empty state when the item has
 * no summary. The viewFinder inherited from VideoListItemView is assigned in initView, and every
 * later find call relies on it. Taps on the click area reach onClick, which forwards the stored
 * item only to a VideoClickListener. When a thumbnail that has a placeholder URL fails to load,
 * the Glide listener reports it to analytics through notifyThumbnailError.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import au.com.belnebex.R;
import au.com.belnebex.util.AppUtils;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.core.FirebaseEventTracker;
import app.core.GlideHelper;

import com.bumptech.glide.load.engine.GlideException;

import app.feed.ArticleItem;

import listeners.MediaClickListener;
import listeners.VideoClickListener;

import com.bumptech.glide.load.DataSource;

import app.log.Logger;

/**
 * View for highlights video item
 */
public class HighlightVideoItemView extends VideoListItemView {
    private static final String TAG = HighlightVideoItemView.class.getSimpleName();

    /**
     * Last item passed to setMedia; onClick hands it to the listener, so it stays null until
     * setMedia runs.
     */
    private ArticleItem media;
    /**
     * Set from the item title in both setMedia branches and used as the click area's content
     * description.
     */
    private String resultTitle = ""; // Match title
    private MediaClickListener listener;
    /**
     * Replaced with a new tracker on each thumbnail error report.
     */
    private FirebaseEventTracker analytics;

    /**
     * Reports a thumbnail that failed to load to analytics.
     */
    private void sendThumbnailError(ArticleItem article) {
        try {
            analytics = new FirebaseEventTracker(getContext());
            if (article != null && article.getSummary() != null) {
                String category;
                // A summary of W, in any letter case, is logged under category Wicket; any other
                // summary is logged as it is, so w gives Wicket and 4 gives 4.
                if (article.getSummary().equalsIgnoreCase("W")) {
                    category = "Wicket";
                } else {
                    category = article.getSummary();
                }

                analytics.logVideoEvent(
                        "thumbnail_error",
                        category,
                        article
                );
            }
        } catch (Exception e) {
            // An exception while building or sending the event is caught here, so a failed report
            // does not propagate into the image load; only a screen-tracking note is recorded.
            AppUtils.trackScreen("Error while sending analytics");
        }
    }

    /**
     * Used when the item has no summary. It reads the media field instead of a parameter, so
     * setMedia must assign media before calling it.
     */
    private void showEmptyState() {
        viewFinder.find(R.id.result).gone(true);
        setImage(media);
        resultTitle = media.getTitle();

        setResultDetail(resultTitle);
        viewFinder.find(R.id.view_click).getViewAs(View.class).setContentDescription(resultTitle);
    }

    private void setResult(String result, int color) {
        // Show result banner when available.
        viewFinder.find(R.id.result).gone(TextUtils.isEmpty(result));
        viewFinder.find(R.id.result).getViewAs(TextView.class).getBackground().clearColorFilter();
        // With color 0, which setMedia passes when the colour is missing or unparsable, MULTIPLY
        // with a fully transparent colour leaves the banner background transparent.
        viewFinder.find(R.id.result).getViewAs(TextView.class).getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        viewFinder.find(R.id.result).getViewAs(TextView.class).setText(result);
    }

    private void setImage(ArticleItem article) {
        ImageView imageView = viewFinder.find(R.id.img_media).getViewAs(ImageView.class);
        String thumbnailUrl = article.getThumbnailUrl();
        String placeHolder = article.getPlaceholderUrl();
        // Without a placeholder URL, only the thumbnail is loaded, with a drawable placeholder and
        // no failure listener, so errors are reported only from the other branch.
        if(TextUtils.isEmpty(placeHolder)) {
            GlideHelper.getRequestManager(this)
                    .load(thumbnailUrl)
                    .centerCrop()
                    .placeholder(R.drawable.bg_news_article_text)
                    .into(imageView);
        } else {
            GlideHelper.getRequestManager(this)
                    .load(thumbnailUrl)
                    .centerCrop()
                    .thumbnail(GlideHelper.getRequestManager(this)
                            .load(placeHolder))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Report the failed thumbnail to analytics
                            notifyThumbnailError(HighlightVideoItemView.this, article);
                            // Returning false lets Glide carry on with its normal failure handling
                            // on the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide set the loaded drawable on the ImageView
                            // itself.
                            return false;
                        }
                    })
                    .placeholder(R.drawable.bg_news_article_text)
                    .into(imageView);
        }
    }

    private void setSeriesInfo(String seriesSlug) {
        // Null and empty both write an empty string, so text from an earlier bind is always
        // overwritten.
        if (TextUtils.isEmpty(seriesSlug)) {
            viewFinder.find(R.id.txt_series_info).text("");
        } else {
            viewFinder.find(R.id.txt_series_info).text(seriesSlug);
        }
    }

    private void setTimeStamp(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            viewFinder.find(R.id.txt_media_time).text("");
        } else {
            viewFinder.find(R.id.txt_media_time).text(timestamp);
        }
    }

    public HighlightVideoItemView(Context context, MediaClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with attachToRoot true makes the layout's views children of this view, and the
        // ViewFinder has to be created after that to find them.
        inflater.inflate(R.layout.view_highlight_video_list_item, this, true);
        viewFinder = new ViewFinder(this);

        viewFinder.find(R.id.view_click).clicked(this);
    }

    @Override
    public void onClick(View v) {
        // instanceof is false for null and for other MediaClickListener types, so those taps make
        // no call.
        if (listener instanceof VideoClickListener) {
            ((VideoClickListener) listener).onVideoClick(media, v);
        }
    }

    @Override
    public void setMedia(ArticleItem article) {
        media = article;
        // A non-null summary selects the full layout; a null summary leads to showEmptyState.
        if (article.getSummary() != null) {
            resultTitle = article.getTitle();
            int color = 0;

            // The colour is parsed as a decimal integer, so -65536 parses. An empty value keeps 0,
            // and an unparsable one such as #FF0000 is logged and also leaves 0.
            if (!TextUtils.isEmpty(article.getResultColor())) {
                try {
                    color = Integer.parseInt(article.getResultColor());
                } catch (NumberFormatException e) {
                    Logger.log(TAG, e.toString());
                }
            }

            setResult(article.getSummary(), color);
            setImage(article);
            setSeriesInfo(article.getCompetitionName());
            setTimeStamp(article.getTime());

            // Setting game tite
            setResultDetail(article.getTitle());
            viewFinder.find(R.id.view_click).getViewAs(View.class).setContentDescription(resultTitle);

        } else {
            showEmptyState();
        }

    }

    /**
     * Static entry point that the anonymous Glide listener uses to reach the private
     * sendThumbnailError on a given view.
     */
    static void notifyThumbnailError(HighlightVideoItemView highlightVideoItemView, ArticleItem article) {
        highlightVideoItemView.sendThumbnailError(article);
    }

    private void setResultDetail(String resultTitle) {
        viewFinder.find(R.id.txt_media_title).getViewAs(TextView.class).setText(resultTitle);
    }
}

package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapters.MediaCardFactory;
import app.core.GlideHelper;
import app.feed.ArticleItem;
import app.feed.NewsItem;
import au.com.belnebex.R;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.AppUtils;
import listeners.FooterCallback;
import listeners.MediaClickListener;
import listeners.VideoClickListener;

/**
 * List card for one article or video. Subclasses swap the layout (inflateLayout or initView) and
 * the click handling; taps on view_click go to the listener by its type: videos to a
 * VideoClickListener, news items to a FooterCallback.
 */
public class MediaItemView extends RelativeLayout implements View.OnClickListener {

    protected ViewFinder viewFinder;
    protected MediaClickListener mediaClickListener;
    protected ArticleItem media;
    private String timeText;
    private String contentDescription;

    public MediaItemView(Context context) {
        super(context);
        initView();
    }

    public MediaItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MediaItemView(Context context, MediaClickListener listener) {
        this(context);
        setMediaClickListener(listener);
    }

    protected void initView() {
        inflateLayout();
    }

    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_media_list_item, this, true);
        viewFinder = new ViewFinder(this);
    }

    public void setMediaClickListener(MediaClickListener mediaClickListener) {
        this.mediaClickListener = mediaClickListener;
        viewFinder.find(R.id.view_click).setOnClickListener(this);
    }

    /**
     * Shows the item as MediaView does: title, thumbnail, age, duration, the match report or
     * preview header and the series line; the click area is labelled with what it shows. Layouts
     * without one of these views skip it.
     */
    public void setMedia(ArticleItem media) {
        this.media = media;
        viewFinder.find(R.id.txt_media_title).text(media.getTitle());
        ImageView image = viewFinder.find(R.id.img_media).getViewAs(ImageView.class);
        if (image != null) {
            GlideHelper.getRequestManager(this).load(media.getThumbnailUrl()).centerCrop().into(image);
        }
        timeText = TextUtils.isEmpty(media.getTime()) ? "" : AppUtils.getTimeAgo(media.getTime());
        viewFinder.find(R.id.txt_media_time).text(timeText).setGone(TextUtils.isEmpty(timeText));
        viewFinder.find(R.id.img_video_icon).setGone(!media.isVideo());
        String duration = media.getDuration();
        viewFinder.find(R.id.txt_media_duration).setGone(TextUtils.isEmpty(duration));
        if (!TextUtils.isEmpty(duration)) {
            viewFinder.find(R.id.txt_media_duration).text(AppUtils.formatDuration(duration));
        }
        contentDescription = TextUtils.isEmpty(timeText) ? media.getTitle() : media.getTitle() + "," + timeText;
        updateReportHeader();
        setSeriesDescription(media.getCompetitionName());
        View click = viewFinder.find(R.id.view_click).getView();
        if (click != null) {
            click.setContentDescription(contentDescription);
        }
    }

    /** Hides the series line when there is none. */
    protected void setSeriesDescription(String seriesDescription) {
        viewFinder.find(R.id.txt_series_info).setGone(TextUtils.isEmpty(seriesDescription));
        viewFinder.find(R.id.txt_series_info).text(seriesDescription);
    }

    /** A match wrap shows the "match report" header, a preview the "match preview" one. */
    protected void updateReportHeader() {
        TextView header = viewFinder.find(R.id.report_header).getViewAs(TextView.class);
        if (header == null) {
            return;
        }
        boolean report = media.isMatchWrap();
        header.setVisibility(report || media.isMatchPreview() ? VISIBLE : GONE);
        if (report || media.isMatchPreview()) {
            header.setText(report ? R.string.match_report : R.string.match_preview);
            header.setBackgroundColor(getResources().getColor(report ? R.color.bg_wrap_article_orange : R.color.bg_wrap_article_green));
            contentDescription = header.getText() + "," + contentDescription;
        }
    }

    /** Marks the bound item as featured (or not). */
    public void setFeatured(boolean featured) {
        if (media != null) {
            media.setFeatured(featured);
        }
    }

    /** News cards have no play state; video cards show it. */
    public void setMediaNavState(MediaCardFactory.PlayState playState) {
    }

    @Override
    public void onClick(View view) {
        if (mediaClickListener == null || media == null) {
            return;
        }
        if (mediaClickListener instanceof FooterCallback && media instanceof NewsItem) {
            ((FooterCallback) mediaClickListener).onNewsItemClick((NewsItem) media);
        } else if (mediaClickListener instanceof VideoClickListener) {
            ((VideoClickListener) mediaClickListener).onVideoClick(media, view);
        }
    }
}

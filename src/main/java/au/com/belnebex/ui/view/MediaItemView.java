package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
     * Shows the title, thumbnail and age of the item; the title and age also label the click area.
     */
    public void setMedia(ArticleItem media) {
        this.media = media;
        viewFinder.find(R.id.txt_media_title).text(media.getTitle());
        String time = TextUtils.isEmpty(media.getTime()) ? "" : AppUtils.getTimeAgo(media.getTime());
        viewFinder.find(R.id.txt_media_time).text(time);
        ImageView image = viewFinder.find(R.id.img_media).getViewAs(ImageView.class);
        if (image != null) {
            GlideHelper.getRequestManager(this).load(media.getThumbnailUrl()).centerCrop().into(image);
        }
        View click = viewFinder.find(R.id.view_click).getView();
        if (click != null) {
            click.setContentDescription(TextUtils.isEmpty(time) ? media.getTitle() : media.getTitle() + "," + time);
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

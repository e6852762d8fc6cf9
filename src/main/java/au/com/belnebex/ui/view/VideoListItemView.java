/*
 * Video variant of the media item view: it inflates the video item layout, shows the item's
 * duration, marks its play state with an icon and turns clicks on the click area into video
 * clicks. It works through fields of MediaItemView: viewFinder, which initView sets up, and media
 * and mediaClickListener, which onClick reads. setMedia lets the superclass bind first and then
 * fills in the duration.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.feed.ArticleItem;
import adapters.MediaCardFactory;

import au.com.belnebex.R;
import au.com.belnebex.util.AppUtils;

import listeners.MediaClickListener;
import listeners.VideoClickListener;

public class VideoListItemView extends MediaItemView {

    public VideoListItemView(Context context) {
        super(context);
    }

    public VideoListItemView(Context context, MediaClickListener listener) {
        super(context, listener);
    }

    @Override
    public void setMediaClickListener(MediaClickListener mediaClickListener) {
        super.setMediaClickListener(mediaClickListener);
    }


    @Override
    protected void initView() {
        // Inflated straight into this view, so the ViewFinder below can reach the layout's
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_media_list_video_item, this, true);
        // showDuration and setMediaNavState rely on this viewFinder.
        viewFinder = new ViewFinder(this);

    }

    @Override
    public void onClick(View v) {

        // Clicks are ignored until a listener is attached.
        if (mediaClickListener == null) {
            return;
        }

        if (v.getId() == R.id.view_click) {


            // Only the click area with a non-empty video id reacts. The listener must implement
            // VideoClickListener or the cast throws.
            if (!TextUtils.isEmpty(media.getVideoId())) {
                ((VideoClickListener) mediaClickListener).onVideoClick(media, v);
            }
        }

    }

    @Override
    public void setMedia(ArticleItem media) {
        super.setMedia(media);
        //set the duration.
        showDuration(media.getDuration());
    }

    private void showDuration(String durationText) {
        // Layouts without a duration view skip this step silently.
        if (viewFinder.find(R.id.txt_media_duration).getView() == null) {
            return;
        }

        final TextView view = viewFinder.find(R.id.txt_media_duration).getViewAs(TextView.class);

        if (view != null) {
            // A null or empty duration hides the label; otherwise AppUtils.formatDuration turns
            // the raw text into what is shown.
            if (!TextUtils.isEmpty(durationText)) {
                view.setVisibility(VISIBLE);
                view.setText(AppUtils.formatDuration(durationText));
            } else {
                view.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setMediaNavState(MediaCardFactory.PlayState playState) {

        // Layouts without the state container ignore the play state.
        if (viewFinder.find(R.id.media_state_container).getView() == null) {
            return;
        } else {
            switch (playState) {
                // Every handled state hides the default marker. NONE hides the state icon too,
                // while PLAYING and PLAYED show it with their own drawable. Any other state leaves
                // both views as they were.
                case NONE:
                    viewFinder.find(R.id.media_state_default).setGone(true);
                    viewFinder.find(R.id.media_state).setGone(true);
                    break;

                case PLAYING:
                    viewFinder.find(R.id.media_state_default).setGone(true);
                    viewFinder.find(R.id.media_state).setImage(R.drawable.ic_playing);
                    viewFinder.find(R.id.media_state).setGone(false);
                    break;

                case PLAYED:
                    viewFinder.find(R.id.media_state_default).setGone(true);
                    viewFinder.find(R.id.media_state).setImage(R.drawable.ic_replay);
                    viewFinder.find(R.id.media_state).setGone(false);
                    break;

                default:
                    break;
            }
        }
    }


}

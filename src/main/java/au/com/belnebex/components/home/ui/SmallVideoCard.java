/*
 * Compact video card with the same binding flow as HomeVideoCard but a smaller layout. The
 * thumbnail keeps the layout's own size, and only the view_click area is clickable. bind stores
 * the video and listener, then fills the title, thumbnail, competition name, relative time and
 * duration. onClick passes the stored video and this card to the VideoClickListener.
 */
package au.com.belnebex.components.home.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import au.com.belnebex.ui.helper.ViewFinder;

import app.feed.MediaItem2;

import au.com.belnebex.R;
import au.com.belnebex.util.AppUtils;

import com.bumptech.glide.Glide;

import listeners.VideoClickListener;

public class SmallVideoCard extends LinearLayout implements View.OnClickListener {


    private MediaItem2 video;
    private VideoClickListener listener;
    private ViewFinder viewFinder;

    public SmallVideoCard(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_view_card_small, this);
        setOrientation(VERTICAL);
        viewFinder = new ViewFinder(this);
        viewFinder.find(R.id.view_click).setOnClickListener(this);
    }

    private void setImage(String imageUrl) {

        ImageView imageView = viewFinder.find(R.id.img_media).as(ImageView.class);
        // A null or empty URL skips loading and leaves whatever the image view already shows; a
        // non-empty URL is center-cropped with the article background as placeholder.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this)
                    .load(imageUrl)
                    .centerCrop()
                    .placeholder(R.drawable.bg_news_article_text)
                    .into(imageView);
        }
        // The play-state icon is loaded every time, independent of the thumbnail.
        imageView = viewFinder.find(R.id.media_state_default).as(ImageView.class);
        Glide.with(getContext())
                .load(getResources().getDrawable(R.drawable.ic_media_state_play))
                .placeholder(R.drawable.ic_media_state_play)
                .into(imageView);
    }

    private void setTime(String time) {
        TextView timeTextView = viewFinder.find(R.id.txt_media_time).as(TextView.class);
        if (timeTextView != null) {
            timeTextView.setText(AppUtils.getTimeAgo(time));
        }
    }

    private void setVideoDuration(String videoDuration) {

        // Returns early when the inflated layout has no duration view.
        if (viewFinder.find(R.id.txt_media_duration).getView() == null) {
            return;
        }

        TextView lengthTextView = viewFinder.find(R.id.txt_media_duration).as(TextView.class);
        if (lengthTextView != null) {
            // A null or empty duration hides the label with GONE; otherwise the label is made
            // visible with formatted text.
            if (!TextUtils.isEmpty(videoDuration)) {
                lengthTextView.setVisibility(VISIBLE);
                lengthTextView.setText(AppUtils.formatDuration(videoDuration));
            } else {
                lengthTextView.setVisibility(GONE);
            }
        }
    }

    public void bind(MediaItem2 media, VideoClickListener listener) {
        // The item and listener are stored before the views are filled, so a tap after bind
        // reports this item.
        this.video = media;
        this.listener = listener;
        setTitle(media.getTitle());
        setImage(media.getThumbnailUrl());
        setSeriesInfo(video.getCompetitionName());
        setTime(video.getTime());
        setVideoDuration(media.getDuration());
        viewFinder.find(R.id.view_click).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // With a null listener, taps are ignored.
        if (listener != null) {
            listener.onVideoClick(video, this);
        }
    }


    private void setSeriesInfo(String text) {
        viewFinder.find(R.id.txt_series_info).as(TextView.class).setText(text);
    }

    private void setTitle(String title) {
        viewFinder.find(R.id.txt_media_title).as(TextView.class).setText(title);
    }

}

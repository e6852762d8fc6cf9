/*
 * Header above a video play list showing the current item's title, competition name, time and a
 * share action, plus an up-next panel that slides open or shut. setup swaps in a new MediaItem2,
 * each text change cross-fading through setTextWithFade, and share later sends that stored item's
 * title and URL.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.ui.helper.ViewFinder;

import au.com.belnebex.R;
import au.com.belnebex.util.AppUtils;
import au.com.belnebex.util.AnimationHelper;
import au.com.belnebex.util.AnimationHelper.AnimationOptions;

import app.events.EventReceiver;
import app.feed.MediaItem2;

public class VideoPlayListHeader extends RelativeLayout implements View.OnClickListener {

    private ViewFinder viewFinder;
    private MediaItem2 item;

    public VideoPlayListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void setTime(String time, boolean showDot) {

        // An empty time hides the time view; otherwise the text goes through the
        // time_ago_format_dot resource when showDot is set.
        if (!TextUtils.isEmpty(time)) {
            String newTime = time;
            if (showDot) {
                newTime = getResources().getString(R.string.time_ago_format_dot, time);
            }

            viewFinder.find(R.id.txt_media_time).setGone(false);
            setTextWithFade(viewFinder.find(R.id.txt_media_time).castTo(TextView.class), newTime);

        } else {
            viewFinder.find(R.id.txt_media_time).setGone(true);
        }
    }
    
    private void setTextWithFade(TextView textView, String newText) {
        final TextView view = textView;
        final String text = newText;
        // create the animation and attach it to the view
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        // Alpha runs 1 to 0 over 400 ms, then, repeated once in reverse, 0 to 1 over another 400
        // ms, about 800 ms in all.
        alpha.setDuration(400);
        alpha.setRepeatCount(1); // repeat once
        alpha.setRepeatMode(Animation.REVERSE); // reverse the animation when
                                                // repeating
        alpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // DO NOTHING
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // The text is swapped at the repeat, when the view is fully transparent, so the
                // old text fades out and the new one fades in.
                view.setText(text);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // DO NOTHING
            }
        });
        view.startAnimation(alpha);
    }
    
	protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_play_list_header, this, true);
        // A layout parameter representing 1 scroll item
        setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        viewFinder = new ViewFinder(this);
    }

    public void setUpNextVisible(boolean show) {

        final View upNextView = viewFinder.find(R.id.up_next).getView();
        AnimationOptions animationOptions = new AnimationOptions();

        // The same dimension is passed to expand and collapse as the panel's full height.
        final int upNextHeight = (int) getResources().getDimension(R.dimen.up_next_height);

        if (show) {
            AnimationHelper.expand(upNextView, upNextHeight, animationOptions);
        } else {
            AnimationHelper.collapse(upNextView, upNextHeight, animationOptions);
        }
    }

    @Override
    public void onClick(View v) {
        // Sends the title and URL of the last item given to setup, with the tapped view.
        EventReceiver.getSender().withTitle(item.getTitle()).withUrl(item.getUrl()).send(v);
    }

    public void setup(MediaItem2 item) {
        // A null item leaves the previous contents on screen, and the item that share sends.
        if (item != null) {
            this.item = item;

            // Share is hidden when the item has no URL.
            viewFinder.find(R.id.action_share).setGone(TextUtils.isEmpty(item.getUrl()));
            viewFinder.find(R.id.action_share).setClickListener(this);

            setTextWithFade(
                    viewFinder.find(R.id.playing_video_title).castTo(TextView.class),
                    item.getTitle());

            String info = item.getCompetitionName();
            setTextWithFade(viewFinder.find(R.id.playing_video_info).castTo(TextView.class),
                    info);

            boolean isLive = item.isLive();
            String newTime = item.getTime();
            // Live items show their time as given; others are converted by AppUtils.getTimeAgo.
            if (!isLive) {
                newTime = AppUtils.getTimeAgo(newTime);
            }

            // The dot format is used only when there is competition text.
            setTime(newTime, !TextUtils.isEmpty(info));
        }
    }

}

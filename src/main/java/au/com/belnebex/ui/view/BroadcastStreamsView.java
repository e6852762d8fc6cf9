/*
 * Builds a match's stream panel: a header, then one row per live video stream and one per radio
 * stream, each inflated from the same row layout and tinted green. bindMatch stores the match and
 * takes the click listener from it, then clears both containers and refills them, hiding a
 * container whose list is null or empty. A row whose id matches the current stream gets a pause
 * icon and description while playing or paused. Each row's root carries its stream as a tag and
 * reports clicks to onClick, which passes the tapped view and the bound match to the listener.
 */
package au.com.belnebex.ui.view;

import au.com.belnebex.ui.helper.ViewFinder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.belnebex.R;
import au.com.belnebex.api.model.MatchBroadcastStream;
import au.com.belnebex.api.model.RadioStream;
import au.com.belnebex.util.BitmapUtils;

import app.match.MatchSummary;

import java.util.List;

import listeners.StreamClickListener;

/**
 * Shows the live video and radio streams of a match.
 *
 */
public class BroadcastStreamsView extends RelativeLayout implements View.OnClickListener {

    /**
     * Taken from the match on each bindMatch; it is null before the first bind, so clicks are
     * dropped until then.
     */
    private StreamClickListener listener;
    /**
     * The match last bound, handed back to the listener with every click.
     */
    private MatchSummary match;

    /**
     * Inflates the panel layout at once, so the containers exist before bindMatch runs.
     */
    public BroadcastStreamsView(Context context) {
        super(context);
        initView();
    }

    /**
     * Builds one video row, inflated with no parent so the caller adds it to a container. Every
     * row starts with a green play icon, and only the row whose stream id equals currentStream,
     * ignoring case, may switch to pause.
     */
    private View buildLiveStreamRow(MatchBroadcastStream stream, String currentStream, boolean audioPlaying, boolean isPaused) {
        final RelativeLayout streamRow = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_live_stream, null);
        final ViewFinder liveStreamFinder = new ViewFinder(streamRow);

        final TextView streamName = (TextView) streamRow.findViewById(R.id.stream_name);
        streamName.setText(stream.streamName);

        liveStreamFinder.find(R.id.img_broadcaster_logo).getViewAs(MatchShieldLogoView.class)
                .setLogo( stream.channelLogoUrl);

        final ImageView playPause = liveStreamFinder.find(R.id.btn_stream_play_pause).getViewAs(ImageView.class);
        playPause.setColorFilter(BitmapUtils.getColor2(getContext(), R.color.forest_green));
        liveStreamFinder.find(R.id.btn_stream_play_pause).setImage(R.drawable.ic_video_stream_play);


        // Case is ignored here: an id of "ABC" matches a current stream of "abc".
        if (stream.id.equalsIgnoreCase(currentStream)) {

            playPause.setContentDescription(getContext().getResources().getString(R.string.access_play));
            int resource = R.drawable.ic_video_stream_play;
            // Playing and paused both show the pause icon: with isPaused true and audioPlaying
            // false the row still gets the pause drawable and the pause description.
            if (isPaused || audioPlaying) {
                resource = R.drawable.ic_video_stream_pause;
                playPause.setContentDescription(getContext().getResources().getString(R.string.access_pause));
            }
            liveStreamFinder.find(R.id.btn_stream_play_pause).setImage(resource);
            playPause.setColorFilter(BitmapUtils.getColor2(getContext(), R.color.forest_green));

        }

        // The tag lets the listener read the stream from the clicked view; the click listener sits
        // on the same root view.
        liveStreamFinder.find(R.id.stream_root).getView().setTag(stream);
        liveStreamFinder.find(R.id.stream_root).setClickListener(this);

        return streamRow;
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_stream_match, this, true);
        setBackgroundResource(R.drawable.bg_light_grey_gradient);
        // Descendants never take focus, so focus stays on this panel rather than on its rows.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }


    public void bindMatch(MatchSummary match, String audioStream, String currentVideoStream,
                          String currentRadioStream, boolean isPlaying, boolean isPaused) {

        final ViewFinder f = new ViewFinder(this);
        this.match = match;
        listener = match.getListener();

       f.find(R.id.layout_live_stream_header).getViewAs(LiveStreamHeaderView.class).setup(match);

        final LinearLayout videoStreams = f.find(R.id.video_streams_container).getViewAs(LinearLayout.class);
        // Cleared first so repeated binds replace the rows instead of stacking them.
        videoStreams.removeAllViews();
        // Tracks the last row added across both lists; radio rows are added second, so when any
        // exist the last radio row wins.
        View lastAdded = null;
        //Work out if any live streams are available, if so, expose them.
        List<MatchBroadcastStream> streams = match.getMatch().liveStreams;
        if (streams != null && !streams.isEmpty()) {
            videoStreams.setVisibility(View.VISIBLE);
            for(MatchBroadcastStream stream : streams) {
                // isPlaying is passed in as the row's audioPlaying flag.
                lastAdded = buildLiveStreamRow(stream, currentVideoStream, isPlaying, isPaused);
                videoStreams.addView(lastAdded);
            }
        } else {
            videoStreams.setVisibility(GONE);
        }

        final LinearLayout radioStreams = f.find(R.id.radio_streams_container).getViewAs(LinearLayout.class);
        List<RadioStream> radios = match.getMatch().radioStreams;
        radioStreams.removeAllViews();

        if (radios != null && radios.size() != 0) {

            radioStreams.setVisibility(VISIBLE);
            for (int i = 0; i < radios.size(); i++) {

                RadioStream stream = radios.get(i);

                // Radio rows reuse the video row layout but get the radio icon instead of play and
                // pause.
                View streamView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_stream, null);
                final TextView streamName = (TextView) streamView.findViewById(R.id.stream_name);
                // A null or empty broadcaster name leaves the label empty.
                StringBuilder builder = new StringBuilder();

                if (!TextUtils.isEmpty(stream.broadcasterName)) {
                    builder.append(stream.broadcasterName);
                }

                streamName.setText(builder.toString());

                ViewFinder streamFinder = new ViewFinder(streamView);

                streamFinder.find(R.id.img_broadcaster_logo).getViewAs(MatchShieldLogoView.class)
                        .setLogo( stream.broadcasterLogo);

                // Every radio row after the first loses its top divider, so only the top of the
                // radio list keeps one.
                if (i > 0) {
                    streamFinder.find(R.id.divider_top).setGone(true);
                }

                final ImageView streamPlayPause = streamFinder.find(R.id.btn_stream_play_pause).getViewAs(ImageView.class);
                streamPlayPause.setColorFilter(BitmapUtils.getColor2(getContext(), R.color.forest_green));
                streamFinder.find(R.id.btn_stream_play_pause).setImage(R.drawable.ic_radio_stream);


                // A null broadcaster id is checked first, so such a row never counts as current.
                if (stream.broadcasterId != null && stream.broadcasterId.equalsIgnoreCase(currentVideoStream)) {
                    streamPlayPause.setContentDescription((getContext().getResources().getString(R.string.access_play)));
                    streamFinder.find(R.id.btn_stream_play_pause).setImage(R.drawable.ic_radio_stream);
                    // The icon stays the radio icon either way; playing or paused shows the
                    // progress bar and the pause description, otherwise the bar is hidden. Rows
                    // that are not current keep the layout's own progress bar visibility.
                    if (isPaused || isPlaying) {
                        streamPlayPause.setContentDescription(getContext().getResources().getString(R.string.access_pause));

                        streamFinder.find(R.id.progress_bar).setGone(false);
                    } else {
                        streamFinder.find(R.id.progress_bar).setGone(true);

                    }

                }

                streamFinder.find(R.id.stream_root).getView().setTag(stream);
                streamFinder.find(R.id.stream_root).setClickListener(this);

                lastAdded = streamView;
                radioStreams.addView(streamView);
            }
        } else {
            radioStreams.setVisibility(GONE);
        }

        //Finally, hide the bottom divider of the final child.
       if(lastAdded != null) {
           // INVISIBLE keeps the divider's space in the row, unlike GONE.
           lastAdded.findViewById(R.id.divider_bottom).setVisibility(View.INVISIBLE);
       }
    }

    @Override
    public void onClick(View view) {
        if(listener != null) {
            listener.onStreamClicked(view, match);
        }
    }
}

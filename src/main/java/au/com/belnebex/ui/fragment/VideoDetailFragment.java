/*
 * Plays a video in a BrcVideoView and hosts a VideoPlayListFragment below it, both started from
 * the videoId argument. Between onCreateView and onDestroyView it stays registered with
 * CricketApp.getTracker(). While registered, its @Subscribe method gets each
 * BrcVideoView.ItemEvent, loads that item into the same player and reports the title. The player
 * calls back on state changes, and state 3 is posted back to the tracker. setFullScreen switches
 * the list's visibility together with the player's full-screen request.
 */
package au.com.belnebex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.squareup.otto.Subscribe;

import app.feed.MediaItem2;
import app.fragments.VideoPlayListFragment;
import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.ui.view.BrcVideoView;
import listeners.VideoStateListener;

/**
 * The video of the video detail screen: the player, and below it the play list that the screen was
 * given. A pick in the play list plays in the same player and its title goes to the title listener;
 * full screen hides the play list.
 */
public class VideoDetailFragment extends Fragment implements VideoStateListener {

    public interface TitleListener {
        void onTitleChanged(String title);
    }

    /**
     * Optional: a null listener just means title changes go unreported.
     */
    private TitleListener titleListener;
    private BrcVideoView player;
    private View playList;
    /**
     * Starts false and only reflects the last setFullScreen call, not any change the player makes
     * itself.
     */
    private boolean fullScreen;

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_detail, container, false);
        player = view.findViewById(R.id.video_player);
        playList = view.findViewById(R.id.bottom_container);
        // Paired with the unregister in onDestroyView, so each view lifetime registers exactly
        // once.
        CricketApp.getTracker().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null arguments become an empty Bundle, so videoId is null and the play list data is "".
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String videoId = args.getString("videoId");
        // Passing this as the state listener is what routes player states to onPlayerStateChanged.
        player.setup(BrcVideoView.VideoConfig.create().setVideoId(videoId).setTitle(args.getString("videoTitle")), this);
        Bundle listArgs = new Bundle();
        listArgs.putString("key_video_id", videoId);
        listArgs.putString("key_play_list_data", args.getString("key_play_list_data", ""));
        Fragment list = new VideoPlayListFragment();
        list.setArguments(listArgs);
        // This runs on every view creation with no saved-state check, so a restored list is
        // replaced by a fresh one.
        getChildFragmentManager().beginTransaction().replace(R.id.bottom_container, list).commit();
    }

    @Override
    public void onDestroyView() {
        // Unregistering comes before release, so no later pick reaches the player once it is
        // released.
        CricketApp.getTracker().unregister(this);
        player.release();
        super.onDestroyView();
    }

    /**
     * The play list's pick.
     */
    @Subscribe
    public void onItemChosen(BrcVideoView.ItemEvent event) {
        // Unlike the first setup, a pick also passes the thumbnail URL and duration to the player.
        MediaItem2 item = event.payload;
        player.setup(BrcVideoView.VideoConfig.create().setVideoId(item.getVideoId()).setTitle(item.getTitle())
                .setThumbnailUrl(item.getThumbnailUrl()).setDuration(item.getDuration()), this);
        if (titleListener != null) {
            titleListener.onTitleChanged(item.getTitle());
        }
    }

    /**
     * State 3 is the end of a video: the play list moves on to the next.
     */
    @Override
    public void onPlayerStateChanged(int state) {
        // Every other state is ignored, and the posted value is the same 3.
        if (state == 3) {
            CricketApp.getTracker().post(3);
        }
    }

    /**
     * player is only set in onCreateView, so this and setFullScreen need the view to exist.
     */
    public void pauseVideo() {
        player.pausePlayback();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // The list is hidden or shown before the player is asked to change mode.
        playList.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        if (fullScreen) {
            player.requestEnterFullScreen();
        } else {
            player.requestExitFullScreen();
        }
    }
}

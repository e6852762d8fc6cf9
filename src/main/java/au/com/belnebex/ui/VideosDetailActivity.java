/*
 * Plays a single video in a full-window screen that hosts a VideoDetailFragment, and offers a
 * share action that uses the current video title. onCreate either reuses the fragment restored
 * after recreation or creates one from the launch extras. In both cases it registers a title
 * listener so the fragment can update the title used for sharing. Share and back both act on that
 * fragment first, pausing playback or leaving full screen.
 */
package au.com.belnebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.ui.fragment.ShareDialog;
import au.com.belnebex.ui.fragment.VideoDetailFragment;
import au.com.belnebex.util.VideoCategory;

public class VideosDetailActivity extends CricketBaseActivity{

    private String videoTitle;
    private VideoDetailFragment videoFragment;

    public static void startVideoDetail(Context c,
                                        String videoSelectedId,
                                        String videoId,
                                        String videoTitle,
                                        String videoUrl,
                                        VideoCategory videoCategory,
                                        int videoPremium,
                                        String playListData) {

        Intent intent = new Intent(c, VideosDetailActivity.class);
        intent.putExtra("videoSelectedId", videoSelectedId);
        intent.putExtra("videoId", videoId);
        intent.putExtra("videoTitle", videoTitle);
        intent.putExtra("videoUrl", videoUrl);
        // The category travels as its ordinal, so the reader must map it back using the same enum
        // order.
        intent.putExtra("video category", videoCategory.ordinal());
        intent.putExtra("videoPremium", videoPremium);
        intent.putExtra("key_play_list_data", playListData);

        c.startActivity(intent);

        // The static launch counter is reset after the activity is started.
        CricketApp.launchCount = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullWindow(true);
        super.onCreate(savedInstanceState);
        // The title starts from the launch extras (or the saved state after recreation) and is
        // replaced whenever the fragment reports a new one, so sharing always uses the latest title.
        videoTitle = getIntent().getExtras().getString("videoTitle");
        if (savedInstanceState != null) {
            videoTitle = savedInstanceState.getString("videoTitle", videoTitle);
            // Scans the restored fragments; if several match, the last one wins.
            for (Object fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof VideoDetailFragment) {
                    videoFragment = (VideoDetailFragment) fragment;
                }
            }
        }
        // The listener is set on both paths so that title changes reach this activity instance.
        if (videoFragment != null) {
            videoFragment.setTitleListener(title -> setVideoTitle(title));
            return;
        }
        videoFragment = new VideoDetailFragment();
        videoFragment.setTitleListener(title -> setVideoTitle(title));
        // Without extras, the fragment gets no arguments.
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            videoFragment.setArguments(arguments);
        }
        replaceFragment(videoFragment);
    }

    private void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the latest title so it survives recreation; onCreate prefers this value over the
        // launch extra.
        outState.putString("videoTitle", videoTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_share_news, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share_news) {
            // Playback is paused before the share dialog opens over it.
            videoFragment.pauseVideo();
            ShareDialog.show(getSupportFragmentManager(), videoTitle);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only a press made outside full screen goes to the base
        // handler.
        if (videoFragment.isFullScreen()) {
            videoFragment.setFullScreen(false);
        } else {
            super.onBackPressed();
        }
    }

}

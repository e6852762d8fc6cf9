package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.FirebaseApp;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import au.com.belnebex.api.model.AppGeneralConfigModel;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.ui.view.BrcVideoView;
import au.com.belnebex.util.TabHandler;

/**
 * The Videos tab of the main screen: the stand-in server's videos, newest first, and a tap that
 * opens the player on that video; with the network gone, the offline notice and the player's error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CricketApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VideosFragmentTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    @Before
    public void firebase() {
        if (FirebaseApp.getApps(ApplicationProvider.getApplicationContext()).isEmpty()) {
            FirebaseApp.initializeApp(ApplicationProvider.getApplicationContext());
        }
    }

    @Test
    public void videosTabListsTheVideosAndATapOpensThePlayerOnIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = videosTab(main);
        // Row 0 is the newest video, v7004, whose id and title the player intent must carry.
        assertEquals(4, list.getAdapter().getCount());
        // The click target is the row's view_click child, not the row itself.
        list.getChildAt(0).findViewById(R.id.view_click).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivityPhone.class.getName(), play.getComponent().getClassName());
        assertEquals("v7004", play.getStringExtra("key_video_id"));
        assertEquals("Stone clears the rope at Harbour Oval", play.getStringExtra("key_video_title"));
    }

    @Test
    public void withTheNetworkGoneTheTabSaysOfflineAndThePlayerCannotPlay() throws Exception {
        // the configuration as its defaults give it: the screens watch the network
        AppGeneralConfigModel config = new AppGeneralConfigModel();
        config.cachingEnabled = true;
        CricketApp.setupConfig(config);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = videosTab(main);
        // the system's connectivity broadcast as the app meets it (with the network up), then the network goes
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the shadow connectivity manager reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // One second of looper time lets the receiver act on the second broadcast and show the
        // offline text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(StandInRun.texts(main).contains(main.getString(R.string.txt_offline_snackbar)));
        // the list stays; a tap opens the player, whose video can't be had
        assertEquals(4, list.getAdapter().getCount());
        list.getChildAt(0).findViewById(R.id.view_click).performClick();
        // The player is built from the very intent the tap sent, so it gets the same video extras.
        VideoPlayerActivityPhone player = Robolectric.buildActivity(VideoPlayerActivityPhone.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The condition is never true, so this just idles the full 1000 ms, giving the player time
        // to fail to load the video.
        StandInRun.idleUntil(() -> false, 1000);
        assertTrue(StandInRun.texts(player).contains("Cannot play video."));
        assertFalse(((BrcVideoView) player.findViewById(R.id.video_player)).isPlaying());
    }

    /** The main screen's Videos tab, its first page listed and laid out. */
    private static ListView videosTab(MainActivity main) throws Exception {
        // A never-true condition makes this a fixed 1 s of idling before the tab is selected.
        StandInRun.idleUntil(() -> false, 1000);
        main.selectTab(TabHandler.Tab.TAB_VIDEOS);
        // Waits up to 3 s for the fragment and its view; the result is not asserted, so if neither
        // appears, the next line fails on a null.
        StandInRun.idleUntil(() -> videos(main) != null && videos(main).getView() != null, 3000);
        ListView list = videos(main).getView().findViewById(R.id.list_data);
        assertTrue(StandInRun.idleUntil(() -> list.getAdapter() != null, 8000));
        // The raw values are passed as measure specs whose mode bits are zero, that is UNSPECIFIED
        // with sizes 1000 and 5000; layout then gives the list a 1000 by 5000 box so it builds
        // child rows for getChildAt.
        list.measure(1000, 5000);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    private static Fragment videos(MainActivity main) {
        // Returns the first VideosFragment among the activity's fragments, or null before one has
        // been added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideosFragment) {
                return f;
            }
        }
        return null;
    }
}

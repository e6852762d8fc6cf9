package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.FirebaseApp;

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
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.util.TabHandler;

/**
 * The Videos tab of the main screen: the stand-in server's videos, newest first, and a tap that
 * opens the player on that video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CricketApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VideosFragmentTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    @Test
    public void videosTabListsTheVideosAndATapOpensThePlayerOnIt() throws Exception {
        if (FirebaseApp.getApps(ApplicationProvider.getApplicationContext()).isEmpty()) {
            FirebaseApp.initializeApp(ApplicationProvider.getApplicationContext());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandInRun.idleUntil(() -> false, 1000);
        main.selectTab(TabHandler.Tab.TAB_VIDEOS);
        StandInRun.idleUntil(() -> videos(main) != null && videos(main).getView() != null, 3000);
        ListView list = videos(main).getView().findViewById(R.id.list_data);
        assertTrue(StandInRun.idleUntil(() -> list.getAdapter() != null, 8000));
        assertEquals(4, list.getAdapter().getCount());
        list.measure(1000, 5000);
        list.layout(0, 0, 1000, 5000);
        list.getChildAt(0).findViewById(R.id.view_click).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivityPhone.class.getName(), play.getComponent().getClassName());
        assertEquals("v7004", play.getStringExtra("key_video_id"));
        assertEquals("Stone clears the rope at Harbour Oval", play.getStringExtra("key_video_title"));
    }

    private static Fragment videos(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideosFragment) {
                return f;
            }
        }
        return null;
    }
}

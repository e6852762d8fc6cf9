package au.com.belnebex.components.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;

import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.MatchDetailActivity;
import au.com.belnebex.ui.NewsArticleActivity;
import au.com.belnebex.ui.VideoPlayerActivityPhone;
import au.com.belnebex.util.TabHandler;

/**
 * The home tab shows the stand-in server's match cards, highlights and stories; a match card
 * opens the match centre, a video the video player, a top story the article, and the match cards'
 * "see all" the Scores tab.
 */
@RunWith(AndroidJUnit4.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HomeFeedTest {

    @BeforeClass
    public static void server() throws Exception {
        // start returns at once when the server already runs in this JVM, so each test class can
        // call it.
        StandInRun.start();
    }

    @Test
    public void homeFeedShowsMatchesHighlightsAndStoriesAndOpensThem() throws Exception {
        // Firebase is initialised through its provider and the notification permission granted
        // before MainActivity is built on the next lines.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "au.com.belnebex.firebaseinitprovider");
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Server answers arrive from network threads, so idleUntil keeps draining the main looper
        // for up to 15 seconds until all three texts show.
        assertTrue(StandInRun.idleUntil(() -> StandInRun.texts(main).containsAll(java.util.Arrays.asList(
                "Harbour Hawks", "Stone clears the rope at Harbour Oval", "Comets chase down Herons")), 15000));

        // The search starts at the whole window, so the first visible view_foreground in view
        // order is the one clicked.
        first(main.getWindow().getDecorView(), R.id.view_foreground).performClick();
        Intent match = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), match.getComponent().getClassName());

        View videos = main.findViewById(R.id.container_videos);
        // Searching only inside container_videos keeps a view_click from another section from
        // being picked.
        first(videos, R.id.view_click).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivityPhone.class.getName(), video.getComponent().getClassName());

        // The top-stories container is searched on its own for the same reason, since its items
        // share the view_click id.
        first(main.findViewById(R.id.container_top_stories), R.id.view_click).performClick();
        Intent story = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsArticleActivity.class.getName(), story.getComponent().getClassName());

        // "See all" of the match cards goes to the Scores tab.
        main.findViewById(R.id.match_title_container).performClick();
        // The tab change may need further looper work, so the selected tab is polled through
        // TabHandler's instance for up to 10 seconds.
        assertTrue(StandInRun.idleUntil(() -> TabHandler.getInstance().getSelectedTab() == TabHandler.Tab.TAB_SCORE, 10000));
    }

    /**
     * Depth-first, with children in index order; a visible view with the id is returned, a hidden
     * one is skipped while its children are still searched, and null means no match.
     */
    private static View first(View view, int id) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

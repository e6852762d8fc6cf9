/*
 * Drives a category's video list through to the player under Robolectric, against the server
 * StandInRun starts once for the class. The first test opens the category screen with an mCategory
 * extra, waits for its list to get an adapter, lays the list out so it has child rows, and taps
 * the first row. It then builds the player from the intent that tap started and checks the video,
 * the playlist extra and the titles laid out beneath the player. The second test launches the
 * player directly with an empty video id and expects the error text and no playback.
 */
package au.com.belnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import au.com.belnebex.ui.view.BrcVideoView;

/**
 * The videos of a category ("see all" of the home carousels): the list comes from the stand-in
 * server's videos, a tap opens the player with that video, and its playlist holds the category.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CricketApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VideoCategoryActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, before any test builds an activity.
        StandInRun.start();
    }

    @Before
    public void firebase() {
        // Firebase is initialised only when no app exists yet, because initialising the default
        // app a second time in the same process throws.
        if (FirebaseApp.getApps(ApplicationProvider.getApplicationContext()).isEmpty()) {
            FirebaseApp.initializeApp(ApplicationProvider.getApplicationContext());
        }
    }

    @Test
    public void categoryListsItsVideosAndATapPlaysOneWithTheRestInThePlaylist() throws Exception {
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), VideoCategoryActivity.class)
                .putExtra("mCategory", "highlights");
        VideoCategoryActivity category = Robolectric.buildActivity(VideoCategoryActivity.class, open).setup().get();
        ListView list = category.findViewById(R.id.list_data);
        // Waits up to 8000 ms for the list to get an adapter, and only then reads its count.
        assertTrue(StandInRun.idleUntil(() -> list.getAdapter() != null, 8000));
        assertEquals(3, list.getAdapter().getCount());
        // A ListView has no child rows until it is measured and laid out, so getChildAt(0) below
        // would be null without these calls. Raw ints used as specs carry mode UNSPECIFIED with
        // sizes 1000 and 3000.
        list.measure(1000, 3000);
        list.layout(0, 0, 1000, 3000);

        list.getChildAt(0).findViewById(R.id.view_click).performClick();
        // getNextStartedActivity removes the intent from the recorded queue, so it can be read
        // only once.
        Intent play = shadowOf(category).getNextStartedActivity();
        assertEquals(VideoPlayerActivityPhone.class.getName(), play.getComponent().getClassName());
        assertEquals("v7004", play.getStringExtra("key_video_id"));
        assertEquals("Stone clears the rope at Harbour Oval", play.getStringExtra("key_video_title"));

        VideoPlayerActivityPhone player = Robolectric.buildActivity(VideoPlayerActivityPhone.class, play).setup().get();
        // The condition never holds, so the call serves only to let up to 2000 ms pass while the
        // player loads.
        StandInRun.idleUntil(() -> false, 2000);
        assertTrue(StandInRun.texts(player).contains("Stone clears the rope at Harbour Oval"));
        BrcVideoView video = player.findViewById(R.id.video_player);
        assertEquals("v7004", video.getVideoId());
        assertTrue(video.isPlaying());
        // The playlist travels as a string extra. Finding the other two titles in it shows the
        // whole category was passed on, not only the tapped video.
        String playlist = play.getStringExtra("key_play_list_data");
        assertTrue(playlist.contains("Highlights: Comets v Herons") && playlist.contains("Highlights: Hawks v Comets"));
        assertNotNull(player.getSupportFragmentManager().findFragmentById(R.id.bottom_container));
        // on a 1080x1920 screen the playlist under the player shows its rows with their titles
        View screen = player.getWindow().getDecorView();
        // The whole window is measured with EXACTLY specs at 1080x1920, unlike the list above, so
        // the fragment in bottom_container gets real sizes.
        screen.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        ListView rows = player.findViewById(R.id.bottom_container).findViewById(R.id.list_data);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.txt_media_title);
            // A title view with zero height after layout is not on screen and is left out. The
            // first three titles left must be the tapped video and then the other two of the
            // category, in that order.
            if (title.getHeight() > 0) {
                titles.add(title.getText().toString());
            }
        }
        assertEquals(Arrays.asList("Stone clears the rope at Harbour Oval", "Highlights: Comets v Herons",
                "Highlights: Hawks v Comets"), titles.subList(0, 3));
        // the playlist header's age beside the series reads "ago" once
        assertTrue(StandInRun.texts(player).stream().noneMatch(text -> text.endsWith("ago ago")));
    }

    @Test
    public void aVideoWithNoSourceShowsThePlayersErrorInsteadOfPlaying() throws Exception {
        // An empty key_video_id gives the player nothing to load.
        Intent play = new Intent(ApplicationProvider.getApplicationContext(), VideoPlayerActivityPhone.class)
                .putExtra("key_video_id", "").putExtra("key_video_title", "Nothing to play");
        VideoPlayerActivityPhone player = Robolectric.buildActivity(VideoPlayerActivityPhone.class, play).setup().get();
        // Lets up to 1000 ms pass for the player to reach its error state.
        StandInRun.idleUntil(() -> false, 1000);
        // The assertion message prints every text on screen if the error text is missing.
        assertTrue(StandInRun.texts(player).toString(), StandInRun.texts(player).contains("Cannot play video."));
        BrcVideoView video = player.findViewById(R.id.video_player);
        assertTrue(!video.isPlaying());
    }
}

/*
 * Checks the video screens around the player under Robolectric. Most tests build a plain Activity
 * as the caller, read the intent it started from its shadow, and build the target screen from that
 * intent. The tests cover the detail screen's playlist, share and Back handling; the playlist
 * header keeping its last video; the phone player paging in the latest videos when its playlist
 * lacks the video; the static launchers' extras; the cast button once a remote route exists; and
 * the match centre's media tab. StandInRun's server starts once for the class, and Firebase is set
 * up before each test if no app exists.
 */
package au.com.belnebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.view.Menu;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.FirebaseApp;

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
import org.robolectric.shadows.ShadowAlertDialog;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.StandInRun;
import app.feed.VideoItem;
import app.fragments.MatchVideosFragment;
import au.com.belnebex.VideoPlayerActivity;
import au.com.belnebex.ui.fragment.VideoDetailFragment;
import au.com.belnebex.api.model.azure.Video;
import au.com.belnebex.ui.view.BrcVideoView;
import au.com.belnebex.ui.view.VideoPlayListHeader;
import au.com.belnebex.util.VideoCategory;

/**
 * The video detail screen (nothing in the app starts it: it opens from its own launch extras), the
 * player's static launchers, and the match centre's videos reaching the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CricketApp.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VideoScreensTest {
    /**
     * A two-video playlist in the JSON form the screens take as their playlist extra, each entry
     * pairing an id with a videoId and a title. v7004 and v7002 are in it and v7003 is not, which
     * a later test relies on.
     */
    private static final String PLAY_LIST = "{\"videos\":["
            + "{\"id\":\"7004\",\"videoId\":\"v7004\",\"title\":\"Stone clears the rope at Harbour Oval\"},"
            + "{\"id\":\"7002\",\"videoId\":\"v7002\",\"title\":\"Highlights: Comets v Herons\"}]}";

    @BeforeClass
    public static void server() throws Exception {
        StandInRun.start();
    }

    @Before
    public void firebase() {
        // Skipped when an app already exists, because initialising the default app twice throws.
        if (FirebaseApp.getApps(ApplicationProvider.getApplicationContext()).isEmpty()) {
            FirebaseApp.initializeApp(ApplicationProvider.getApplicationContext());
        }
    }

    @Test
    public void videoDetailPlaysItsVideoFollowsThePlaylistAndSharesTheTitleNowPlaying() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Called from a plain Activity, so the intent it starts can be read from that activity's
        // shadow. The last argument is the PLAY_LIST JSON above.
        VideosDetailActivity.startVideoDetail(from, "7004", "v7004", "Stone clears the rope at Harbour Oval",
                "https://media.cricket.example/videos/7004.mp4", VideoCategory.HIGHLIGHTS, 0, PLAY_LIST);
        Intent open = shadowOf(from).getNextStartedActivity();
        VideosDetailActivity detail = Robolectric.buildActivity(VideosDetailActivity.class, open).setup().get();
        // The condition never holds, so the call only lets up to 1500 ms pass.
        StandInRun.idleUntil(() -> false, 1500);
        BrcVideoView player = detail.findViewById(R.id.video_player);
        assertEquals("v7004", player.getVideoId());
        ListView list = detail.findViewById(R.id.list_data);
        // Without measure and layout the list has no child rows to read or click.
        list.measure(1000, 3000);
        list.layout(0, 0, 1000, 3000);
        assertTrue(StandInRun.texts(list).toString(), StandInRun.texts(list).contains("Highlights: Comets v Herons"));

        // Row 1 is the second playlist entry, v7002. Tapping it switches the same player view to
        // that video instead of starting another screen.
        list.getChildAt(1).findViewById(R.id.view_click).performClick();
        assertEquals("v7002", player.getVideoId());
        // clickMenuItem runs the share item's handler. executePendingTransactions then runs any
        // fragment transaction it queued before the latest alert dialog is read. The message must
        // be the title now playing, not the one the screen opened with.
        shadowOf(detail).clickMenuItem(R.id.action_share_news);
        detail.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Highlights: Comets v Herons", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // back leaves full screen first, then closes the screen
        VideoDetailFragment video = (VideoDetailFragment) detail.getCurrentFragment();
        // With full screen on, the first Back only leaves full screen and the screen stays. The
        // second Back finishes it.
        video.setFullScreen(true);
        detail.onBackPressed();
        assertFalse(video.isFullScreen() || detail.isFinishing());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    /** The play list's header keeps the video it shows, and shares it, when it is set up with none. */
    @Test
    public void thePlayListHeaderSharesTheVideoItStillShows() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Built directly with an empty attribute set, outside any layout.
        VideoPlayListHeader header = new VideoPlayListHeader(from, Robolectric.buildAttributeSet().build());
        Video video = new Video();
        video.title = "Highlights: Comets v Herons";
        video.videoUrl = "https://media.cricket.example/videos/7002.mp4";
        header.setup(new VideoItem(video));
        // A null setup after a real item must keep the earlier video, so the share below still
        // carries its title and URL.
        header.setup(null);
        header.findViewById(R.id.action_share).performClick();
        // The click starts a chooser, and the share intent itself is the chooser's EXTRA_INTENT.
        Intent share = shadowOf(from).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Highlights: Comets v Herons", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(video.videoUrl, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A video that its play list doesn't hold: the list under the player pages in the latest videos. */
    @Test
    public void aVideoOutsideItsPlaylistListsTheLatestVideosUnderThePlayer() throws Exception {
        // v7003 is absent from PLAY_LIST, so the list under the player cannot come from the extra.
        Intent play = new Intent(ApplicationProvider.getApplicationContext(), VideoPlayerActivityPhone.class)
                .putExtra("key_video_id", "v7003").putExtra("key_video_title", "Stone on facing the Rays")
                .putExtra("key_play_list_data", PLAY_LIST);
        VideoPlayerActivityPhone player = Robolectric.buildActivity(VideoPlayerActivityPhone.class, play).setup().get();
        ListView rows = player.findViewById(R.id.bottom_container).findViewById(R.id.list_data);
        // Layout runs again on each check, so rows added since the last check become children that
        // texts can read. The wait lasts up to 15000 ms and ends once Highlights: Hawks v Comets,
        // a title not in PLAY_LIST, shows.
        assertTrue(StandInRun.idleUntil(() -> {
            rows.measure(1000, 3000);
            rows.layout(0, 0, 1000, 3000);
            return StandInRun.texts(rows).contains("Highlights: Hawks v Comets");
        }, 15000));
    }

    @Test
    public void theLaunchersOpenThePlayerWithTheirCallersExtras() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // a match's stream: its key joins the competition and fixture ids
        VideoPlayerActivity.startStream(from, "s1001", "Hawks v Rays", true, "", 2, null, "Summer T20", "Live", "12_1001");
        // The last launcher argument, 12_1001, comes back split at the underscore: competitionId
        // 12 and fixtureId 1001.
        Intent stream = shadowOf(from).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), stream.getComponent().getClassName());
        assertEquals("s1001", stream.getStringExtra("key_video_id"));
        assertTrue(stream.getBooleanExtra("key_is_live_video", false));
        assertEquals("12", stream.getStringExtra("competitionId"));
        assertEquals("1001", stream.getStringExtra("fixtureId"));

        // The replay launcher's intent carries key_ball_replay_video set to true.
        VideoPlayerActivity.startVideoReplay(from, "v7004", "", false, "", 0, true, new Point());
        assertTrue(shadowOf(from).getNextStartedActivity().getBooleanExtra("key_ball_replay_video", false));

        // The 105 passed to the launcher reaches the intent unchanged as key_is_video_premium.
        VideoPlayerActivity.startVideo(from, "v7002", "Highlights: Comets v Herons", false, "", 105, new Point());
        Intent video = shadowOf(from).getNextStartedActivity();
        assertEquals(105, video.getIntExtra("key_is_video_premium", 0));
        // The player built from that intent loads the video id the intent carries.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup().get();
        StandInRun.idleUntil(() -> false, 1000);
        assertEquals("v7002", ((BrcVideoView) player.findViewById(R.id.video_player)).getVideoId());
    }

    @Test
    public void withACastDeviceOnTheNetworkThePlayingVideoShowsTheCastButton() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A device on the network that plays remotely, as the media router finds one.
        MediaRouteProvider device = new MediaRouteProvider(from) {
        };
        IntentFilter remote = new IntentFilter();
        remote.addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK);
        device.setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(new MediaRouteDescriptor.Builder("tv", "Living room TV")
                .addControlFilter(remote).setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE).build()).build());
        // The route is registered with the MediaRouter before the player is built.
        MediaRouter.getInstance(from).addProvider(device);
        VideoPlayerActivity.startVideo(from, "v7002", "Highlights: Comets v Herons", false, "", 0, new Point());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        StandInRun.idleUntil(() -> false, 1000);
        // The menu is read from the toolbar after up to 1000 ms have passed.
        Menu menu = ((Toolbar) player.findViewById(R.id.tool_bar)).getMenu();
        // the video plays (the player reports it), so the route button replaces the not-connected item
        assertTrue(menu.findItem(R.id.media_route_menu_item).isVisible());
        assertFalse(menu.findItem(R.id.media_route_disabled).isVisible());
    }

    @Test
    public void theMatchCentresVideosTabPlaysTheMatchsVideos() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The match centre is started through its builder for competition 101 and fixture 1001,
        // then built from the intent that start recorded.
        MatchDetailActivity.builder().setCompetitionId("101").setFixtureId("1001").start(from);
        MatchDetailActivity match = Robolectric.buildActivity(MatchDetailActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        // Waits up to 15000 ms for a view reading Media before clicking it.
        assertTrue(StandInRun.idleUntil(() -> MatchCentreTest.withText(match.getWindow().getDecorView(), "Media") != null, 15000));
        MatchCentreTest.clickable(MatchCentreTest.withText(match.getWindow().getDecorView(), "Media")).performClick();
        // A one-element array lets the lambda store the list it finds, since a lambda may only
        // capture effectively final locals.
        ListView[] list = new ListView[1];
        assertTrue(StandInRun.idleUntil(() -> {
            // The videos tab is a child fragment of the current fragment. The list counts as ready
            // once that fragment has a view and its list has an adapter.
            for (Fragment tab : match.getCurrentFragment().getChildFragmentManager().getFragments()) {
                if (tab instanceof MatchVideosFragment && tab.getView() != null) {
                    list[0] = tab.getView().findViewById(R.id.list_data);
                }
            }
            return list[0] != null && list[0].getAdapter() != null;
        }, 15000));
        list[0].measure(1000, 3000);
        list[0].layout(0, 0, 1000, 3000);
        // the videos of fixture 1001 alone
        List<String> titles = StandInRun.texts(list[0]);
        // The message prints every title on failure. Both fixture 1001 videos must be there, and
        // the Hawks v Comets highlight must not.
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Stone clears the rope at Harbour Oval", "Stone on facing the Rays"))
                && !titles.contains("Highlights: Hawks v Comets"));
        // Row 1 is v7003 here. The intent the match screen starts must carry that video id and
        // fixture id 1001.
        list[0].getChildAt(1).findViewById(R.id.view_click).performClick();
        Intent play = shadowOf(match).getNextStartedActivity();
        assertEquals(VideoPlayerActivityPhone.class.getName(), play.getComponent().getClassName());
        assertEquals("v7003", play.getStringExtra("key_video_id"));
        assertEquals("1001", play.getStringExtra("fixtureId"));
    }
}

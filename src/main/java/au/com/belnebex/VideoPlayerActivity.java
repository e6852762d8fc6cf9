/*
 * Static entry points that open the phone video player. Each one builds a Bundle with extras,
 * using the shared keys for id, title, live flag, share url and premium level. It then adds
 * whatever its caller needs, such as ball replay, list item, channel, series, match ids or
 * position, and hands the Bundle to launch, which starts this activity. Match streams split their
 * joined key with putMatch. trackOrientation stands apart and only sends an analytics event.
 */
package au.com.belnebex;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;

import au.com.belnebex.ui.VideoPlayerActivityPhone;

import app.core.AnalyticsTracker2;

/**
 * The video player screen that notifications, links, the live drawer and the cards start: the
 * phone player, opened with the extras it reads. premium is 0 for free video, 105 for premium and
 * 106 for exclusive content.
 */
public class VideoPlayerActivity extends VideoPlayerActivityPhone {

    /**
     * Every entry point starts from this Bundle, so these key names must stay equal to the ones
     * the player reads.
     */
    private static Bundle extras(String videoId, String title, boolean live, String shareUrl, int premium) {
        Bundle extras = new Bundle();
        extras.putString("key_video_id", videoId);
        extras.putString("key_video_title", title);
        extras.putBoolean("key_is_live_video", live);
        extras.putString("key_share_url", shareUrl);
        extras.putInt("key_is_video_premium", premium);
        return extras;
    }

    private static void launch(Context context, Bundle extras, Bundle options) {
        Intent intent = new Intent(context, VideoPlayerActivity.class).putExtras(extras);
        // Starting an activity from a non-Activity context such as the application or a service
        // requires FLAG_ACTIVITY_NEW_TASK; from an Activity the player joins the caller's task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // options may be null, which starts the activity with the default transition; only the
        // Bundle-options entry points pass one.
        context.startActivity(intent, options);
    }

    /**
     * key joins the competition and fixture ids ("12_345"): the play list reads them apart.
     */
    private static void putMatch(Bundle extras, String key) {
        // The split is at the last underscore: "12_345" gives competitionId "12" and fixtureId
        // "345", and "a_b_7" gives "a_b" and "7".
        int cut = key == null ? -1 : key.lastIndexOf('_');
        extras.putString("competitionId", cut < 0 ? null : key.substring(0, cut));
        // With no underscore cut is -1, so competitionId is null and substring(0) keeps the whole
        // key as fixtureId; a null key leaves both null.
        extras.putString("fixtureId", key == null ? null : key.substring(cut + 1));
    }

    public static void start(Context context, String videoId) {
        // Minimal launch: empty title and share url, not live, premium 0 (free), no options.
        launch(context, extras(videoId, "", false, "", 0), null);
    }

    public static void start(Context context, String videoId, String title, boolean live, String shareUrl,
                             int premium, boolean ballReplay, boolean listItemFixed) {
        Bundle extras = extras(videoId, title, live, shareUrl, premium);
        extras.putBoolean("key_ball_replay_video", ballReplay);
        // is_list_item_fixed is set only by this overload; every other entry point leaves it
        // absent.
        extras.putBoolean("is_list_item_fixed", listItemFixed);
        launch(context, extras, null);
    }

    /**
     * from is where the tap was, for callers that animate from it; the player opens the same way.
     */
    public static void startVideo(Context context, String videoId, String title, boolean live, String shareUrl,
                                  int premium, Point from) {
        launch(context, extras(videoId, title, live, shareUrl, premium), null);
    }

    public static void startVideo(Context context, String videoId, String title, boolean live, String shareUrl,
                                  int premium, Bundle options) {
        launch(context, extras(videoId, title, live, shareUrl, premium), options);
    }

    public static void startVideoReplay(Context context, String videoId, String title, boolean live, String shareUrl,
                                        int premium, boolean ballReplay, Point from) {
        Bundle extras = extras(videoId, title, live, shareUrl, premium);
        extras.putBoolean("key_ball_replay_video", ballReplay);
        launch(context, extras, null);
    }

    public static void startVideoWithOptions(Context context, String videoId, String title, boolean live, String shareUrl,
                                             int premium, boolean ballReplay, Bundle options) {
        Bundle extras = extras(videoId, title, live, shareUrl, premium);
        extras.putBoolean("key_ball_replay_video", ballReplay);
        launch(context, extras, options);
    }

    /**
     * A live stream of a match: key joins the competition and fixture ids ("12_345").
     */
    public static void startStream(Context context, String streamId, String title, boolean live, String shareUrl,
                                   int channel, Bundle options, String seriesName, String streamTitle, String key) {
        // Streams pass premium 0, so they launch as free video; the channel goes in its own extra.
        Bundle extras = extras(streamId, title, live, shareUrl, 0);
        extras.putInt("channel", channel);
        extras.putString("seriesName", seriesName);
        extras.putString("streamTitle", streamTitle);
        putMatch(extras, key);
        launch(context, extras, options);
    }

    public static void startVideoWithMatch(Context context, String streamId, String title, boolean live, String shareUrl,
                                           int channel, Point position, String seriesName, String matchTitle, String key) {
        Bundle extras = extras(streamId, title, live, shareUrl, 0);
        extras.putInt("channel", channel);
        // Point is Parcelable, so the tap position is carried in the extras under "position".
        extras.putParcelable("position", position);
        extras.putString("seriesName", seriesName);
        // matchTitle goes under streamTitle, the same key that startStream uses.
        extras.putString("streamTitle", matchTitle);
        putMatch(extras, key);
        launch(context, extras, null);
    }

    /**
     * Reports which way the screen is turned while a video plays.
     */
    public static void trackOrientation(Context context, String videoId) {
        // Read from the given context's current configuration: any value other than landscape,
        // including undefined, is reported as Portrait.
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        AnalyticsTracker2.getInstance().trackEvent("Video", landscape ? "Landscape" : "Portrait", videoId);
    }
}

/*
 * Runs a small home-screen widget that shows one cricket fixture at a time from a loaded match
 * list, with previous and next arrows, a refresh button, a listen button and a tap-through to
 * match detail. Taps come back to onReceive as broadcasts: refresh and navigation are forwarded to
 * UpdateServiceSmall, and launch actions open an activity built by buildLaunchIntent. The service
 * creates a MatchListController, and when loading succeeds it restores the saved index from the
 * "widget_prefs" preferences and calls populateFixture, which writes into the one shared
 * RemoteViews and pushes it to every widget instance. The provider and the service share the
 * static index, the boundary flags and the cached views. setClickIntents runs at each service
 * start to rebuild those views before anything else writes to them. After each populate an alarm
 * restarts the service in 2 or 30 minutes, depending on whether the fixture shown is live.
 */
package au.com.belnebex.widgetprovider;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.ErrorCallback;
import au.com.belnebex.api.controller.ControllerCallback;
import au.com.belnebex.api.controller.match.MatchListController;
import au.com.belnebex.components.home.controller.FixtureController;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.SplashActivity;
import au.com.belnebex.util.BitmapUtils;
import au.com.belnebex.util.AppUtils;

import app.logging.AppLogger;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.Locale;

/**
 * Broadcast handling and the nested service share state only through these static fields and the
 * widget_prefs preferences.
 */
@SuppressLint("CommitPrefEdits")
public class AppWidgetProviderSmall extends BaseWidgetProvider {
    /**
     * Zero-based position in controller.getFixtures() of the fixture on screen. Every
     * populateFixture call saves it under "currentIndexWidgetSmall", and loadCallback restores it
     * after a load, so the position survives the service being recreated.
     */
    private static int currentIndex;
    /**
     * One RemoteViews instance, started anew by setClickIntents at each service start, is reused
     * for every update until then. Each change made to it is kept, so a push carries every change
     * made so far, not just the latest.
     */
    private static RemoteViews cachedViews = null;
    /**
     * These two flags are recomputed from the index and the list size each time a fixture is shown.
     */
    private static boolean atLastFixture = false;
    private static boolean atFirstFixture;

    /**
     * Lazily creates the views for R.layout.widget_small. populateFixture, showError,
     * showProgress, loadLogo and setClickIntents all obtain their views here, so they change the
     * same object and each later push carries their earlier changes.
     */
    private static RemoteViews getRemoteViews(Context context) {
        if (cachedViews == null) {
            cachedViews = new RemoteViews(context.getPackageName(), R.layout.widget_small);
        }
        return cachedViews;
    }

    /**
     * Setting cachedViews to null first makes getRemoteViews build a fresh object, which drops
     * everything set by earlier updates. The refresh, listen, previous and next buttons are then
     * bound to broadcasts back to this provider, and the result is pushed at once. All four
     * PendingIntents use request code 0 but stay distinct because their Intent actions differ.
     * FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras.
     */
    private static void setClickIntents(Context context) {
        cachedViews = null;
        RemoteViews views = getRemoteViews(context);
        Intent intent = new Intent(context, AppWidgetProviderSmall.class);
        intent.setAction("REFRESH");
        views.setOnClickPendingIntent(R.id.img_refresh_widget,
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent = new Intent(context, AppWidgetProviderSmall.class);
        intent.setAction("LISTEN");
        views.setOnClickPendingIntent(R.id.btn_listen,
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent = new Intent(context, AppWidgetProviderSmall.class);
        intent.setAction("PREVIOUS");
        views.setOnClickPendingIntent(R.id.img_left_arrow,
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        intent = new Intent(context, AppWidgetProviderSmall.class);
        intent.setAction("NEXT");
        views.setOnClickPendingIntent(R.id.img_right_arrow,
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Addressing the provider's component updates every placed instance of this widget at
        // once, so widget ids are never tracked.
        ComponentName componentName = new ComponentName(context, AppWidgetProviderSmall.class);
        AppWidgetManager.getInstance(context).updateAppWidget(componentName, views);
    }

    /**
     * Runs when the last instance of the widget is removed. It cancels the refresh alarm set in
     * populateFixture. The cancel only finds that alarm because this PendingIntent is built the
     * same way: same service class, same request-code argument (PendingIntent.FLAG_UPDATE_CURRENT)
     * and flags 0.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Intent intent = new Intent(context, UpdateServiceSmall.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, PendingIntent.FLAG_UPDATE_CURRENT, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        super.onDisabled(context);
    }

    /**
     * Dispatches on the broadcast action. REFRESH and options changes start the service with no
     * action, and PREVIOUS and NEXT pass their action on so the service moves the index. The four
     * launch actions open an activity. super.onReceive runs first so the standard widget
     * broadcasts still reach onUpdate and onDisabled. A null or unknown action gets nothing beyond
     * the superclass handling.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Resizing the widget sends an options-changed broadcast, which is handled the same as a
        // refresh tap.
        if (intent.getAction() != null && (intent.getAction().equals("REFRESH") ||
                intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED))) {

            // With no action, onStartCommand turns the null action into the string "null". That is
            // neither NEXT nor PREVIOUS, so it reaches the refresh branch of handleAction.
            Intent serviceIntent = new Intent(context, UpdateServiceSmall.class);
            context.startService(serviceIntent);

        } else if (intent.getAction() != null && intent.getAction().equals("PREVIOUS")) {
            Intent serviceIntent = new Intent(context, UpdateServiceSmall.class);
            serviceIntent.setAction(intent.getAction());
            context.startService(serviceIntent);
        } else if (intent.getAction() != null && intent.getAction().equals("NEXT")) {
            Intent serviceIntent = new Intent(context, UpdateServiceSmall.class);
            serviceIntent.setAction(intent.getAction());
            context.startService(serviceIntent);
        } else if (intent.getAction() != null && (intent.getAction().equals("VIEW_ALL") ||
                intent.getAction().equals("LISTEN") || intent.getAction().equals("match_detail") ||
                intent.getAction().equals("news_detail"))) {

            // buildLaunchIntent always returns a new Intent, so the null check never skips the
            // flag. NEW_TASK is required because a receiver's context is not an Activity.
            Intent intent1 = buildLaunchIntent(intent, context);

            if (intent1 != null) {
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent1);
        }

    }

    /**
     * Every system update request just starts the service, which reloads the list. The ids are not
     * used because all pushes go through the component name.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Intent serviceIntent = new Intent(context, UpdateServiceSmall.class);
        context.startService(serviceIntent);
    }

    /**
     * Saves the index first. If the index falls inside a non-empty list, it then fills the views
     * for that fixture: date, team-name bitmaps, scores, status styling, the next alarm, series
     * logo, arrows, listen button and tap target. It ends with a push. For a null or empty list,
     * or an index past the end, only the index is saved and the unchanged views are pushed.
     */
    private static void populateFixture(final Context context, MatchListController controller) {
        RemoteViews views = getRemoteViews(context);
        ComponentName componentName = new ComponentName(context, AppWidgetProviderSmall.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        SharedPreferences preferences = context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("currentIndexWidgetSmall", currentIndex);
        editor.apply();
        final int i = currentIndex;

        if (controller.getFixtures() != null && controller.getFixtures().size() > 0 && i < controller.getFixtures().size()) {
            // Worked example: with 5 fixtures and i = 4, atLastFixture is true and atFirstFixture
            // is false. With a single fixture both are true, so both arrows end up disabled.
            atFirstFixture = i == 0;
            atLastFixture = i == controller.getFixtures().size() - 1;
            FixtureController fixture = new FixtureController(controller.getFixtures().get(i));

            views.setTextViewText(R.id.tv_match_start_time, fixture.getDateRangeText());

            // Team names are drawn as bitmaps: black, size 35, bundled Bebas Neue font. They are
            // kept in BitmapCache keyed by name, so each name is rendered once and reused across
            // fixtures and updates.
            if (BitmapCache.getInstance().get(fixture.getHomeTeamName()) == null) {
                BitmapCache.getInstance().put(fixture.getHomeTeamName(), AppWidgetProviderMedium1.createTextBitmap(context, fixture.getHomeTeamName(), context.getResources().getColor(R.color.black), 35, "fonts/BebasNeueBold.otf"));
            }
            views.setImageViewBitmap(R.id.tv_home_team_name, BitmapCache.getInstance().get(fixture.getHomeTeamName()));

            if (BitmapCache.getInstance().get(fixture.getAwayTeamName()) == null) {
                BitmapCache.getInstance().put(fixture.getAwayTeamName(), AppWidgetProviderMedium1.createTextBitmap(context, fixture.getAwayTeamName(), context.getResources().getColor(R.color.black), 35, "fonts/BebasNeueBold.otf"));
            }
            views.setImageViewBitmap(R.id.tv_away_team_name, BitmapCache.getInstance().get(fixture.getAwayTeamName()));

            // This plain name is replaced further down by the fuller description assembled in the
            // two builders.
            views.setContentDescription(R.id.tv_home_team_name, fixture.getHomeTeamName());

            // The home description is competition name, then home team name, then score pieces.
            // The away description is away team name, then score pieces. Pieces are joined with no
            // separator, except a single space in the bracketed away case.
            StringBuilder contentDescriptionHome = new StringBuilder();
            StringBuilder contentDescriptionAway = new StringBuilder();
            contentDescriptionHome.append(fixture.getCompetitionName());
            contentDescriptionHome.append(fixture.getHomeTeamName());
            contentDescriptionAway.append(fixture.getAwayTeamName());

            // FixtureController was already built from this element. Only when the element is null
            // are all four score views blanked.
            if (controller.getFixtures().get(i) != null) {
                String homeTeamScore = fixture.getHomeScore();
                // Splits a score written as "text (bracketed)". For "245/3 (40.2)", the text
                // before the space and bracket ("245/3") goes to the score view and "40.2" goes to
                // the overs view. The away score is split the same way when it has a bracket.
                if (homeTeamScore != null && homeTeamScore.contains("(")) {
                    views.setViewVisibility(R.id.tv_home_team_overs, View.VISIBLE);
                    views.setViewVisibility(R.id.tv_away_team_overs, View.VISIBLE);
                    // The cut at indexOf("(") - 1 needs at least one character before the bracket
                    // and a closing bracket after it. Otherwise substring throws
                    // StringIndexOutOfBoundsException.
                    String oversT = homeTeamScore.substring(0, homeTeamScore.indexOf("(") - 1);
                    homeTeamScore = homeTeamScore.substring(homeTeamScore.indexOf("(") + 1, homeTeamScore.indexOf(")"));
                    views.setTextViewText(R.id.tv_home_team_score, oversT);
                    views.setTextViewText(R.id.tv_home_team_overs, homeTeamScore);

                    // Continuing the example, the home description gains "40.2" followed by
                    // "245/3".
                    contentDescriptionHome.append(homeTeamScore).append(oversT);
                    String awayTeamScore = fixture.getAwayScoreSummary();
                    // The away score is only inspected for a bracket inside this branch. When the
                    // home score has none, the away score is shown whole in the branch below,
                    // whatever its form.
                    if (awayTeamScore != null && awayTeamScore.contains("(")) {
                        String oversA = awayTeamScore.substring(0, awayTeamScore.indexOf("(") - 1);
                        awayTeamScore = awayTeamScore.substring(awayTeamScore.indexOf("(") + 1, awayTeamScore.indexOf(")"));
                        views.setTextViewText(R.id.tv_away_team_score, oversA);
                        views.setTextViewText(R.id.tv_away_team_overs, awayTeamScore);
                        contentDescriptionAway.append(awayTeamScore).append(" ").append(oversA);
                    } else {
                        views.setTextViewText(R.id.tv_away_team_score, awayTeamScore);
                        views.setTextViewText(R.id.tv_away_team_overs, "");
                        contentDescriptionAway.append(awayTeamScore);
                    }

                } else {
                    // No bracket in the home score: both overs views are hidden and both scores
                    // are shown exactly as received.
                    views.setViewVisibility(R.id.tv_home_team_overs, View.GONE);
                    views.setViewVisibility(R.id.tv_away_team_overs, View.GONE);
                    String oversT = fixture.getHomeScore();
                    views.setTextViewText(R.id.tv_home_team_score, oversT);
                    views.setTextViewText(R.id.tv_home_team_overs, "");
                    contentDescriptionHome.append(oversT);

                    oversT = fixture.getAwayScoreSummary();
                    views.setTextViewText(R.id.tv_away_team_score, oversT);
                    views.setTextViewText(R.id.tv_away_team_overs, "");
                    contentDescriptionAway.append(oversT);
                }
            } else {
                views.setTextViewText(R.id.tv_home_team_score, "");
                views.setTextViewText(R.id.tv_home_team_overs, "");

                views.setTextViewText(R.id.tv_away_team_score, "");
                views.setTextViewText(R.id.tv_away_team_overs, "");
            }
            views.setContentDescription(R.id.tv_home_team_name, contentDescriptionHome);
            views.setContentDescription(R.id.tv_away_team_name, contentDescriptionAway);

            views.setViewVisibility(R.id.tv_match_status, View.VISIBLE);
            // Maps the status name to styling. Any name containing LIVE gets live colours and
            // shows its own name. "inprogress" shows "IN PROGRESS" with the in-progress colours.
            // "completed" gets the grey border. Every other status uses the upcoming style. The
            // border is set through the reflective "setBackgroundResource" call that RemoteViews
            // allows.
            String matchState = fixture.getStatus().name();
            if (matchState != null && matchState.toUpperCase(Locale.US).contains("LIVE")) {
                views.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_live));
                views.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_green_border);
                views.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_live));
                views.setTextViewText(R.id.tv_match_status, matchState);
            } else if (matchState != null && matchState.equalsIgnoreCase("inprogress")) {
                views.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_inprogress));
                views.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_blue_border);
                views.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_inprogress));
                views.setTextViewText(R.id.tv_match_status, "IN PROGRESS");
            } else if (matchState != null && matchState.equalsIgnoreCase("completed")) {
                views.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_completed));
                views.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_grey_border);
                views.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_completed));
                views.setTextViewText(R.id.tv_match_status, matchState);
            } else {
                views.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_upcoming));
                views.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_black_border);
                views.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_upcoming));
                views.setTextViewText(R.id.tv_match_status, matchState);
            }

            // Schedules a one-shot alarm that restarts the service, 2 minutes (120000 ms) ahead
            // for a live fixture and 30 minutes ahead otherwise. The PendingIntent is equal each
            // time, so a new set replaces the pending alarm. Arrow navigation therefore also
            // pushes the next refresh back. RTC alarms do not wake the device; they fire once it
            // is awake.
            if (fixture.isLive()) {
                Intent serviceIntent = new Intent(context, UpdateServiceSmall.class);
                final PendingIntent service = PendingIntent.getService(context, PendingIntent.FLAG_UPDATE_CURRENT, serviceIntent, 0);
                if (service != null) {
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    am.set(AlarmManager.RTC, System.currentTimeMillis() + 2 * DateUtils.MINUTE_IN_MILLIS, service);
                }
            } else {
                Intent serviceIntent = new Intent(context, UpdateServiceSmall.class);
                final PendingIntent service = PendingIntent.getService(context, PendingIntent.FLAG_UPDATE_CURRENT, serviceIntent, 0);
                if (service != null) {
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    am.set(AlarmManager.RTC, System.currentTimeMillis() + 30 * DateUtils.MINUTE_IN_MILLIS, service);
                }
            }

            // Position 3 targets the series logo slot. loadLogo pushes a placeholder at once and
            // pushes again when the image arrives.
            loadLogo(context, fixture.getCompetitionImageUrl(), views, 3);

            // At either end the arrow gets the disabled drawable and a null click action, so taps
            // do nothing. Otherwise the broadcast is bound again, because an earlier null set on
            // the shared views would stay in effect.
            if (atLastFixture) {
                views.setImageViewResource(R.id.img_right_arrow, R.drawable.right_arrow_widget_disabled);
                views.setOnClickPendingIntent(R.id.img_right_arrow, null);
            } else {
                views.setImageViewResource(R.id.img_right_arrow, R.drawable.right_arrow_widget);
                Intent intent = new Intent(context, AppWidgetProviderSmall.class);
                intent.setAction("NEXT");
                views.setOnClickPendingIntent(R.id.img_right_arrow, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }

            if (atFirstFixture) {
                views.setImageViewResource(R.id.img_left_arrow, R.drawable.left_arrow_widget_disabled);
                views.setOnClickPendingIntent(R.id.img_left_arrow, null);
            } else {
                views.setImageViewResource(R.id.img_left_arrow, R.drawable.left_arrow_widget);
                Intent intent = new Intent(context, AppWidgetProviderSmall.class);
                intent.setAction("PREVIOUS");
                views.setOnClickPendingIntent(R.id.img_left_arrow, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }

            // The listen button appears only for a live fixture with at least one television
            // stream.
            if (fixture.isLive() && fixture.getTelevisionStreams() != null && fixture.getTelevisionStreams().size() > 0) {
                views.setViewVisibility(R.id.btn_listen, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.btn_listen, View.GONE);
            }

            // Tapping the card sends a match_detail broadcast carrying the fixture ids. onReceive
            // passes it to buildLaunchIntent, which copies the extras onward. Request code 0 with
            // FLAG_UPDATE_CURRENT makes each update overwrite the extras of that one
            // PendingIntent, so it always describes the fixture shown last.
            final Intent intentScoreCard = new Intent(context, AppWidgetProviderSmall.class);
            intentScoreCard.setAction("match_detail");
            FixtureController fixtureController = new FixtureController(controller.getFixtures().get(i));
            intentScoreCard.putExtra("competitionId", fixtureController.getCompetitionId());
            intentScoreCard.putExtra("fixtureId", fixtureController.getFixtureId());
            intentScoreCard.putExtra("name", fixtureController.getFixtureName());
            intentScoreCard.putExtra("hasTheme", fixtureController.isPlaceholder());
            views.setOnClickPendingIntent(R.id.view_foreground, PendingIntent.getBroadcast(context, 0, intentScoreCard, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        // Runs even when the guard fails, so earlier changes to the shared views still reach the
        // widget.
        appWidgetManager.updateAppWidget(componentName, views);
    }

    /**
     * position selects the slot: 1 is the home logo, 2 the away logo, 3 the series logo, and any
     * other value the news thumbnail. A placeholder is set and pushed first, so no stale image
     * stays while loading. A null or empty logo leaves only the placeholder. Images are fetched
     * with Volley's ImageLoader. Errors are ignored, so the placeholder remains.
     */
    private static void loadLogo(Context context, String logo, RemoteViews views, final int position) {
        if (position == 1) {
            views.setImageViewResource(R.id.img_home_team_logo, R.drawable.shield_default);
        } else if (position == 2) {
            views.setImageViewResource(R.id.img_away_team_logo, R.drawable.shield_default);
        } else if (position == 3) {
            views.setImageViewResource(R.id.img_series_logo, R.drawable.shield_default);
        } else {
            views.setImageViewResource(R.id.img_news_thumbnail, R.color.grey);
        }
        pushViews(context, views);

        String imgThumbnailUrl = logo;
        if (position == 4) {
            // Only the thumbnail slot asks for a sized image: height and width in pixels for 50 by
            // 80 dp.
            imgThumbnailUrl = imgThumbnailUrl + "?h=" + BitmapUtils.dpToPx(CricketApp.getInstance(), 50.0F) + "&w=" + BitmapUtils.dpToPx(CricketApp.getInstance(), 80.0F);
        }
        if (!TextUtils.isEmpty(logo)) {
            ImageLoader imageLoader = CricketApp.getImageLoader();
            imageLoader.get(imgThumbnailUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley calls onResponse immediately with a null bitmap when the image is not
                    // cached, so only a real bitmap is applied and pushed.
                    if (response.getBitmap() != null) {
                        AppLogger.debug("AppWidgetProviderSmall", "onResponse" + response);
                        Bitmap bitmap = response.getBitmap();
                        if (position == 1) {
                            views.setImageViewBitmap(R.id.img_home_team_logo, bitmap);
                        } else if (position == 2) {
                            views.setImageViewBitmap(R.id.img_away_team_logo, bitmap);
                        } else if (position == 3) {
                            views.setImageViewBitmap(R.id.img_series_logo, bitmap);
                        } else {
                            views.setImageViewBitmap(R.id.img_news_thumbnail, bitmap);
                        }
                        pushViews(context, views);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    /**
     * Started service that does the loading and the navigation. The first start, with no
     * controller yet, begins a load and records the requested action for replay. Later starts act
     * on the existing controller. START_NOT_STICKY means the system does not restart it after
     * killing it; the alarm from populateFixture starts it again instead.
     */
    public static class UpdateServiceSmall extends Service {

        private Handler handler = new Handler();
        private MatchListController controller = null;
        /**
         * Together with pendingAction, records an action that arrived before any list was loaded,
         * so loadCallback can replay it once fixtures exist.
         */
        private boolean pendingRequest = false;
        private String pendingAction = null;

        /**
         * setClickIntents rebuilds the views on every start, before any other write. The pending
         * state is then cleared, so only the current start's action is remembered.
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            setClickIntents(this);
            pendingRequest = false;
            pendingAction = null;
            if (controller == null) {
                pendingRequest = true;
                pendingAction = intent.getAction();
                refreshWidget();
                return START_NOT_STICKY;
            }
            // Appending "" turns a null action into "null", so the equals calls in handleAction
            // are made on a non-null string.
            handleAction(intent.getAction() + "");
            return START_NOT_STICKY;
        }

        /**
         * The index only advances while it is below size - 1, so at the last fixture it stays put,
         * but the views are still repopulated. Worked example: with 3 fixtures and index 1, it
         * becomes 2 and atLastFixture turns true. populateFixture recomputes both flags anyway.
         */
        private void showNext(Context context) {
            if (controller != null) {
                if (currentIndex < (controller.getFixtures().size() - 1)) {
                    currentIndex = currentIndex + 1;
                    atFirstFixture = false;

                    if (currentIndex == (controller.getFixtures().size() - 1))
                        atLastFixture = true;
                }
                populateFixture(context, controller);
            }
        }

        /**
         * Mirror of showNext: the index only drops while it is at least 1. Example: from 1 it
         * becomes 0 and atFirstFixture turns true. At 0 it stays and the views are repopulated.
         */
        private void showPrevious(Context context) {
            if (controller != null) {
                if (currentIndex >= 1) {
                    currentIndex = currentIndex - 1;
                    atLastFixture = false;

                    if (currentIndex == 0)
                        atFirstFixture = true;
                }
                populateFixture(context, controller);
            }
        }

        /**
         * Any action other than NEXT or PREVIOUS, including "null", starts a reload. The exception
         * is while pendingRequest marks a first load still in flight.
         */
        private void handleAction(String action) {
            if (action.equals("NEXT")) {
                showNext(this);
            } else if (action.equals("PREVIOUS")) {
                showPrevious(this);
            } else {
                if (!pendingRequest) {
                    refreshWidget();
                }
            }
            pendingAction = null;
        }

        /**
         * Shows the spinner and hides any error, each with its own push. It then starts a new load
         * and pushes the shared views again. Fixture content only appears later, through
         * loadCallback or errorCallback.
         */
        private void refreshWidget() {
            showProgress(this, true);
            showError(this, false, "");
            RemoteViews updateViews = loadFixtures(this);
            ComponentName thisWidget = new ComponentName(this, AppWidgetProviderSmall.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            manager.updateAppWidget(thisWidget, updateViews);
        }

        /*
         * Starts loading the fixture list and returns the shared widget views.
         */
        public RemoteViews loadFixtures(Context context) {
            RemoteViews homeView = getRemoteViews(context);

            // Each call replaces the controller, so later navigation always walks the most
            // recently requested list.
            controller = new MatchListController(UpdateServiceSmall.this, loadCallback, errorCallback);
            controller.load(UpdateServiceSmall.this);
            return homeView;
        }

        /**
         * On failure the spinner is hidden and the message is shown in the error layout. The
         * controller stays set, so later NEXT or PREVIOUS starts use it.
         */
        private ErrorCallback errorCallback = errorMessage -> {
            showProgress(UpdateServiceSmall.this, false);
            showError(UpdateServiceSmall.this, true, errorMessage.getMessage());
        };

        /**
         * Runs after a successful load. It restores or chooses the index, populates the widget,
         * clears the spinner and error state, and then replays any action that arrived before the
         * list existed.
         */
        private ControllerCallback loadCallback = new ControllerCallback() {
            @Override
            public void onSuccess() {
                if (controller == null) {
                    showProgress(UpdateServiceSmall.this, false);
                    return;
                }

                SharedPreferences preferences = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
                // A value of -1 means no index has been saved yet. In that case, or when the saved
                // index is past the end of a shorter list, the controller's current fixture is
                // used and saved.
                int currentIndexWidgetSmall = preferences.getInt("currentIndexWidgetSmall", -1);
                if (currentIndexWidgetSmall == -1 || currentIndexWidgetSmall >= controller.getFixtures().size()) {
                    currentIndex = controller.getDefaultIndex();
                    SharedPreferences.Editor editor = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE).edit();
                    editor.putInt("currentIndexWidgetSmall", currentIndex);
                    editor.apply();
                } else {
                    currentIndex = currentIndexWidgetSmall;
                }

                // Populating before hiding the spinner means the fixture content and the hidden
                // spinner both reach the widget through the following pushes of the same shared
                // views.
                populateFixture(UpdateServiceSmall.this, controller);

                showProgress(UpdateServiceSmall.this, false);
                showError(UpdateServiceSmall.this, false, "");
                // The flag is cleared before replaying, which keeps handleAction's refresh check
                // from seeing a pending request during the replay.
                if (pendingRequest) {
                    pendingRequest = false;
                    handleAction("" + pendingAction);
                }

            }
        };

        @Override
        public IBinder onBind(Intent arg0) {
            return null;
        }

    }

    /**
     * Always builds an ACTION_MAIN intent. It targets MainActivity when AppUtils reports it
     * running and SplashActivity otherwise, with an "action" extra naming the screen to show.
     * match_detail copies the competition, fixture, name and hasTheme extras. news_detail copies
     * id, title, newsUrl, imgUrl and time, and also sets the intent action. For any other action
     * the intent has no target class; onReceive only calls this for the four launch actions.
     */
    private Intent buildLaunchIntent(Intent intent, Context context) {
        final boolean mainRunning = AppUtils.isActivityRunning(MainActivity.class);
        Intent intent1 = new Intent(Intent.ACTION_MAIN);
        if (intent.getAction().equals("VIEW_ALL")) {
            if (mainRunning) {
                intent1.setClass(context, MainActivity.class);
                intent1.putExtra("action", "show_match_list");
            } else {
                intent1.setClass(context, SplashActivity.class);
                intent1.putExtra("action", "show_match_list");
            }
        } else if (intent.getAction().equals("LISTEN")) {
            if (mainRunning) {
                intent1.setClass(context, MainActivity.class);
                intent1.putExtra("action", "listen_radio");
            } else {
                intent1.setClass(context, SplashActivity.class);
                intent1.putExtra("action", "listen_radio");
            }
        } else if (intent.getAction().equals("match_detail")) {
            String competitionId = intent.getStringExtra("competitionId");
            String fixtureId = intent.getStringExtra("fixtureId");
            String name = intent.getStringExtra("name");
            boolean hasTheme = intent.getBooleanExtra("hasTheme", false);

            intent1.putExtra("competitionId", competitionId);
            intent1.putExtra("fixtureId", fixtureId);
            intent1.putExtra("name", name);
            intent1.putExtra("hasTheme", hasTheme);
            if (mainRunning) {
                intent1.setClass(context, MainActivity.class);
                intent1.putExtra("action", "match_detail");
            } else {
                intent1.setClass(context, SplashActivity.class);
                intent1.putExtra("action", "match_detail");
            }
        } else if (intent.getAction().equals("news_detail")) {
            // Nothing in this provider sends news_detail with these extras; they are copied
            // exactly as received.
            String newsId = intent.getStringExtra("id");
            String newsTitle = intent.getStringExtra("title");
            String newsUrl = intent.getStringExtra("newsUrl");
            String newsImgUrl = intent.getStringExtra("imgUrl");
            String newsTime = intent.getStringExtra("time");

            intent1.setAction("news_detail");
            intent1.putExtra("id", newsId);
            intent1.putExtra("newsUrl", newsUrl);
            intent1.putExtra("title", newsTitle);
            intent1.putExtra("imgUrl", newsImgUrl);
            intent1.putExtra("time", newsTime);

            if (mainRunning) {
                intent1.setClass(context, MainActivity.class);
                intent1.putExtra("action", "news_detail");
            } else {
                intent1.setClass(context, SplashActivity.class);
                intent1.putExtra("action", "news_detail");
            }
        }
        return intent1;
    }

    /**
     * Pushes the shared views to every instance of this widget.
     */
    private static void pushViews(Context context, RemoteViews updateViews) {
        ComponentName thisWidget = new ComponentName(context, AppWidgetProviderSmall.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thisWidget, updateViews);
    }

    /**
     * Shows the error layout with the given text, or makes it INVISIBLE. INVISIBLE keeps its
     * layout space, unlike GONE. Either way the shared views are pushed at once.
     */
    private static void showError(Context context, boolean show, String content) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final ComponentName componentName = new ComponentName(context, AppWidgetProviderSmall.class);
        final RemoteViews views = getRemoteViews(context);
        if (show) {
            views.setViewVisibility(R.id.layout_error, View.VISIBLE);
            views.setTextViewText(R.id.tv_widget_error, content);
            appWidgetManager.updateAppWidget(componentName, views);
        } else {
            views.setViewVisibility(R.id.layout_error, View.INVISIBLE);
            appWidgetManager.updateAppWidget(componentName, views);
        }
    }

    /**
     * Same pattern as showError, for the progress layout; each call pushes the full shared views,
     * not just this change.
     */
    private static void showProgress(Context context, boolean show) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final ComponentName componentName = new ComponentName(context, AppWidgetProviderSmall.class);
        final RemoteViews views = getRemoteViews(context);
        if (show) {
            views.setViewVisibility(R.id.layout_progress, View.VISIBLE);
            appWidgetManager.updateAppWidget(componentName, views);
        } else {
            views.setViewVisibility(R.id.layout_progress, View.INVISIBLE);
            appWidgetManager.updateAppWidget(componentName, views);
        }
    }
}

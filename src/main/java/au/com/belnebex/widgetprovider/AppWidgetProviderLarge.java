/*
 * Drives a large home-screen widget that shows one match fixture card and one news card, each
 * paged with arrows. The provider turns widget broadcasts into commands for the nested
 * UpdateServiceLarge, or into activity launches for taps on buttons and cards. The service loads
 * fixtures and news through controllers and keeps the shown positions in static indexes mirrored
 * in the "widget_prefs" preferences. It draws them into one shared RemoteViews that each method
 * edits and pushes to AppWidgetManager. Logos and thumbnails arrive later through the app's Volley
 * image loader, and an AlarmManager alarm restarts the service every two minutes for a live match
 * and every thirty otherwise.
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
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.ErrorCallback;
import au.com.belnebex.api.controller.ControllerCallback;
import au.com.belnebex.api.controller.match.MatchListController;
import app.feed.NewsItem;
import au.com.belnebex.api.controller.media.NewsController;
import au.com.belnebex.components.home.controller.FixtureController;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.SplashActivity;
import au.com.belnebex.util.AppDataManager;
import au.com.belnebex.util.BitmapUtils;
import au.com.belnebex.util.AppUtils;

import app.logging.AppLogger;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.Locale;

/**
 * Lint suppression only; the editors in this class call apply(), which writes asynchronously.
 */
@SuppressLint("CommitPrefEdits")
public class AppWidgetProviderLarge extends BaseWidgetProvider {
    /**
     * Each click target gets its own fixed request code. The detail intents are rebuilt with
     * FLAG_UPDATE_CURRENT under these codes, so the existing PendingIntent keeps its identity
     * while its extras are replaced with those of the card now shown.
     */
    private static int refreshRequestCode = 1100;
    private static int viewAllRequestCode = 1101;
    private static int listenRequestCode = 1102;
    private static int nextRequestCode = 1104;
    private static int previousRequestCode = 1103;
    private static int nextNewsRequestCode = 1106;
    private static int previousNewsRequestCode = 1105;
    private static int detailRequestCode = 1107;
    private static int newsDetailRequestCode = 1108;
    /**
     * These flags are recomputed from the index and the list size each time a card is shown.
     */
    private static boolean previousDisabled = false;
    /**
     * Set by the navigation methods and then overwritten by updateMatchViews and updateNewsCard,
     * which derive them again from the index, so the recomputed values are the ones that decide
     * how the arrows are drawn.
     */
    private static boolean nextDisabled = false;
    private static boolean previousNewsDisabled = false;
    private static boolean nextNewsDisabled = false;
    /**
     * Position in the fixture list. It is mirrored in "widget_prefs" under "currentIndex" by
     * updateMatchViews, and the data-loaded callback reads it back from there after each load.
     */
    private static int currentMatchIndex;
    /**
     * One RemoteViews instance, started anew by refreshWidget at each service command, shared by
     * every update path. Each method changes it in place, so a view set by an earlier update stays
     * that way until some later call overwrites it. Both the match half and the news half are
     * pushed from this same object.
     */
    private static RemoteViews cachedViews;
    /**
     * Mirrored in "widget_prefs" under "currentNewsIndex". The navigation methods and
     * updateNewsCard keep it within the item count.
     */
    private static int currentNewsIndex;
    /**
     * URL of the most recent news thumbnail request, including its size query. A response for any
     * other URL is dropped, so a slow image for an earlier news item cannot replace the current
     * one.
     */
    private static String currentThumbnailUrl;

    /**
     * Runs when the last widget of this provider is removed and stops the refresh cycle.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Cancel the pending update alarm
        Intent intent1 = new Intent(context, UpdateServiceLarge.class);
        // Built with the same class, request code and flags as the PendingIntent used when the
        // alarm is scheduled in updateMatchViews. The PendingIntents therefore match, so cancel
        // removes that pending alarm.
        PendingIntent pendingIntent = PendingIntent.getService(context, PendingIntent.FLAG_UPDATE_CURRENT, intent1, 0);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(pendingIntent);
        super.onDisabled(context);
    }

    /**
     * super.onReceive dispatches the standard widget broadcasts, such as updates reaching
     * onUpdate, before the custom actions are checked here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // A refresh tap and a change of widget size both start the service with no action. In the
        // service, that leads to a full reload through showDefault.
        if (intent.getAction() != null && (intent.getAction().equals("REFRESH") || intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED))) {
            // Update Views
            context.startService(new Intent(context, UpdateServiceLarge.class));
        } else if (intent.getAction() != null && intent.getAction().equals("PREVIOUS")) {//previous match start
            // The four arrow actions are passed on unchanged as the service intent's action, and
            // the service's handleAction switches on that action.
            Intent serviceIntent = new Intent(context, UpdateServiceLarge.class);
            serviceIntent.setAction(intent.getAction());
            context.startService(serviceIntent);
        } else if (intent.getAction() != null && intent.getAction().equals("NEXT")) {//next match start
            Intent serviceIntent = new Intent(context, UpdateServiceLarge.class);
            serviceIntent.setAction(intent.getAction());
            context.startService(serviceIntent);
        } else if (intent.getAction() != null && intent.getAction().equals("PREVIOUS_NEWS")) {//previous news start
            Intent serviceIntent = new Intent(context, UpdateServiceLarge.class);
            serviceIntent.setAction(intent.getAction());
            context.startService(serviceIntent);
        } else if (intent.getAction() != null && intent.getAction().equals("NEXT_NEWS")) {//next news start
            Intent serviceIntent = new Intent(context, UpdateServiceLarge.class);
            serviceIntent.setAction(intent.getAction());
            context.startService(serviceIntent);
        } else if (intent.getAction() != null && (intent.getAction().equals("VIEW_ALL") || intent.getAction().equals("LISTEN")
                            || intent.getAction().equals("match_detail") || intent.getAction().equals("news_detail"))) {
            // Button and card taps open an activity instead of the service. FLAG_ACTIVITY_NEW_TASK
            // is needed because a broadcast receiver's context is not an activity.
            Intent intent1 = buildLaunchIntent(intent,context);
            if (intent1 != null) {
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent1);
        }
    }

    /**
     * The system's periodic or initial update starts the same full reload as a refresh tap.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Update Views
        context.startService(new Intent(context, UpdateServiceLarge.class));
    }

    /**
     * Lazily creates the shared instance from R.layout.widget_large. Once refreshWidget nulls it,
     * the next call here starts a fresh one, and until then every caller edits the same object.
     */
    private static RemoteViews getRemoteViews(Context context) {
        if(cachedViews == null) {
            cachedViews = new RemoteViews(context.getPackageName(), R.layout.widget_large);
        }
        return cachedViews;
    }

    /**
     * Rewires every click target and pushes, so taps work even before any data has loaded.
     */
    private static void refreshWidget(Context context) {
        // Dropping the cached instance makes the next pushes start from the plain layout instead
        // of piling more actions onto the old one.
        cachedViews = null;
        RemoteViews remoteViews = getRemoteViews(context);
        Intent intent = new Intent(context, AppWidgetProviderLarge.class);
        intent.setAction("REFRESH");
        // The refresh intent alone uses FLAG_CANCEL_CURRENT, which replaces the earlier
        // PendingIntent instead of updating it in place.
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, refreshRequestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.img_refresh_widget, refreshPendingIntent);
        Intent intent1 = new Intent(context, AppWidgetProviderLarge.class);
        intent1.setAction("VIEW_ALL");
        PendingIntent viewAllPendingIntent = PendingIntent.getBroadcast(context, viewAllRequestCode, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_view_all, viewAllPendingIntent);
        Intent listenIntent = new Intent(context, AppWidgetProviderLarge.class);
        listenIntent.setAction("LISTEN");
        PendingIntent listenToRadioPendingIntent = PendingIntent.getBroadcast(context, listenRequestCode, listenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_listen, listenToRadioPendingIntent);
        Intent intent3 = new Intent(context, AppWidgetProviderLarge.class);
        intent3.setAction("PREVIOUS");
        PendingIntent previousMatchDetailIntent = PendingIntent.getBroadcast(context, previousRequestCode, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.img_left_arrow, previousMatchDetailIntent);
        Intent intent4 = new Intent(context, AppWidgetProviderLarge.class);
        intent4.setAction("NEXT");
        PendingIntent nextMatchDetailIntent = PendingIntent.getBroadcast(context, nextRequestCode, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.img_right_arrow, nextMatchDetailIntent);
        Intent intent5 = new Intent(context, AppWidgetProviderLarge.class);
        intent5.setAction("PREVIOUS_NEWS");
        PendingIntent previousNewsIntent = PendingIntent.getBroadcast(context, previousNewsRequestCode, intent5, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.img_left_arrow_news, previousNewsIntent);
        Intent intent6 = new Intent(context, AppWidgetProviderLarge.class);
        intent6.setAction("NEXT_NEWS");
        PendingIntent nextNewsIntent = PendingIntent.getBroadcast(context, nextNewsRequestCode, intent6, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.img_right_arrow_news, nextNewsIntent);
        ComponentName thisWidget = new ComponentName(context, AppWidgetProviderLarge.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Instruct the widget manager to update the widget
        manager.updateAppWidget(thisWidget, remoteViews);
    }

    /**
     * Renders the fixture at currentMatchIndex into the shared views, schedules the next refresh
     * alarm, wires the arrows and card tap, and pushes. If the fixture list is null or empty, or
     * the index is past its end, only the persist and the final push happen.
     */
    private static void updateMatchViews(Context context, MatchListController matchListController) {
        RemoteViews remoteViews = getRemoteViews(context);
        ComponentName thisWidget = new ComponentName(context, AppWidgetProviderLarge.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        SharedPreferences pref = context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        // The index is saved before any check, so the next load's callback can restore the
        // position even if nothing is drawn now.
        ed.putInt("currentIndex", currentMatchIndex);
        ed.apply();
        int matchIndex = currentMatchIndex;
        if (matchListController.getFixtures() != null && matchListController.getFixtures().size() > 0) {
            if (matchIndex < matchListController.getFixtures().size()) {
                // The arrow flags come from the position alone. For example, with 5 fixtures,
                // index 0 disables previous and index 4 disables next.
                previousDisabled = matchIndex == 0;
                nextDisabled = matchIndex == matchListController.getFixtures().size() - 1;
                FixtureController fixtureController = new FixtureController(matchListController.getFixtures().get(matchIndex));
                remoteViews.setTextViewText(R.id.tv_match_start_time, fixtureController.getDateRangeText());
                // Home Team
                if (BitmapCache.getInstance().get(fixtureController.getHomeTeamName()) == null) {
                    // Team names are drawn into bitmaps in the bundled font at size 40. They are
                    // cached by name, so each name is rendered only when the cache has no entry
                    // for it.
                    Bitmap bitmap = AppWidgetProviderMedium1.createTextBitmap(context,
                            fixtureController.getHomeTeamName(),
                            context.getResources().getColor(R.color.black),
                            40,
                            "fonts/BebasNeueBold.otf");
                    BitmapCache.getInstance().put(fixtureController.getHomeTeamName(), bitmap);
                }
                remoteViews.setImageViewBitmap(R.id.tv_home_team_name, BitmapCache.getInstance().get(fixtureController.getHomeTeamName()));
                // Away Team
                if (BitmapCache
                        .getInstance()
                        .get(fixtureController.getAwayTeamName()) == null) {
                    Bitmap bitmap = AppWidgetProviderMedium1.createTextBitmap(context,
                            fixtureController.getAwayTeamName(),
                            context.getResources().getColor(R.color.black),
                            40,
                            "fonts/BebasNeueBold.otf");
                    BitmapCache.getInstance().put(fixtureController.getAwayTeamName(), bitmap);
                }
                remoteViews.setImageViewBitmap(R.id.tv_away_team_name, BitmapCache.getInstance().get(fixtureController.getAwayTeamName()));
                // These builders become the accessibility descriptions of the two name images,
                // because the names are bitmaps and carry no text of their own. The parts are
                // joined without separators.
                StringBuilder homeTeamContDes = new StringBuilder();
                StringBuilder awayTeamContDes = new StringBuilder();
                homeTeamContDes.append(fixtureController.getCompetitionName());
                homeTeamContDes.append(fixtureController.getHomeTeamName());
                awayTeamContDes.append(fixtureController.getAwayTeamName());
                if (matchListController.getFixtures().get(matchIndex) != null) {
                    String homeScore = fixtureController.getHomeScore();
                    // Handles a score that carries its overs in parentheses, such as "245/6 (50)".
                    // The score becomes "245/6" and the overs become "50".
                    if (homeScore != null && homeScore.contains("(")) {
                        // Split the score from the overs given in parentheses
                        String homeTeamScore = homeScore.substring(0, homeScore.indexOf("(") - 1);
                        String homeTeamOvers = homeScore.substring(homeScore.indexOf("(") + 1, homeScore.indexOf(")"));
                        remoteViews.setTextViewText(R.id.tv_home_team_score, homeTeamScore);
                        remoteViews.setTextViewText(R.id.tv_home_team_overs, homeTeamOvers);
                        homeTeamContDes.append(homeTeamOvers);
                        homeTeamContDes.append(homeTeamScore);
                        // The away score is parsed only when the home score has overs, and its
                        // overs are split out only when it has them too.
                        String awayScore = fixtureController.getAwayScoreSummary();
                        if (awayScore != null && awayScore.contains("(")) {
                            String awayTeamScore = awayScore.substring(0, awayScore.indexOf("(") - 1);
                            String awayTeamOvers = awayScore.substring(awayScore.indexOf("(") + 1, awayScore.indexOf(")"));
                            remoteViews.setTextViewText(R.id.tv_away_team_score, awayTeamScore);
                            remoteViews.setTextViewText(R.id.tv_away_team_overs, awayTeamOvers);
                            awayTeamContDes.append(awayTeamScore + " ");
                            awayTeamContDes.append(awayTeamOvers);
                        } else {
                            // Without parentheses, the whole away score, possibly null, goes into
                            // the score field and the overs field is cleared.
                            remoteViews.setTextViewText(R.id.tv_away_team_score, awayScore);
                            remoteViews.setTextViewText(R.id.tv_away_team_overs, "");
                            awayTeamContDes.append(awayScore);
                        }
                    } else {
                        // A home score with no parentheses, or a null one, is shown as it is for
                        // both teams, with both overs fields blanked and nothing parsed.
                        String homeTeamScore = fixtureController.getHomeScore();
                        remoteViews.setTextViewText(R.id.tv_home_team_score, homeTeamScore);
                        remoteViews.setTextViewText(R.id.tv_home_team_overs, "");
                        homeTeamContDes.append(homeTeamScore);
                        String awayTeamScore = fixtureController.getAwayScoreSummary();
                        remoteViews.setTextViewText(R.id.tv_away_team_score, awayTeamScore);
                        remoteViews.setTextViewText(R.id.tv_away_team_overs, "");
                        awayTeamContDes.append(awayTeamScore);
                    }
                } else {
                    // When the fixture entry itself is null, all four score fields are cleared so
                    // values from a previously shown fixture do not remain.
                    remoteViews.setTextViewText(R.id.tv_home_team_score, "");
                    remoteViews.setTextViewText(R.id.tv_home_team_overs, "");
                    remoteViews.setTextViewText(R.id.tv_away_team_score, "");
                    remoteViews.setTextViewText(R.id.tv_away_team_overs, "");
                }
                remoteViews.setContentDescription(R.id.tv_home_team_name, homeTeamContDes);
                remoteViews.setContentDescription(R.id.tv_away_team_name, awayTeamContDes);
                remoteViews.setViewVisibility(R.id.tv_match_status, View.VISIBLE);
                String status = fixtureController.getStatus().name();
                // The status picks one of four styles. Any status containing "LIVE" in any case is
                // green, "inprogress" is blue and shown as "IN PROGRESS", "completed" is grey, and
                // anything else is the upcoming style. The summary text gets the same colour.
                if (status != null && status.toUpperCase(Locale.US).contains("LIVE")) {
                    remoteViews.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_live));
                    remoteViews.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_green_border);
                    remoteViews.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_live));
                    remoteViews.setTextViewText(R.id.tv_match_status, status);
                } else if (status != null && status.equalsIgnoreCase("inprogress")) {
                    remoteViews.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_inprogress));
                    remoteViews.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_blue_border);
                    remoteViews.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_inprogress));
                    remoteViews.setTextViewText(R.id.tv_match_status, "IN PROGRESS");
                } else if (status != null && status.equalsIgnoreCase("completed")) {
                    remoteViews.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_completed));
                    remoteViews.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_grey_border);
                    remoteViews.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_completed));
                    remoteViews.setTextViewText(R.id.tv_match_status, status);
                } else {
                    remoteViews.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_upcoming));
                    remoteViews.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_black_border);
                    remoteViews.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_upcoming));
                    remoteViews.setTextViewText(R.id.tv_match_status, status);
                }
                // Schedule the next update: two minutes while live, otherwise thirty minutes
                if (fixtureController.isLive()) {
                    // The alarm PendingIntent is built the same way on every call, so each set
                    // replaces the previous alarm instead of adding one. RTC does not wake a
                    // sleeping device, and 120000 ms is two minutes.
                    Intent intent = new Intent(context, UpdateServiceLarge.class);
                    PendingIntent pIntent = PendingIntent.getService(context, PendingIntent.FLAG_UPDATE_CURRENT, intent, 0);
                    if (pIntent != null) {
                        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        alarms.set(AlarmManager.RTC, System.currentTimeMillis() + 120000, pIntent);
                    }
                } else {
                    Intent intent = new Intent(context, UpdateServiceLarge.class);
                    PendingIntent pIntent = PendingIntent.getService(context, PendingIntent.FLAG_UPDATE_CURRENT, intent, 0);
                    if (pIntent != null) {
                        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        // AlarmManager.INTERVAL_HOUR / 2 is 1,800,000 ms, that is, thirty minutes
                        // until the next reload of a match that is not live.
                        alarms.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR / 2, pIntent);
                    }
                }
                remoteViews.setTextViewText(R.id.tv_match_summary, fixtureController.getResultText());
                // The codes 1, 2 and 3 pick the home logo, the away logo and the series logo. Each
                // call first resets its slot to the default shield and pushes.
                loadTeamImage(context, fixtureController.getHomeLogoUrl(), remoteViews, 1);
                loadTeamImage(context, fixtureController.getAwayLogoUrl(), remoteViews, 2);
                loadTeamImage(context, fixtureController.getCompetitionImageUrl(), remoteViews, 3);
                // An arrow at the end of the list gets the disabled image and a null click action,
                // so taps on it do nothing. Otherwise the broadcast is attached again, because an
                // earlier call may have removed it.
                if (nextDisabled) {
                    remoteViews.setImageViewResource(R.id.img_right_arrow, R.drawable.right_arrow_widget_disabled);
                    remoteViews.setOnClickPendingIntent(R.id.img_right_arrow, null);
                } else {
                    remoteViews.setImageViewResource(R.id.img_right_arrow, R.drawable.right_arrow_widget);
                    Intent intent4 = new Intent(context, AppWidgetProviderLarge.class);
                    intent4.setAction("NEXT");
                    PendingIntent nextMatchDetailIntent = PendingIntent.getBroadcast(context, nextRequestCode, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
                    remoteViews.setOnClickPendingIntent(R.id.img_right_arrow, nextMatchDetailIntent);
                }
                if (previousDisabled) {
                    remoteViews.setImageViewResource(R.id.img_left_arrow, R.drawable.left_arrow_widget_disabled);
                    remoteViews.setOnClickPendingIntent(R.id.img_left_arrow, null);
                } else {
                    remoteViews.setImageViewResource(R.id.img_left_arrow, R.drawable.left_arrow_widget);
                    Intent intent3 = new Intent(context, AppWidgetProviderLarge.class);
                    intent3.setAction("PREVIOUS");
                    PendingIntent previousMatchDetailIntent = PendingIntent.getBroadcast(context, previousRequestCode, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
                    remoteViews.setOnClickPendingIntent(R.id.img_left_arrow, previousMatchDetailIntent);
                }
                // The listen button appears only for a live fixture that has at least one
                // television stream. In every other case it is removed from the layout.
                if (fixtureController.isLive() && fixtureController.getTelevisionStreams() != null && fixtureController.getTelevisionStreams().size() > 0) {
                    remoteViews.setViewVisibility(R.id.btn_listen, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.btn_listen, View.GONE);
                }
                // The card tap carries the fixture's identifiers as extras. Since
                // FLAG_UPDATE_CURRENT keeps the same PendingIntent under detailRequestCode, the
                // extras always match the fixture currently shown.
                Intent matchDetailIntent = new Intent(context, AppWidgetProviderLarge.class);
                matchDetailIntent.setAction("match_detail");
                FixtureController fixtureController1 = new FixtureController(matchListController.getFixtures().get(matchIndex));
                matchDetailIntent.putExtra("competitionId", fixtureController1.getCompetitionId());
                matchDetailIntent.putExtra("fixtureId", fixtureController1.getFixtureId());
                matchDetailIntent.putExtra("name", fixtureController1.getFixtureName());
                // The "hasTheme" extra carries the result of isPlaceholder(), and
                // buildLaunchIntent passes it on under the same key.
                matchDetailIntent.putExtra("hasTheme", fixtureController1.isPlaceholder());
                PendingIntent matchDetailPendingIntent = PendingIntent.getBroadcast(context, detailRequestCode, matchDetailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.view_foreground, matchDetailPendingIntent);
            }
        }
        // Instruct the widget manager to update the widget
        manager.updateAppWidget(thisWidget, remoteViews);
    }

    /**
     * Pushes whatever state the given views hold. It is used by loadTeamImage, both before and
     * after an image arrives.
     */
    private static void pushUpdate(Context context, RemoteViews remoteView) {
        // Instruct the widget manager to update the widget
        AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, AppWidgetProviderLarge.class), remoteView);
    }

    /**
     * Maps a tap action to an activity intent. It opens MainActivity directly when it is running,
     * and SplashActivity otherwise, with the target passed in the "action" extra. An action
     * outside the four handled ones returns an ACTION_MAIN intent with no class set.
     */
    private Intent buildLaunchIntent(Intent intent,Context context) {
        boolean isMainActivityVisible = AppUtils.isActivityRunning(MainActivity.class);
        Intent intent1 = new Intent(Intent.ACTION_MAIN);
        if (intent.getAction().equals("VIEW_ALL")) {
            if (isMainActivityVisible) {
                intent1.setClass(context, MainActivity.class);
                intent1.putExtra("action", "show_match_list");
            } else {
                intent1.setClass(context, SplashActivity.class);
                intent1.putExtra("action", "show_match_list");
            }
        } else if (intent.getAction().equals("LISTEN")) {
            if (isMainActivityVisible) {
                intent1.setClass(context, MainActivity.class);
                intent1.putExtra("action", "listen_radio");
            } else {
                intent1.setClass(context, SplashActivity.class);
                intent1.putExtra("action", "listen_radio");
            }
        } else if (intent.getAction().equals("match_detail")) {
            // Copies the fixture extras written in updateMatchViews. hasTheme defaults to false
            // when the extra is missing.
            String competitionId = intent.getStringExtra("competitionId");
            String fixtureId = intent.getStringExtra("fixtureId");
            String name = intent.getStringExtra("name");
            boolean hasTheme = intent.getBooleanExtra("hasTheme", false);
            intent1.putExtra("competitionId", competitionId);
            intent1.putExtra("fixtureId", fixtureId);
            intent1.putExtra("name", name);
            intent1.putExtra("hasTheme", hasTheme);
            if (isMainActivityVisible) {
                intent1.setClass(context, MainActivity.class);
                intent1.putExtra("action", "match_detail");
            } else {
                intent1.setClass(context, SplashActivity.class);
                intent1.putExtra("action", "match_detail");
            }
        } else if (intent.getAction().equals("news_detail")) {
            String id = intent.getStringExtra("id");
            String title = intent.getStringExtra("title");
            String newsUrl = intent.getStringExtra("newsUrl");
            String imgUrl = intent.getStringExtra("imgUrl");
            String time = intent.getStringExtra("time");
            // Only the news target replaces ACTION_MAIN with its own action; the other three keep
            // ACTION_MAIN.
            intent1.setAction("news_detail");
            intent1.putExtra("id", id);
            intent1.putExtra("newsUrl", newsUrl);
            intent1.putExtra("title", title);
            intent1.putExtra("imgUrl", imgUrl);
            intent1.putExtra("time", time);
            if (isMainActivityVisible) {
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
     * Makes the three content sections visible and hides both news arrows. The arrows stay hidden
     * until updateNewsCard shows them for a non-empty feed.
     */
    private static void resetVisibility(Context context, RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.header_lay, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.lay_teams, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.layout_news, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.img_left_arrow_news, View.GONE);
        remoteViews.setViewVisibility(R.id.img_right_arrow_news, View.GONE);
    }
    /**
     * Sets the default for the slot picked by attribute, pushes, then requests the image and sets
     * and pushes it again when the bitmap arrives. Codes 1 to 3 are match logos, and any other
     * value is treated as the news thumbnail. An empty URL leaves the default in place.
     */
    private static void loadTeamImage(final Context mContext, String imgUrl, final RemoteViews remoteView, final int attribute) {
        // Defaults
        if (attribute == 1) {
            remoteView.setImageViewResource(R.id.img_home_team_logo, R.drawable.shield_default);
        } else if (attribute == 2) {
            remoteView.setImageViewResource(R.id.img_away_team_logo, R.drawable.shield_default);
        } else if (attribute == 3) {
            remoteView.setImageViewResource(R.id.img_series_logo, R.drawable.shield_default);
        } else {
            remoteView.setImageViewResource(R.id.img_news_thumbnail, R.color.grey);
        }
        //To avoid immediate previous image sticking current view issue
        pushUpdate(mContext, remoteView);
        // News thumbnails are requested at a fixed size
        final String mImageUrl = attribute == 4
                ? imgUrl + "?h=" + BitmapUtils.dpToPx(CricketApp.getAppContext(), 50F) + "&w=" + BitmapUtils.dpToPx(CricketApp.getAppContext(), 80F)
                : imgUrl;
        if (attribute == 4) {
            currentThumbnailUrl = mImageUrl;
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            // Volley can call onResponse right away with a cached bitmap, or with none, and again
            // once loading ends. A failed load is ignored, which leaves the default image in
            // place.
            CricketApp.getImageLoader().get(mImageUrl, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                    // A null bitmap, from the immediate callback, is skipped. A thumbnail counts
                    // only if its URL still equals currentThumbnailUrl.
                    if (imageContainer.getBitmap() != null && (attribute != 4 || mImageUrl.equals(currentThumbnailUrl))) {
                        AppLogger.debug("AppWidgetProviderLarge", "onResponse" + imageContainer);
                        Bitmap bitmap = imageContainer.getBitmap();
                        if (attribute == 1) {
                            remoteView.setImageViewBitmap(R.id.img_home_team_logo, bitmap);
                        } else if (attribute == 2) {
                            remoteView.setImageViewBitmap(R.id.img_away_team_logo, bitmap);
                        } else if (attribute == 3) {
                            remoteView.setImageViewBitmap(R.id.img_series_logo, bitmap);
                        } else {
                            remoteView.setImageViewBitmap(R.id.img_news_thumbnail, bitmap);
                        }
                        pushUpdate(mContext, remoteView);
                    }
                }
            });
        }
    }

    /**
     * Shows or hides the error overlay and pushes. Hiding uses INVISIBLE, so the overlay keeps its
     * space in the layout, and the old error text is left as it is.
     */
    private static void showError(Context context, boolean isVisible, String errorTxt) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, AppWidgetProviderLarge.class);
        RemoteViews remoteViews = getRemoteViews(context);
        if (isVisible) {
            remoteViews.setViewVisibility(R.id.layout_error, View.VISIBLE);
            remoteViews.setTextViewText(R.id.tv_widget_error, errorTxt);
            // Instruct the widget manager to update the widget
            manager.updateAppWidget(thisWidget, remoteViews);
        } else {
            remoteViews.setViewVisibility(R.id.layout_error, View.INVISIBLE);
            manager.updateAppWidget(thisWidget, remoteViews);
        }
    }

    /**
     * Shows or hides the progress overlay in the shared views and pushes at once, so the spinner
     * state appears without waiting for data.
     */
    private static void showProgress(Context context, boolean isVisible) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, AppWidgetProviderLarge.class);
        RemoteViews remoteViews = getRemoteViews(context);
        if (isVisible) {
            remoteViews.setViewVisibility(R.id.layout_progress, View.VISIBLE);
            manager.updateAppWidget(thisWidget, remoteViews);
        } else {
            remoteViews.setViewVisibility(R.id.layout_progress, View.INVISIBLE);
            manager.updateAppWidget(thisWidget, remoteViews);
        }

    }

    /**
     * Started for every widget command. It keeps its controllers between commands while the
     * service instance lives, so only the first command, or one after the service is recreated,
     * triggers a full load before the action runs.
     */
    public static class UpdateServiceLarge extends Service {
        private MatchListController matchListController;
        private NewsController newsController;
        private boolean hasPendingAction;
        private String pendingAction = null;
        /**
         * In this lambda, this is the service itself. A match load error hides the spinner and
         * shows the error's message.
         */
        private ErrorCallback matchUpdateListener = error -> {
            showProgress(this, false);
            showError(this, true, error.getMessage());
        };
        /**
         * Runs after fixtures load. It restores the saved position, renders the match card, clears
         * the spinner and error, then runs any action queued by onStartCommand.
         */
        private ControllerCallback dataLoadedListener = new ControllerCallback() {
            @Override
            public void onSuccess() {
                if (matchListController == null) {
                    showProgress(UpdateServiceLarge.this, false);
                    return;
                }
                SharedPreferences pref = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
                int storedIndex = pref.getInt("currentIndex", -1);
                // -1 means no index has been stored yet. The controller's default fixture is used
                // and persisted, so later loads keep the same fixture. A stored index past the end
                // of a shorter list falls back to the default too.
                if (storedIndex == -1 || storedIndex >= matchListController.getFixtures().size()) {//If user doesn't select previous or next button
                    currentMatchIndex = matchListController.getDefaultIndex();
                    SharedPreferences.Editor ed = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE).edit();
                    ed.putInt("currentIndex", currentMatchIndex);
                    ed.apply();
                }else{//If user select previous or next button
                    currentMatchIndex=storedIndex;
                }
                AppWidgetProviderLarge.updateMatchViews(UpdateServiceLarge.this, matchListController);
                showProgress(UpdateServiceLarge.this, false);
                showError(UpdateServiceLarge.this, false, "");
                // The flag is cleared before the action runs, so handleAction takes its default
                // branch. A null pending action becomes the text "null" and takes that branch too.
                if (hasPendingAction) {
                    hasPendingAction = false;
                    handleAction(pendingAction + "");
                }
            }
        };


        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Update views
            refreshWidget(this);
            hasPendingAction = false;
            pendingAction = null;
            // Until both controllers exist, the action cannot be applied. It is stored and
            // replayed by dataLoadedListener, and showDefault creates the controllers and starts
            // the loads.
            if (matchListController == null || newsController == null) {
                // Run the action once the data has loaded
                hasPendingAction = true;
                pendingAction = intent.getAction();
                showDefault();
            } else {
                // Concatenating with "" turns a null action into "null", so the equals checks in
                // handleAction never receive null.
                handleAction(intent.getAction() + "");
            }
            return START_NOT_STICKY;
        }

        /**
         * Routes an action to the matching navigation method. Anything else reloads through
         * showDefault, unless an action is still waiting for the load.
         */
        private void handleAction(String action) {
            if (action.equals("NEXT")) {
                showNextMatch(UpdateServiceLarge.this);
            } else if (action.equals("PREVIOUS")) {
                showPreviousMatch(UpdateServiceLarge.this);
            } else if (action.equals("NEXT_NEWS")) {
                showNextNews(UpdateServiceLarge.this);
            } else if (action.equals("PREVIOUS_NEWS")) {
                showPreviousNews(UpdateServiceLarge.this);
            } else {
                if (!hasPendingAction) {
                    showDefault();
                }
            }
            pendingAction = null;
        }
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        /**
         * Moves forward only while a later fixture exists. At the last one the index stays, and
         * the card is still drawn again.
         */
        private void showNextMatch(Context context) {
            if (matchListController != null) {
                // For example, with 5 fixtures, index 3 moves to 4 and sets nextDisabled; index 4
                // stays at 4.
                if (currentMatchIndex < matchListController.getFixtures().size() - 1) {
                    currentMatchIndex = currentMatchIndex + 1;
                    previousDisabled = false;
                    if (currentMatchIndex == matchListController.getFixtures().size() - 1) {
                        nextDisabled = true;
                        AppLogger.debug("AppWidgetProviderLarge", "No next matches available");
                    }
                }
                AppWidgetProviderLarge.updateMatchViews(context, matchListController);
            }
        }

        private void showPreviousMatch(Context context) {
            if (matchListController != null) {
                // The index never goes below 0. At 0 the card is drawn again unchanged, with its
                // left arrow disabled.
                if (currentMatchIndex >= 1) {
                    currentMatchIndex = currentMatchIndex - 1;
                    nextDisabled = false;
                    if (currentMatchIndex == 0) {
                        previousDisabled = true;
                    }
                }
                AppWidgetProviderLarge.updateMatchViews(context, matchListController);
            }
        }

        /**
         * Shows the spinner, clears any error, hides the news arrows until the news card shows
         * them, starts both loads, then pushes the current views.
         */
        private void showDefault() {
            showProgress(this, true);
            showError(this, false, "");
            resetVisibility(this, getRemoteViews(this));
            // buildRemoteViews starts both loads and returns the shared instance. The push that
            // follows shows the spinner and the reset sections before the data arrives.
            RemoteViews remoteViews = buildRemoteViews(this);
            ComponentName thisWidget = new ComponentName(this, AppWidgetProviderLarge.class);
            // Instruct the widget manager to update the widget
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            manager.updateAppWidget(thisWidget, remoteViews);
        }

        /**
         * Same rule as the match arrows: stop at 0, then redraw. updateNewsCard works out the
         * flags again from the index and the item count.
         */
        private void showPreviousNews(Context context) {
            if (newsController != null) {
                if (currentNewsIndex >= 1) {
                    currentNewsIndex = currentNewsIndex - 1;
                    nextNewsDisabled = false;
                    if (currentNewsIndex == 0) {
                        previousNewsDisabled = true;
                    }
                }
                updateNewsCard(context);
            }
        }

        private void showNextNews(Context context) {
            if (newsController != null) {
                // Advances only while a later item exists. For example, with 10 items, index 8
                // moves to 9, and index 9 stays at 9.
                if (currentNewsIndex < newsController.getNewsFeed().getItems().size() - 1) {
                    currentNewsIndex = currentNewsIndex + 1;
                    previousNewsDisabled = false;
                    if (currentNewsIndex == newsController.getNewsFeed().getItems().size() - 1) {
                        nextNewsDisabled = true;
                    }
                }
                updateNewsCard(context);
            }
        }

        /**
         * Creates a new MatchListController on every call, so each reload fetches fixtures again.
         * The NewsController is created once and refreshed on later calls.
         */
        public RemoteViews buildRemoteViews(Context context) {
            RemoteViews remoteViews = getRemoteViews(context);
            // init matches controller and refresh
            matchListController = new MatchListController(this, dataLoadedListener, matchUpdateListener);
            matchListController.load(this);
            if (newsController == null) {
                AppDataManager.getInstance().init();
                // The news success callback restores the saved news position before drawing. The
                // two later callbacks do nothing, so a news error changes nothing on screen.
                newsController = new NewsController(this, () -> {
                    if (newsController == null) {
                        return;
                    }
                    SharedPreferences pref = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
                    int newsNowIndex = pref.getInt("currentNewsIndex", -1);
                    // When nothing is stored, 0 is saved and currentNewsIndex keeps its value in
                    // memory instead of being set from the preferences.
                    if (newsNowIndex == -1) {//If user doesn't select previous or next button
                        SharedPreferences.Editor ed = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE).edit();
                        ed.putInt("currentNewsIndex", 0);
                        ed.apply();
                    }else{//If user select previous or next button
                        currentNewsIndex=newsNowIndex;
                    }
                    updateNewsCard(UpdateServiceLarge.this);
                }, error -> {
                }, () -> {
                });
                newsController.load(this);
            } else {
                newsController.refresh();
            }
            return remoteViews;
        }

        /**
         * Draws the news item at currentNewsIndex into the shared views: title, recent time,
         * arrows, card tap and thumbnail. It then pushes. With no items, only the push happens and
         * the news arrows keep their previous state.
         */
        private void updateNewsCard(Context context) {
            RemoteViews remoteViews = getRemoteViews(context);
            ComponentName thisWidget = new ComponentName(context, AppWidgetProviderLarge.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            SharedPreferences pref = context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = pref.edit();
            // The index is saved before the clamp below, so a clamped value reaches the
            // preferences only on the next call.
            ed.putInt("currentNewsIndex", currentNewsIndex);
            ed.apply();
            if (newsController.getNewsFeed().getItems() != null && newsController.getNewsFeed().getItems().size() > 0) {
                // For example, an index of 12 against 10 items becomes 9, so the get calls below
                // stay in range.
                if (currentNewsIndex >= newsController.getNewsFeed().getItems().size()) {
                    currentNewsIndex = newsController.getNewsFeed().getItems().size() - 1;
                }
                previousNewsDisabled = currentNewsIndex == 0;
                nextNewsDisabled = currentNewsIndex == newsController.getNewsFeed().getItems().size() - 1;
                remoteViews.setTextViewText(R.id.tv_news_summary, ((NewsItem) newsController.getNewsFeed().getItems().get(currentNewsIndex)).getTitle());
                String newsPublishedDate=((NewsItem) newsController.getNewsFeed().getItems().get(currentNewsIndex)).getTime();
                // The relative time is shown only for items published less than 4 hours ago. Older
                // items hide the view, but their text is still set on the next line.
                if(AppUtils.getHoursSince(newsPublishedDate)<4){
                    remoteViews.setViewVisibility(R.id.tv_news_time,View.VISIBLE);
                    remoteViews.setTextViewText(R.id.tv_news_time, AppUtils.getRelativeTime(newsPublishedDate));
                }else{
                    remoteViews.setViewVisibility(R.id.tv_news_time,View.INVISIBLE);
                }
                remoteViews.setTextViewText(R.id.tv_news_time, AppUtils.getRelativeTime(((NewsItem) newsController.getNewsFeed().getItems().get(currentNewsIndex)).getTime()));
                // The arrows are shown here because resetVisibility hides them on every full
                // reload.
                remoteViews.setViewVisibility(R.id.img_left_arrow_news, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.img_right_arrow_news, View.VISIBLE);
                if (nextNewsDisabled) {
                    remoteViews.setImageViewResource(R.id.img_right_arrow_news, R.drawable.right_arrow_widget_disabled);
                    remoteViews.setOnClickPendingIntent(R.id.img_right_arrow_news, null);
                } else {
                    remoteViews.setImageViewResource(R.id.img_right_arrow_news, R.drawable.right_arrow_widget);
                    Intent intent4 = new Intent(context, AppWidgetProviderLarge.class);
                    intent4.setAction("NEXT_NEWS");
                    PendingIntent nextNewsIntent = PendingIntent.getBroadcast(context, nextNewsRequestCode, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
                    remoteViews.setOnClickPendingIntent(R.id.img_right_arrow_news, nextNewsIntent);
                }
                if (previousNewsDisabled) {
                    remoteViews.setImageViewResource(R.id.img_left_arrow_news, R.drawable.left_arrow_widget_disabled);
                    remoteViews.setOnClickPendingIntent(R.id.img_left_arrow_news, null);
                } else {
                    remoteViews.setImageViewResource(R.id.img_left_arrow_news, R.drawable.left_arrow_widget);
                    Intent intent3 = new Intent(context, AppWidgetProviderLarge.class);
                    intent3.setAction("PREVIOUS_NEWS");
                    PendingIntent previousNewsIntent = PendingIntent.getBroadcast(context, previousNewsRequestCode, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
                    remoteViews.setOnClickPendingIntent(R.id.img_left_arrow_news, previousNewsIntent);
                }
                if (newsController.getNewsFeed().getItems() != null) {
                    // The card tap carries the item's fields, which buildLaunchIntent copies into
                    // the news_detail launch intent.
                    NewsItem newsItem = (NewsItem) newsController.getNewsFeed().getItems().get(currentNewsIndex);
                    Intent newsDetailintent = new Intent(context, AppWidgetProviderLarge.class);
                    newsDetailintent.setAction("news_detail");
                    newsDetailintent.putExtra("id", newsItem.getId());
                    newsDetailintent.putExtra("newsUrl", newsItem.getUrl());
                    newsDetailintent.putExtra("title", newsItem.getTitle());
                    newsDetailintent.putExtra("imgUrl", newsItem.getThumbnailUrl());
                    newsDetailintent.putExtra("time", newsItem.getTime());
                    PendingIntent newsDetailPendingIntent = PendingIntent.getBroadcast(context, newsDetailRequestCode, newsDetailintent, PendingIntent.FLAG_UPDATE_CURRENT);
                    remoteViews.setOnClickPendingIntent(R.id.view_foreground_news, newsDetailPendingIntent);
                }
                // Code 4 selects the thumbnail slot and records the sized URL, so only the
                // response for this item may replace the image.
                loadTeamImage(context, ((NewsItem) newsController.getNewsFeed().getItems().get(currentNewsIndex)).getThumbnailUrl(), remoteViews, 4);
            }
            manager.updateAppWidget(thisWidget, remoteViews);
        }
    }
}

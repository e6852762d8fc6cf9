/*
 * Drives a home-screen widget that shows one cricket fixture at a time from a loaded match list,
 * with arrows to step through it. Button broadcasts and system updates arrive at onReceive or
 * onUpdate, which start UpdateServiceMedium2. On its first start the service loads the list
 * through MatchListController and then moves or reloads according to the intent's action. Static
 * fields hold the shared RemoteViews, the current index and the first/last flags, so the provider,
 * the service and its callbacks all read and write the same state. updateViews renders the chosen
 * fixture, saves the index, schedules the next refresh alarm and pushes the views, and
 * buildLaunchIntent turns taps that open the app into activity launches.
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
import au.com.belnebex.components.home.controller.FixtureController;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.SplashActivity;
import au.com.belnebex.util.BitmapUtils;
import au.com.belnebex.util.AppUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.Locale;

/**
 * Suppresses the lint check on SharedPreferences editors for the whole class; the editors shown
 * here finish with apply.
 */
@SuppressLint("CommitPrefEdits")
public class AppWidgetProviderMedium2 extends BaseWidgetProvider {

    /**
     * Position of the shown fixture in the loader's list. It is static, so it lasts across service
     * starts while the process lives. updateViews also writes it to "widget_prefs" under
     * "currentIndexWidgetMedium2", so onSuccess can restore it after a fresh load.
     */
    private static int currentIndex = 0;
    /**
     * One RemoteViews instance, started anew by bindClickIntents at each service start, that every
     * helper mutates and pushes. Settings made by earlier calls, such as arrow state, logos and
     * visibility, therefore carry into later updates unless they are overwritten.
     */
    private static RemoteViews cachedViews;
    /**
     * Set by onSuccess from the list bounds and changed one step at a time by moveNext and
     * movePrevious. updateViews reads both flags to grey out an arrow and remove its click intent.
     */
    private static boolean atFirstIndex = false;
    private static boolean atLastIndex = false;

    /**
     * Does the widget's loading and navigation. Each start carries the action of the broadcast
     * that caused it. The first start, while no loader exists, queues that action and replays it
     * once the list has loaded.
     */
    public static class UpdateServiceMedium2 extends Service {

        /**
         * Action of the start that triggered the first load, kept so onSuccess can replay it; null
         * for starts made without an action.
         */
        private String pendingAction = null;

        /**
         * On load failure, hides the spinner and shows the error panel with the exception's
         * message. fixtureLoader stays set, so later starts go through handleAction, where NEXT
         * and PREVIOUS use whatever list it holds and any other action reloads.
         */
        private ErrorCallback errorListener = (e) -> {
            AppWidgetProviderMedium2.showProgress(UpdateServiceMedium2.this, false);
            AppWidgetProviderMedium2.showError(UpdateServiceMedium2.this, true, e.getMessage());
        };

        /**
         * Called when the loader finishes. It restores or seeds the index, sets the arrow flags
         * from the list bounds, renders, hides progress and error, and finally replays an action
         * queued by the first start.
         */
        private ControllerCallback loadListener = new ControllerCallback() {
            @Override
            public void onSuccess() {
                // With no loader there is nothing to render, so only the spinner is hidden.
                if (fixtureLoader == null) {
                    AppWidgetProviderMedium2.showProgress(UpdateServiceMedium2.this, false);
                    return;
                }

                // -1 marks "no saved index". On first load, or when the saved index is past the end
                // of a shorter list, the loader's default index is stored, so later loads restore
                // the user's position instead.
                int temp = getSharedPreferences("widget_prefs", MODE_PRIVATE).getInt("currentIndexWidgetMedium2", -1);
                // Example: a saved index of 7 against a list that now has 5 fixtures fails 7 < 5,
                // so the default index replaces it and is saved.
                if (temp == -1 || temp >= fixtureLoader.getFixtures().size()) {
                    currentIndex = fixtureLoader.getDefaultIndex();
                    SharedPreferences.Editor editor = getSharedPreferences("widget_prefs", MODE_PRIVATE).edit();
                    editor.putInt("currentIndexWidgetMedium2", currentIndex);
                    editor.apply();

                } else {
                    currentIndex = temp;
                }
                // Example: with 5 fixtures and index 4, atLastIndex is true because 4 >= 5 - 1.
                // With a single fixture both flags are true and both arrows are disabled.
                atFirstIndex = currentIndex == 0;
                atLastIndex = fixtureLoader.getFixtures() != null && currentIndex >= fixtureLoader.getFixtures().size() - 1;

                AppWidgetProviderMedium2.updateViews(UpdateServiceMedium2.this, fixtureLoader);
                AppWidgetProviderMedium2.showProgress(UpdateServiceMedium2.this, false);
                AppWidgetProviderMedium2.showError(UpdateServiceMedium2.this, false, "");

                // The flag is cleared before handleAction runs. A queued NEXT or PREVIOUS moves
                // once. Any other queued action, including the "null" string made from a missing
                // action, reaches loadFixtures and starts one more load; that load's onSuccess
                // finds the flag false and stops.
                if (pendingRefresh) {
                    pendingRefresh = false;
                    handleAction("" + pendingAction);
                }
            }
        };

        /**
         * Created by buildViews. While it is null, onStartCommand treats the start as the first
         * one and queues the action.
         */
        private MatchListController fixtureLoader;
        /**
         * True from the first-start load request until its onSuccess runs. handleAction checks it
         * so that it does not start a second load while that one is still waiting.
         */
        private boolean pendingRefresh;

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            bindClickIntents(this);
            pendingRefresh = false;
            pendingAction = null;
            // No loader means no list yet: the action is queued and the load starts, and onSuccess
            // replays the action later.
            if (fixtureLoader == null) {
                pendingRefresh = true;
                pendingAction = intent.getAction();
                loadFixtures();
                return Service.START_NOT_STICKY;
            }
            // Concatenating with "" turns a null action, as sent by REFRESH, onUpdate and the
            // refresh alarm, into the string "null", which handleAction treats as a reload.
            handleAction("" + intent.getAction());
            return Service.START_NOT_STICKY;
        }

        /**
         * Advances by one unless already at the last fixture, setting atLastIndex on arrival. It
         * re-renders either way. Example: with 3 fixtures, index 1 becomes 2 and atLastIndex
         * becomes true; a further NEXT leaves it at 2.
         */
        private void moveNext(Context context) {
            if (fixtureLoader != null) {
                if (currentIndex < fixtureLoader.getFixtures().size() - 1) {
                    currentIndex++;
                    AppWidgetProviderMedium2.atFirstIndex = false;
                    if (currentIndex == fixtureLoader.getFixtures().size() - 1) {
                        atLastIndex = true;
                    }
                }
                AppWidgetProviderMedium2.updateViews(context, fixtureLoader);
            }
        }

        /**
         * Mirror of moveNext. Example: index 1 becomes 0 and atFirstIndex becomes true; at 0 the
         * index stays put but the widget is still re-rendered.
         */
        private void movePrevious(Context context) {
            if (fixtureLoader != null) {
                if (currentIndex >= 1) {
                    currentIndex--;
                    AppWidgetProviderMedium2.atLastIndex = false;
                    if (currentIndex == 0) {
                        atFirstIndex = true;
                    }
                }

                AppWidgetProviderMedium2.updateViews(context, fixtureLoader);
            }
        }

        /**
         * NEXT and PREVIOUS navigate the list the loader already holds. Every other string,
         * including "null" and the news actions, starts a reload unless the first load is still
         * waiting.
         */
        private void handleAction(String action) {
            if (action.equals("NEXT")) {
                moveNext(this);
            } else if (action.equals("PREVIOUS")) {
                movePrevious(this);
            } else if (!pendingRefresh) {
                loadFixtures();
            }

            // Clears any queued action so a later onSuccess cannot replay it.
            pendingAction = null;
        }

        /**
         * Shows the spinner and hides the error panel, then starts a new load through buildViews
         * and pushes the shared views. The result arrives later through loadListener or
         * errorListener.
         */
        private void loadFixtures() {
            AppWidgetProviderMedium2.showProgress(this, true);
            AppWidgetProviderMedium2.showError(UpdateServiceMedium2.this, false, "");

            ComponentName widgetCN = new ComponentName(this, AppWidgetProviderMedium2.class);
            RemoteViews views = buildViews(this);
            AppWidgetManager.getInstance(this)
                    .updateAppWidget(widgetCN, views);
        }

        /**
         * Replaces fixtureLoader on every call and starts its load. It returns the shared views as
         * they are; the load fills nothing in before returning.
         */
        public RemoteViews buildViews(Context context) {
            RemoteViews view = AppWidgetProviderMedium2.getViews(context);
            fixtureLoader = new MatchListController(this, loadListener, errorListener);
            fixtureLoader.load(this);
            return view;
        }
    }

    /**
     * Toggles the error panel on the shared views and pushes them. INVISIBLE keeps the panel's
     * layout space. Because cachedViews is mutated, the setting carries into later pushes until
     * bindClickIntents rebuilds it.
     */
    private static void showError(Context context, boolean shouldShow, String message) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName widgetManager = new ComponentName(context, AppWidgetProviderMedium2.class);
        RemoteViews views = AppWidgetProviderMedium2.getViews(context);
        if (shouldShow) {
            views.setViewVisibility(R.id.layout_error, View.VISIBLE);
            views.setTextViewText(R.id.tv_widget_error, message);
            manager.updateAppWidget(widgetManager, views);
        } else {
            views.setViewVisibility(R.id.layout_error, View.INVISIBLE);
            manager.updateAppWidget(widgetManager, views);
        }
    }

    /**
     * Same pattern as showError, for the progress overlay. The visibility set here persists on the
     * shared views in the same way.
     */
    private static void showProgress(Context context, boolean shouldShow) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName widgetManager = new ComponentName(context, AppWidgetProviderMedium2.class);
        RemoteViews views = AppWidgetProviderMedium2.getViews(context);
        if (shouldShow) {
            views.setViewVisibility(R.id.layout_progress, View.VISIBLE);
            manager.updateAppWidget(widgetManager, views);
        } else {
            views.setViewVisibility(R.id.layout_progress, View.INVISIBLE);
            manager.updateAppWidget(widgetManager, views);
        }
    }

    /**
     * Only changes the given views. bindClickIntents, its caller, pushes them.
     */
    private static void showContent(Context context, RemoteViews views) {
        views.setViewVisibility(R.id.header_lay, View.VISIBLE);
        views.setViewVisibility(R.id.lay_teams, View.VISIBLE);
    }

    /**
     * The framework calls onDisabled when the last instance of this widget is removed, so the
     * pending refresh alarm is dropped.
     */
    @Override
    public void onDisabled(Context ctxt) {
        super.onDisabled(ctxt);
        Intent updateServiceIntent = new Intent(ctxt,
                UpdateServiceMedium2.class);
        // Cancels the pending update alarm for the service, built here with the same request code
        // and flags that updateViews uses.
        PendingIntent pendingUpdateIntent = PendingIntent.getService(
                ctxt, PendingIntent.FLAG_UPDATE_CURRENT, updateServiceIntent, 0);
        ((AlarmManager) ctxt.getSystemService(Context.ALARM_SERVICE))
                .cancel(pendingUpdateIntent);
        super.onDisabled(ctxt);
    }

    /**
     * Routes widget broadcasts. Navigation and refresh go to the service, and taps that open the
     * app become activity launches.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // REFRESH and a resize or options change start the service with no action, which it
        // handles as a reload.
        if (intent.getAction() != null && (intent.getAction().equals("REFRESH") || intent.getAction().equals(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED))) {
            context.startService(new Intent(context, UpdateServiceMedium2.class));

        } else if (intent.getAction() != null && intent.getAction().equals("PREVIOUS")) {
            // Copies the action onto the service intent so that handleAction can move through the
            // list.
            Intent intent1 = new Intent(context, UpdateServiceMedium2.class);
            intent1.setAction(intent.getAction());
            context.startService(intent1);

        } else if (intent.getAction() != null && intent.getAction().equals("NEXT")) {
            Intent intent1 = new Intent(context, UpdateServiceMedium2.class);
            intent1.setAction(intent.getAction());
            context.startService(intent1);

        } else if (intent.getAction() != null && intent.getAction().equals("PREVIOUS_NEWS")) {
            // The news actions are forwarded the same way. handleAction has no case for them, so
            // they reach its reload path.
            Intent intent1 = new Intent(context, UpdateServiceMedium2.class);
            intent1.setAction(intent.getAction());
            context.startService(intent1);

        } else if (intent.getAction() != null && intent.getAction().equals("NEXT_NEWS")) {
            Intent intent1 = new Intent(context, UpdateServiceMedium2.class);
            intent1.setAction(intent.getAction());
            context.startService(intent1);

        } else if ((intent.getAction() != null && intent.getAction().equals("VIEW_ALL")) || intent.getAction().equals("LISTEN")) {
            Intent notificationIntent = buildLaunchIntent(intent, context);
            if (notificationIntent != null) {
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(notificationIntent);
        } else if (intent.getAction() != null) {
            // VIEW_ALL and LISTEN are caught by the branch above, so the detail actions are the
            // ones that open the app from here.
            if ((intent.getAction().equals("VIEW_ALL")) || intent.getAction().equals("LISTEN") || intent.getAction().equals("match_detail") || intent.getAction().equals("news_detail")) {
                Intent notificationIntent = buildLaunchIntent(intent, context);
                if (notificationIntent != null) {
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(notificationIntent);
            }
        }
    }

    /**
     * System updates and newly added widgets start the service with no action, which triggers a
     * reload.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        context.startService(new Intent(context, UpdateServiceMedium2.class));
    }

    /**
     * Lazily creates the single views object and returns it on every later call until
     * bindClickIntents clears it.
     */
    private static RemoteViews getViews(Context context) {
        if (cachedViews == null) {
            cachedViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget_medium2);
        }
        return cachedViews;
    }

    /**
     * Discards the cached views and builds new ones, binding each button to a broadcast back to
     * this provider. Every PendingIntent uses request code 0, but each intent has a different
     * action, so the system keeps them as separate PendingIntents. The new views are pushed at
     * once.
     */
    private static void bindClickIntents(Context context) {
        cachedViews = null;
        RemoteViews view = getViews(context);
        showContent(context, view);

        Intent clickIntent1 = new Intent(context,
                AppWidgetProviderMedium2.class);
        clickIntent1.setAction("REFRESH");

        view.setOnClickPendingIntent(R.id.img_refresh_widget, PendingIntent.getBroadcast(context, 0, clickIntent1, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent clickIntent2 = new Intent(context,
                AppWidgetProviderMedium2.class);
        clickIntent2.setAction("VIEW_ALL");

        view.setOnClickPendingIntent(R.id.btn_view_all, PendingIntent.getBroadcast(context, 0, clickIntent2, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent clickIntent8 = new Intent(context, AppWidgetProviderMedium2.class);
        clickIntent8.setAction("LISTEN");
        view.setOnClickPendingIntent(R.id.btn_listen, PendingIntent.getBroadcast(context, 0, clickIntent8, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent clickIntent3 = new Intent(context, AppWidgetProviderMedium2.class);
        clickIntent3.setAction("PREVIOUS");

        view.setOnClickPendingIntent(R.id.img_left_arrow, PendingIntent.getBroadcast(context, 0, clickIntent3, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent clickIntent4 = new Intent(context, AppWidgetProviderMedium2.class);
        clickIntent4.setAction("NEXT");

        view.setOnClickPendingIntent(R.id.img_right_arrow, PendingIntent.getBroadcast(context, 0, clickIntent4, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent clickIntent3_news = new Intent(context, AppWidgetProviderMedium2.class);
        clickIntent3_news.setAction("PREVIOUS_NEWS");

        view.setOnClickPendingIntent(R.id.img_left_arrow_news, PendingIntent.getBroadcast(context, 0, clickIntent3_news, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent clickIntent4_news = new Intent(context, AppWidgetProviderMedium2.class);
        clickIntent4_news.setAction("NEXT_NEWS");

        view.setOnClickPendingIntent(R.id.img_right_arrow_news, PendingIntent.getBroadcast(context, 0, clickIntent4_news, PendingIntent.FLAG_UPDATE_CURRENT));

        ComponentName widgetCN = new ComponentName(context, AppWidgetProviderMedium2.class);
        AppWidgetManager.getInstance(context).updateAppWidget(widgetCN, view);
    }

    /**
     * Saves the index, renders the fixture at currentIndex when it is within the list, and always
     * pushes the shared views at the end. For a missing or empty list, or an index past the end,
     * it only pushes what is already set.
     */
    private static void updateViews(final Context context, MatchListController loader) {
        RemoteViews view = getViews(context);

        ComponentName widgetCN = new ComponentName(context, AppWidgetProviderMedium2.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        SharedPreferences.Editor editor = context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE).edit();
        editor.putInt("currentIndexWidgetMedium2", currentIndex);
        editor.apply();
        int loading = currentIndex;
        if (loader.getFixtures() != null && loader.getFixtures().size() > 0 && loading < loader.getFixtures().size()) {
            // Wraps the fixture for this render. Every text, logo, status and link below is read
            // from it.
            FixtureController controller = new FixtureController(loader.getFixtures().get(loading));

            view.setTextViewText(R.id.tv_match_start_time, controller.getDateRangeText());
            // Team short names are drawn as bitmaps in the bundled Bebas Neue font at size 35 by
            // AppWidgetProviderMedium1.createTextBitmap. BitmapCache holds each one by name, so
            // each name is drawn once and reused on later renders.
            if (BitmapCache.getInstance().get(controller.getHomeShortName()) == null) {
                BitmapCache.getInstance().put(controller.getHomeShortName(), AppWidgetProviderMedium1.createTextBitmap(context, controller.getHomeShortName(), context.getResources().getColor(R.color.black), 35, "fonts/BebasNeueBold.otf"));
            }

            view.setImageViewBitmap(R.id.tv_home_team_name, BitmapCache.getInstance().get(controller.getHomeShortName()));

            if (BitmapCache.getInstance().get(controller.getAwayShortName()) == null) {
                BitmapCache.getInstance().put(controller.getAwayShortName(), AppWidgetProviderMedium1.createTextBitmap(context, controller.getAwayShortName(), context.getResources().getColor(R.color.black), 35, "fonts/BebasNeueBold.otf"));
            }
            view.setImageViewBitmap(R.id.tv_away_team_name, BitmapCache.getInstance().get(controller.getAwayShortName()));

            // These builders become the accessibility descriptions of the two team-name images.
            // The home one starts with the competition name and short name, and its parts are
            // joined with no separators.
            StringBuilder homeContent = new StringBuilder();
            StringBuilder awayContent = new StringBuilder();

            homeContent.append(controller.getCompetitionName());
            homeContent.append(controller.getHomeShortName());

            awayContent.append(controller.getAwayShortName());

            String mainText;
            String superText;
            if (loader.getFixtures().get(loading) != null) {

                String homeScore = controller.getHomeScore();

                // Splits "runs (overs)". Example: "245/6 (48.2)" has "(" at 6, so the main text is
                // substring(0, 5) = "245/6", dropping the space before it, and the super text is
                // substring(7, 11) = "48.2". The split needs one character before "(" and a ")"
                // after it.
                if (homeScore != null && homeScore.contains("(")) {
                    mainText = homeScore.substring(0, homeScore.indexOf("(") - 1);
                    superText = homeScore.substring(homeScore.indexOf("(") + 1, homeScore.indexOf(")"));
                    view.setTextViewText(R.id.tv_home_team_score, mainText);
                    view.setTextViewText(R.id.tv_home_team_overs, superText);
                    homeContent.append(superText);
                    homeContent.append(mainText);

                    // The variable is reused for the away summary, which is parsed only when the
                    // home score contained "(".
                    homeScore = controller.getAwayScoreSummary();

                    // The away summary is parsed with the same "runs (overs)" rule. A summary
                    // without both parentheses is shown as plain text.
                    if (homeScore != null && homeScore.indexOf("(") > 0 && homeScore.indexOf(")") > homeScore.indexOf("(")) {
                        mainText = homeScore.substring(0, homeScore.indexOf("(") - 1);
                        superText = homeScore.substring(homeScore.indexOf("(") + 1, homeScore.indexOf(")"));
                        view.setTextViewText(R.id.tv_away_team_score, mainText);
                        view.setTextViewText(R.id.tv_away_team_overs, superText);

                        // The away description puts a space between runs and overs; the home one
                        // appends overs, then runs, directly.
                        awayContent.append(mainText + " ");
                        awayContent.append(superText);
                    } else {
                        view.setTextViewText(R.id.tv_away_team_score, homeScore);
                        view.setTextViewText(R.id.tv_away_team_overs, "");
                        awayContent.append(homeScore);
                    }

                } else {
                    // A home score without "(", or null, is shown as given, and the away summary
                    // is then shown unparsed too, with both overs fields blanked.
                    homeScore = controller.getHomeScore();
                    view.setTextViewText(R.id.tv_home_team_score, homeScore);
                    view.setTextViewText(R.id.tv_home_team_overs, "");
                    homeContent.append(homeScore);

                    homeScore = controller.getAwayScoreSummary();
                    view.setTextViewText(R.id.tv_away_team_score, homeScore);
                    view.setTextViewText(R.id.tv_away_team_overs, "");
                    awayContent.append(homeScore);
                }
            } else {
                // A null fixture entry blanks all four score fields, and the descriptions keep
                // only the names.
                view.setTextViewText(R.id.tv_home_team_score, "");
                view.setTextViewText(R.id.tv_home_team_overs, "");

                view.setTextViewText(R.id.tv_away_team_score, "");
                view.setTextViewText(R.id.tv_away_team_overs, "");
            }

            view.setContentDescription(R.id.tv_home_team_name, homeContent);
            view.setContentDescription(R.id.tv_away_team_name, awayContent);

            view.setViewVisibility(R.id.tv_match_status, View.VISIBLE);
            // Picks the badge style from the status enum's name. A name containing "LIVE" in any
            // case gets the live style; "inprogress" in any case is shown as "IN PROGRESS";
            // "completed" gets the grey style; anything else gets the upcoming style and shows its
            // raw name. The match summary text always takes the same colour as the badge.
            String status = controller.getStatus().name();
            if (status != null && status.toUpperCase(Locale.US).contains("LIVE")) {
                view.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_live));
                view.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_green_border);
                view.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_live));
                view.setTextViewText(R.id.tv_match_status, status);

            } else if (status != null && status.equalsIgnoreCase("inprogress")) {
                view.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_inprogress));
                view.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_blue_border);
                view.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_inprogress));
                view.setTextViewText(R.id.tv_match_status, "IN PROGRESS");

            } else if (status != null && status.equalsIgnoreCase("completed")) {
                view.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_completed));
                view.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_grey_border);
                view.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_completed));
                view.setTextViewText(R.id.tv_match_status, status);

            } else {
                view.setTextColor(R.id.tv_match_status, context.getResources().getColor(R.color.fixture_header_match_upcoming));
                view.setInt(R.id.tv_match_status, "setBackgroundResource", R.drawable.btn_black_border);
                view.setTextColor(R.id.tv_match_summary, context.getResources().getColor(R.color.fixture_header_match_upcoming));
                view.setTextViewText(R.id.tv_match_status, status);

            }

            //Schedules the next widget update: 2 minutes for live matches, 30 minutes otherwise.
            if (controller.isLive()) { // 60,000 is a minute
                // Request code FLAG_UPDATE_CURRENT and flags 0 match onDisabled, so that method
                // can cancel this alarm. AlarmManager.set replaces an earlier alarm with an equal
                // PendingIntent, so only the latest schedule remains. RTC alarms do not wake the
                // device. The intent has no action, so when the alarm fires the service reloads.
                PendingIntent pintent = PendingIntent.getService(context, PendingIntent.FLAG_UPDATE_CURRENT, new Intent(context,
                        AppWidgetProviderMedium2.UpdateServiceMedium2.class), 0);
                if (pintent != null)
                    ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + (1000 * 60 * 2), pintent);

            } else {
                PendingIntent pintent = PendingIntent.getService(context, PendingIntent.FLAG_UPDATE_CURRENT, new Intent(context,
                        AppWidgetProviderMedium2.UpdateServiceMedium2.class), 0);
                if (pintent != null)
                    ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + (1000 * 60 * 30), pintent);
            }
            // The summary text is set after the colour chosen above, which it keeps.
            String matchSummary = controller.getResultText();
            view.setTextViewText(R.id.tv_match_summary, matchSummary);

            // Slots 1 to 3 pick the home, away and series image views inside loadTeamLogo. Each
            // call shows a placeholder first, then the downloaded image when it arrives.
            loadTeamLogo(context, controller.getHomeLogoUrl(), view, 1);
            loadTeamLogo(context, controller.getAwayLogoUrl(), view, 2);
            loadTeamLogo(context, controller.getCompetitionImageUrl(), view, 3);

            // A disabled arrow also loses its click intent, so taps do nothing. The enabled branch
            // binds the intent again, because an earlier render may have removed it from these
            // shared views.
            if (atLastIndex) {
                view.setImageViewResource(R.id.img_right_arrow, R.drawable.right_arrow_widget_disabled);
                view.setOnClickPendingIntent(R.id.img_right_arrow, null);
            } else {
                view.setImageViewResource(R.id.img_right_arrow, R.drawable.right_arrow_widget);
                Intent clickIntent4 = new Intent(context, AppWidgetProviderMedium2.class);
                clickIntent4.setAction("NEXT");

                view.setOnClickPendingIntent(R.id.img_right_arrow, PendingIntent.getBroadcast(context, 0, clickIntent4, PendingIntent.FLAG_UPDATE_CURRENT));
            }

            if (atFirstIndex) {
                view.setImageViewResource(R.id.img_left_arrow, R.drawable.left_arrow_widget_disabled);
                view.setOnClickPendingIntent(R.id.img_left_arrow, null);
            } else {
                view.setImageViewResource(R.id.img_left_arrow, R.drawable.left_arrow_widget);
                Intent clickIntent3 = new Intent(context, AppWidgetProviderMedium2.class);
                clickIntent3.setAction("PREVIOUS");

                view.setOnClickPendingIntent(R.id.img_left_arrow, PendingIntent.getBroadcast(context, 0, clickIntent3, PendingIntent.FLAG_UPDATE_CURRENT));
            }

            // The listen button appears only for a live fixture with at least one television
            // stream; otherwise GONE removes its space.
            if (controller.isLive() && controller.getTelevisionStreams() != null && controller.getTelevisionStreams().size() > 0) {
                view.setViewVisibility(R.id.btn_listen, View.VISIBLE);
            } else {
                view.setViewVisibility(R.id.btn_listen, View.GONE);
            }

            // A tap on the card broadcasts match_detail carrying the fixture's ids, which
            // onReceive passes to buildLaunchIntent. With FLAG_UPDATE_CURRENT the extras are
            // replaced on each render, so the tap opens the fixture rendered last.
            Intent intent1 = new Intent(context, AppWidgetProviderMedium2.class);
            intent1.setAction("match_detail");
            FixtureController controller2 = new FixtureController(loader.getFixtures().get(loading));
            intent1.putExtra("competitionId", controller2.getFixtureCompetitionId());
            intent1.putExtra("fixtureId", controller2.getFixtureId());
            intent1.putExtra("name", controller2.getFixtureName());
            intent1.putExtra("hasTheme", controller2.isPlaceholder());

            view.setOnClickPendingIntent(R.id.view_foreground, PendingIntent.getBroadcast(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // Pushes the shared views to every instance of this provider, including the case where the
        // guard skipped rendering.
        manager.updateAppWidget(widgetCN, view);
    }

    /**
     * Pushes the given views to all instances of this widget.
     */
    private static void updateWidget(final Context context, RemoteViews views) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName widgetCN = new ComponentName(context, AppWidgetProviderMedium2.class);
        manager.updateAppWidget(widgetCN, views);
    }

    /**
     * Shows a placeholder in the slot's view and pushes it at once, then fetches the image through
     * Volley's ImageLoader and pushes again when a bitmap arrives. Slot 1 is home, 2 away, 3
     * series, and any other value is the news thumbnail, whose placeholder is a grey colour.
     */
    private static void loadTeamLogo(final Context context, String imageUrl, final RemoteViews views, final int slot) {
        if (slot == 1) {
            views.setImageViewResource(R.id.img_home_team_logo, R.drawable.shield_default);
        } else if (slot == 2) {
            views.setImageViewResource(R.id.img_away_team_logo, R.drawable.shield_default);
        } else if (slot == 3) {
            views.setImageViewResource(R.id.img_series_logo, R.drawable.shield_default);
        } else {
            views.setImageViewResource(R.id.img_news_thumbnail, R.color.grey);
        }

        updateWidget(context, views);

        // Only slot 4 asks the server for a sized image, adding 50dp height and 80dp width
        // converted to pixels as query parameters.
        String requestUrl = slot == 4
                ? imageUrl + "?h=" + BitmapUtils.dpToPx(CricketApp.getAppContext(), 50.0F) + "&w=" + BitmapUtils.dpToPx(CricketApp.getAppContext(), 80.0F)
                : imageUrl;

        // A null or empty URL keeps the placeholder and sends no request.
        if (!TextUtils.isEmpty(imageUrl)) {
            CricketApp.getImageLoader().get(requestUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley's ImageLoader calls onResponse right away with a null bitmap when the
                    // image is not cached. Those calls are skipped, and the later call with the
                    // bitmap updates the view.
                    if (response.getBitmap() != null) {
                        Bitmap bit = response.getBitmap();
                        if (slot == 1) {
                            views.setImageViewBitmap(R.id.img_home_team_logo, bit);
                        } else if (slot == 2) {
                            views.setImageViewBitmap(R.id.img_away_team_logo, bit);
                        } else if (slot == 3) {
                            views.setImageViewBitmap(R.id.img_series_logo, bit);
                        } else {
                            views.setImageViewBitmap(R.id.img_news_thumbnail, bit);
                        }
                        updateWidget(context, views);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    /**
     * Builds the activity launch for a tap. MainActivity is chosen when AppUtils.isActivityRunning
     * reports it running, SplashActivity otherwise. The "action" extra names the screen to open,
     * and the detail actions also copy their identifying extras. An action matching no branch
     * returns a bare ACTION_MAIN intent with no class set.
     */
    private Intent buildLaunchIntent(Intent intent, Context context) {
        boolean isRunning = AppUtils.isActivityRunning(MainActivity.class);
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);

        if (intent.getAction().equals("VIEW_ALL")) {
            if (isRunning) {
                notificationIntent.setClass(context, MainActivity.class);
                notificationIntent.putExtra("action", "show_match_list");
            } else {
                notificationIntent.setClass(context, SplashActivity.class);
                notificationIntent.putExtra("action", "show_match_list");
            }

        } else if (intent.getAction().equals("LISTEN")) {

            if (isRunning) {
                notificationIntent.setClass(context, MainActivity.class);
                notificationIntent.putExtra("action", "listen_radio");
            } else {
                notificationIntent.setClass(context, SplashActivity.class);
                notificationIntent.putExtra("action", "listen_radio");
            }

        } else if (intent.getAction().equals("match_detail")) {
            // Carries the fixture's ids, name and placeholder flag through to the chosen activity.
            // hasTheme defaults to false when the extra is absent.
            String competitionId = intent.getStringExtra("competitionId");
            String fixtureId = intent.getStringExtra("fixtureId");
            String name = intent.getStringExtra("name");
            boolean hasTheme = intent.getBooleanExtra("hasTheme", false);

            notificationIntent.putExtra("competitionId", competitionId);
            notificationIntent.putExtra("fixtureId", fixtureId);
            notificationIntent.putExtra("name", name);
            notificationIntent.putExtra("hasTheme", hasTheme);

            if (isRunning) {
                notificationIntent.setClass(context, MainActivity.class);
                notificationIntent.putExtra("action", "match_detail");
            } else {
                notificationIntent.setClass(context, SplashActivity.class);
                notificationIntent.putExtra("action", "match_detail");

            }
        } else if (intent.getAction().equals("news_detail")) {
            // Copies the news extras under the same keys and also sets the intent action to
            // news_detail, which no other branch sets.
            String newsId = intent.getStringExtra("id");
            String title = intent.getStringExtra("title");
            String newsUrl = intent.getStringExtra("newsUrl");
            String imageUrl = intent.getStringExtra("imgUrl");
            String reportedTime = intent.getStringExtra("time");

            notificationIntent.setAction("news_detail");
            notificationIntent.putExtra("id", newsId);
            notificationIntent.putExtra("newsUrl", newsUrl);
            notificationIntent.putExtra("title", title);
            notificationIntent.putExtra("imgUrl", imageUrl);
            notificationIntent.putExtra("time", reportedTime);

            if (isRunning) {
                notificationIntent.setClass(context, MainActivity.class);
                notificationIntent.putExtra("action", "news_detail");
            } else {
                notificationIntent.setClass(context, SplashActivity.class);
                notificationIntent.putExtra("action", "news_detail");
            }
        }
        return notificationIntent;
    }
}

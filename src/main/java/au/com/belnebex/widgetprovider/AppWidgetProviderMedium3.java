/*
 * Drives a home-screen widget that shows one news item at a time, with previous and next arrows, a
 * refresh button and a tap that opens the item in the app. Button taps come back as broadcasts to
 * onReceive, which starts UpdateServiceMedium3. The service loads the feed through a
 * NewsController once, restores the saved position from SharedPreferences and renders the current
 * item into the shared RemoteViews, pushing it to every instance of the provider. Provider and
 * service share static state: the cached views, the item index, the first and last flags and the
 * latest thumbnail URL. Until the first load finishes, the service holds the triggering action and
 * replays it from the success callback.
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
import app.feed.NewsItem;
import au.com.belnebex.api.controller.media.NewsController;
import au.com.belnebex.ui.MainActivity;
import au.com.belnebex.ui.SplashActivity;
import au.com.belnebex.util.AppDataManager;
import au.com.belnebex.util.BitmapUtils;
import au.com.belnebex.util.AppUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

@SuppressLint("CommitPrefEdits")
public class AppWidgetProviderMedium3 extends BaseWidgetProvider {
    /**
     * One RemoteViews, started anew by updateWidgetViews at each service command, is shared by
     * every update until then, including late image callbacks, so each change adds to what was set
     * before; it is pushed to all instances of this provider through the ComponentName.
     */
    private static RemoteViews cachedViews;
    /**
     * Position of the shown item in the controller's list, shared by provider and service;
     * showCurrentNews saves it under currentNewsIndexMedium3 in widget_prefs and the load callback
     * restores it.
     */
    private static int currentNewsIndex = 0;
    /**
     * These flags are recomputed from the index and the list size each time an item is shown.
     */
    private static boolean isLastItem = false;
    private static boolean isFirstItem = false;
    /**
     * URL, with its size query, of the newest thumbnail request; image responses for any other URL
     * are ignored, so a slow download cannot replace the item now on screen.
     */
    private static String currentThumbnailUrl;

    private static void updateWidgetViews(Context context) {
        // Dropping the cached instance starts a fresh RemoteViews with no earlier actions, so the
        // push below resets the widget to its layout plus the three button intents; item text,
        // images and disabled arrows come back only when showCurrentNews runs again.
        cachedViews = null;
        RemoteViews remoteViews = getRemoteViews(context);
        Intent intent = new Intent(context, AppWidgetProviderMedium3.class);
        // Each button uses request code 0, but their actions differ, so the three broadcasts stay
        // separate pending intents instead of replacing each other under FLAG_UPDATE_CURRENT.
        intent.setAction("REFRESH");


        //Set on click pending intent on Refresh button
        remoteViews.setOnClickPendingIntent(R.id.img_refresh_widget,
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        //Set on click intent on previous news
        Intent previousNewsIntent = new Intent(context, AppWidgetProviderMedium3.class);
        previousNewsIntent.setAction("PREVIOUS_NEWS");
        // Both arrows are bound here whatever the position; showCurrentNews later swaps in the
        // disabled image and clears the click on whichever end has been reached.
        remoteViews.setOnClickPendingIntent(R.id.img_left_arrow_news,
                PendingIntent.getBroadcast(context, 0, previousNewsIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        //Set on click intent on next news
        Intent nextNewsIntent = new Intent(context, AppWidgetProviderMedium3.class);
        nextNewsIntent.setAction("NEXT_NEWS");
        remoteViews.setOnClickPendingIntent(R.id.img_right_arrow_news,
                PendingIntent.getBroadcast(context, 0, nextNewsIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        ComponentName componentName = new ComponentName(context, AppWidgetProviderMedium3.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(componentName, remoteViews);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Intent intent = new Intent(context, UpdateServiceMedium3.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The cancel only matches a pending service intent equal to this one, for
        // UpdateServiceMedium3 with request code 0.
        alarmManager.cancel(PendingIntent.getService(context, 0, intent, 0));
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // super.onReceive first dispatches the standard widget broadcasts such as onUpdate, and an
        // options change is handled like a refresh. The service intent started for these carries
        // no action, so the service treats it as a reload.
        if (intent.getAction() != null && (intent.getAction().equals("REFRESH") || intent.getAction().equals("android.appwidget.action.APPWIDGET_UPDATE_OPTIONS"))) {
            context.startService(new Intent(context, UpdateServiceMedium3.class));
        } else if (intent.getAction() != null && intent.getAction().equals("PREVIOUS_NEWS")) {
            // Navigation actions are copied onto the service intent so handleAction can step the
            // index.
            Intent updateIntent = new Intent(context, UpdateServiceMedium3.class);
            updateIntent.setAction(intent.getAction());
            context.startService(updateIntent);
        } else if (intent.getAction() != null && intent.getAction().equals("NEXT_NEWS")) {
            Intent updateIntent = new Intent(context, UpdateServiceMedium3.class);
            updateIntent.setAction(intent.getAction());
            context.startService(updateIntent);
        } else if (intent.getAction() != null && intent.getAction().equals("news_detail")) {
            // Detail taps are handled here rather than by the service, opening the app with the
            // tapped item's extras.
            Intent localIntent = buildNewsDetailIntent(intent, context);
            if (localIntent != null) {
                localIntent.setFlags(268435456);
            }
            context.startActivity(localIntent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] iArr) {
        super.onUpdate(context, appWidgetManager, iArr);
        // Started with no action, so an update broadcast leads to the first load, or to a refresh
        // once a controller exists.
        context.startService(new Intent(context, UpdateServiceMedium3.class));
    }


    /**
     * Creates the views only when nothing is cached; every caller edits and pushes the same
     * instance until updateWidgetViews clears it.
     */
    private static RemoteViews getRemoteViews(Context context) {
        if (cachedViews == null) {
            cachedViews = new RemoteViews(context.getPackageName(), R.layout.widget_medium3);
        }
        return cachedViews;
    }

    /**
     * Asynchronously loads an image from a URL into the given RemoteViews and pushes the update to the widget.
     * The type selects the target view: 1 home team logo, 2 away team logo, 3 series logo, otherwise the news thumbnail.
     */
    private static void loadThumbnail(final Context context, String imageUrl, final RemoteViews remoteViews, final int type) {
        String url;
        // For the news thumbnail, a grey placeholder is pushed at once so the previous item's
        // image is not shown during the download, and a size query is added: for example img.jpg
        // becomes img.jpg?h=<50dp in pixels>&w=<80dp in pixels>.
        if (type == 4) {
            remoteViews.setImageViewResource(R.id.img_news_thumbnail, R.color.grey);
            pushWidgetUpdate(context, remoteViews);

            url = imageUrl + "?h=" + BitmapUtils.dpToPx(CricketApp.getAppContext(), 50.0F) + "&w=" + BitmapUtils.dpToPx(CricketApp.getAppContext(), 80.0F);
            // Recorded before the request so the callback can tell whether this is still the
            // latest thumbnail.
            currentThumbnailUrl = url;
        } else {
            url = imageUrl;
        }

        // An empty URL stops here after the placeholder, so an item without a thumbnail keeps the
        // grey fill, and a logo with an empty URL keeps whatever image it had.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // The listener captures the RemoteViews passed in, so a late response edits and pushes
        // that instance even if the cached one has since been replaced.
        CricketApp.getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                // Volley's ImageLoader may call back first with no bitmap when the image is not
                // cached, so only calls carrying a bitmap are applied; thumbnail responses are
                // also dropped unless their URL is the latest requested.
                if (imageContainer.getBitmap() != null && (type != 4 || url.equals(currentThumbnailUrl))) {

                    Bitmap mBitmap = imageContainer.getBitmap();
                    if (type == 1) {
                        remoteViews.setImageViewBitmap(R.id.img_home_team_logo, mBitmap);
                    } else if (type == 2) {
                        remoteViews.setImageViewBitmap(R.id.img_away_team_logo, mBitmap);
                    } else if (type == 3) {
                        remoteViews.setImageViewBitmap(R.id.img_series_logo, mBitmap);
                    } else {
                        remoteViews.setImageViewBitmap(R.id.img_news_thumbnail, mBitmap);
                    }
                    pushWidgetUpdate(context, remoteViews);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }

    /**
     * Builds the activity intent for a detail tap. The five item extras are copied from the
     * broadcast, and the target is MainActivity when AppUtils reports it running, otherwise
     * SplashActivity, both told action news_detail. A missing extra is copied as null, and an
     * intent with another action comes back as a bare MAIN intent with no target class.
     */
    private Intent buildNewsDetailIntent(Intent intent, Context context) {
        boolean isHomeActivityOnTop = AppUtils.isActivityRunning(MainActivity.class);
        String id = "";
        String title = "";
        String newsUrl = "";
        String imgUrl = "";
        String time = "";

        Intent localIntent = new Intent("android.intent.action.MAIN");
        if (intent.getAction().equals("news_detail")) {
            id = intent.getStringExtra("id");
            title = intent.getStringExtra("title");
            newsUrl = intent.getStringExtra("newsUrl");
            imgUrl = intent.getStringExtra("imgUrl");
            time = intent.getStringExtra("time");

            localIntent.setAction("news_detail");
            localIntent.putExtra("id", id);
            localIntent.putExtra("newsUrl", newsUrl);
            localIntent.putExtra("title", title);
            localIntent.putExtra("imgUrl", imgUrl);
            localIntent.putExtra("time", time);

            if (isHomeActivityOnTop)
            {
                localIntent.setClass(context, MainActivity.class);
                localIntent.putExtra("action", "news_detail");
            } else {
                localIntent.setClass(context, SplashActivity.class);
                localIntent.putExtra("action", "news_detail");
            }
        }
        return localIntent;

    }

    /**
     * Pushes to every widget of this provider rather than to one widget id.
     */
    private static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, AppWidgetProviderMedium3.class), remoteViews);
    }

    /**
     * Edits the shared views and pushes them. An error puts the message in tv_widget_error and
     * sets the error layout and the thumbnail to opposite visibilities; clearing the error swaps
     * them back and leaves the old message text in place.
     */
    private static void setErrorState(Context context, boolean isError, String errorMessage) {
        ComponentName thisWidget;
        AppWidgetManager instance = AppWidgetManager.getInstance(context);
        thisWidget = new ComponentName(context, AppWidgetProviderMedium3.class);
        RemoteViews remoteViews = getRemoteViews(context);
        if (isError) {
            remoteViews.setViewVisibility(R.id.layout_error, 0);
            remoteViews.setTextViewText(R.id.tv_widget_error, errorMessage);
            remoteViews.setViewVisibility(R.id.img_news_thumbnail, 4);
            instance.updateAppWidget(thisWidget, remoteViews);
        } else {
            remoteViews.setViewVisibility(R.id.layout_error, 4);
            remoteViews.setViewVisibility(R.id.img_news_thumbnail, 0);
            instance.updateAppWidget(thisWidget, remoteViews);
        }
    }

    /**
     * Toggles only the progress layout on the shared views; callers pair showing it with a load or
     * refresh, and the NewsController callbacks hide it.
     */
    private static void setProgressVisible(Context context, boolean isVisible) {
        ComponentName thisWidget;
        AppWidgetManager instance = AppWidgetManager.getInstance(context);
        thisWidget = new ComponentName(context, AppWidgetProviderMedium3.class);
        RemoteViews remoteViews = getRemoteViews(context);
        if (isVisible) {
            remoteViews.setViewVisibility(R.id.layout_progress, 0);
            instance.updateAppWidget(thisWidget, remoteViews);
        } else {
            remoteViews.setViewVisibility(R.id.layout_progress, 4);
            instance.updateAppWidget(thisWidget, remoteViews);
        }
    }

    /**
     * Started service that owns the NewsController. Each command rebuilds the views, then starts
     * the first load, waits while that load runs, or performs the requested navigation or refresh.
     */
    public static class UpdateServiceMedium3 extends Service {
        /**
         * Created on the first command and kept for the life of the service, so later commands
         * reuse its feed instead of loading again.
         */
        private NewsController pager;
        /**
         * True from the start of the first load until its success or error callback; while it is
         * set, further commands only rebuild the views.
         */
        private boolean isInitialRequest;
        /**
         * Action of the command that started the first load, replayed by the success callback; it
         * may be null when the start intent had no action.
         */
        private String pendingAction = null;

        /**
         * Any string other than the two navigation actions, including "null" built from a missing
         * action, counts as a refresh: it shows progress and refreshes the feed unless the first
         * load is still running.
         */
        private void handleAction(String s) {
            if (s.equals("NEXT_NEWS")) {
                showNextNews(this);
            } else if (s.equals("PREVIOUS_NEWS")) {
                showPreviousNews(this);
            } else {
                if (!isInitialRequest) {
                    showLoadingState();
                }
            }
            pendingAction = null;
        }

        private void showNextNews(Context context) {
            if (pager != null) {
                // Stepping stops at the last item: with five items, index 3 moves to 4 and sets
                // isLastItem, while index 4 stays put and the item is still rendered again.
                if (currentNewsIndex < pager.getNewsFeed().getItems().size() - 1) {
                    currentNewsIndex++;
                    isFirstItem = false;
                    if (currentNewsIndex == pager.getNewsFeed().getItems().size() - 1) {
                        isLastItem = true;
                    }
                }
                showCurrentNews(context);
            }
        }

        /**
         * Shows progress and clears any error before loading, then pushes the views returned by
         * refreshNews, which are the shared cached instance.
         */
        private void showLoadingState() {
            AppWidgetProviderMedium3.setProgressVisible(this, true);
            AppWidgetProviderMedium3.setErrorState(this, false, "");
            RemoteViews remoteViews = refreshNews(this);


            ComponentName componentName = new ComponentName(this, AppWidgetProviderMedium3.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            appWidgetManager.updateAppWidget(componentName, remoteViews);


        }

        /**
         * Renders the item at currentNewsIndex into the shared views: title, time, arrow states,
         * the detail tap and the thumbnail, then pushes them. It reads the controller's feed
         * without checking the controller, so its callers here call it only once the controller
         * exists.
         */
        private void showCurrentNews(Context context) {
            RemoteViews remoteViews = getRemoteViews(context);
            ComponentName componentName = new ComponentName(context, AppWidgetProviderMedium3.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            SharedPreferences sp = context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("currentNewsIndexMedium3", currentNewsIndex);
            editor.apply();

            // The index is saved before this check so a restart resumes on the last viewed item.
            // If the list is empty, the views are pushed unchanged; if it has shrunk below the
            // saved index, its last item is shown.
            if (pager.getNewsFeed().getItems() == null || (pager.getNewsFeed().getItems().size() <= 0)) {
                appWidgetManager.updateAppWidget(componentName, remoteViews);
                return;
            }
            if (currentNewsIndex >= pager.getNewsFeed().getItems().size()) {
                currentNewsIndex = pager.getNewsFeed().getItems().size() - 1;
            }
            isLastItem = currentNewsIndex == pager.getNewsFeed().getItems().size() - 1;
            isFirstItem = currentNewsIndex == 0;

            remoteViews.setTextViewText(R.id.tv_news_summary, ((NewsItem) pager.getNewsFeed().getItems().get(currentNewsIndex)).getTitle());
            String time = ((NewsItem) pager.getNewsFeed().getItems().get(currentNewsIndex)).getTime();

            // The time label is only shown for recent news
            if (AppUtils.getHoursSince(time) < 4L) {
                // For example, an item from three hours ago gets its relative time; at four hours
                // or more the label is hidden but keeps its space.
                remoteViews.setViewVisibility(R.id.tv_news_time, View.VISIBLE);
                remoteViews.setTextViewText(R.id.tv_news_time, AppUtils.getRelativeTime(time));
            } else {
                remoteViews.setViewVisibility(R.id.tv_news_time, View.INVISIBLE);
            }

            if (isLastItem) {
                remoteViews.setImageViewResource(R.id.img_right_arrow_news, R.drawable.right_arrow_widget_disabled);
                // A null click intent removes the handler, so taps on a disabled arrow do nothing.
                remoteViews.setOnClickPendingIntent(R.id.img_right_arrow_news, null);

            } else {
                remoteViews.setImageViewResource(R.id.img_right_arrow_news, R.drawable.right_arrow_widget);
                Intent intent = new Intent(context, AppWidgetProviderMedium3.class);
                intent.setAction("NEXT_NEWS");
                remoteViews.setOnClickPendingIntent(R.id.img_right_arrow_news, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            }

            if (isFirstItem) {
                remoteViews.setImageViewResource(R.id.img_left_arrow_news, R.drawable.left_arrow_widget_disabled);
                remoteViews.setOnClickPendingIntent(R.id.img_left_arrow_news, null);
            } else {
                remoteViews.setImageViewResource(R.id.img_left_arrow_news, R.drawable.left_arrow_widget);
                Intent intent = new Intent(context, AppWidgetProviderMedium3.class);
                intent.setAction("PREVIOUS_NEWS");
                remoteViews.setOnClickPendingIntent(R.id.img_left_arrow_news, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }

            if (pager.getNewsFeed().getItems() != null) {
                NewsItem newsItem = (NewsItem) pager.getNewsFeed().getItems().get(currentNewsIndex);
                Intent intent = new Intent(context, AppWidgetProviderMedium3.class);
                intent.setAction("news_detail");
                intent.putExtra("id", newsItem.getId());
                intent.putExtra("newsUrl", newsItem.getUrl());
                intent.putExtra("title", newsItem.getTitle());
                intent.putExtra("imgUrl", newsItem.getThumbnailUrl());
                intent.putExtra("time", newsItem.getTime());
                // All detail broadcasts share action news_detail and request code 0, so
                // FLAG_UPDATE_CURRENT replaces the extras of one pending intent and a tap opens
                // the item now shown.
                remoteViews.setOnClickPendingIntent(R.id.view_foreground_news, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            
            // loadThumbnail pushes the grey placeholder together with the text already set, and
            // the push below repeats it; the image arrives in a later push.
            loadThumbnail(context, ((NewsItem) pager.getNewsFeed().getItems().get(currentNewsIndex)).getThumbnailUrl(), remoteViews, 4);
            appWidgetManager.updateAppWidget(componentName, remoteViews);
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {

            // Runs on every command, before any early return, so each command starts from fresh
            // views.
            updateWidgetViews(this);
            if (isInitialRequest) {
                // The first load is still running and will replay the held action.
                return START_NOT_STICKY;
            }
            // Reset on every later command so that, once data is loaded, a later refresh shows the
            // progress layout again instead of being treated as the first request.
            isInitialRequest = false;
            pendingAction = null;

            // First command for this service instance: its action is remembered and the load
            // starts through showLoadingState; the result is applied in the NewsController
            // callbacks.
            if (pager == null) {
                isInitialRequest = true;
                pendingAction = intent.getAction();
                showLoadingState();
                return START_NOT_STICKY;
            }

            // The empty-string concatenation turns a missing action into "null" rather than
            // passing null to equals.
            handleAction("" + intent.getAction());
            return START_NOT_STICKY;
        }

        private void showPreviousNews(Context context) {
            if (pager != null) {
                // Stepping stops at the first item; at index 0 nothing changes, but the item is
                // rendered again.
                if (currentNewsIndex >= 1) {
                    currentNewsIndex--;
                    isLastItem = false;
                    if (currentNewsIndex == 0) {
                        isFirstItem = true;
                    }
                }
                showCurrentNews(context);
            }
        }

        /**
         * Starts the first load by building the NewsController with success, error and an empty
         * third callback, or asks the existing controller to refresh. Either way it returns the
         * shared views at once, and the result arrives through the callbacks.
         */
        public RemoteViews refreshNews(Context context) {
            RemoteViews remoteViews = getRemoteViews(context);
            if (pager == null) {
                AppDataManager.getInstance().init();
                pager = new NewsController(this, () -> {
                    // If the field is unset when this runs, only the progress layout is hidden and
                    // nothing is rendered.
                    if (pager == null) {
                        AppWidgetProviderMedium3.setProgressVisible(UpdateServiceMedium3.this, false);
                        return;
                    }

                    SharedPreferences sp = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
                    // -1 marks that no index has been saved yet. The first run writes 0 and keeps
                    // the in-memory index, while later runs resume from the saved one, which
                    // showCurrentNews caps to the list size.
                    int loadFromBase = sp.getInt("currentNewsIndexMedium3", -1);

                    if (loadFromBase == -1) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("currentNewsIndexMedium3", 0);
                        editor.apply();
                    } else {
                        currentNewsIndex = loadFromBase;
                    }

                    showCurrentNews(UpdateServiceMedium3.this);
                    AppWidgetProviderMedium3.setProgressVisible(UpdateServiceMedium3.this, false);
                    AppWidgetProviderMedium3.setErrorState(UpdateServiceMedium3.this, false, "");

                    // Only the first load replays the held action. With a saved index of 2 and a
                    // held NEXT_NEWS, item 2 is drawn above and handleAction then moves to 3. The
                    // flag is cleared first, so a held refresh action goes on to refresh the feed.
                    if (isInitialRequest) {
                        isInitialRequest = false;
                        handleAction("" + pendingAction);
                    }
                }, errorMessage -> {
                    // After a failed load the held action is dropped; the controller object
                    // remains, so the next command goes to handleAction and refreshes it rather
                    // than building a new one.
                    isInitialRequest = false;
                    AppWidgetProviderMedium3.setProgressVisible(UpdateServiceMedium3.this, false);
                    AppWidgetProviderMedium3.setErrorState(UpdateServiceMedium3.this, true, errorMessage.getMessage());
                }, () -> {
                });
                pager.load(this);
            } else {
                pager.refresh();
            }
            return remoteViews;
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Binding is not supported; the service is only started.
            return null;
        }
    }
}

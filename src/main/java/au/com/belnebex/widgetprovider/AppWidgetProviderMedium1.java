/*
 * Runs a home-screen widget that shows one cricket fixture at a time from a loaded match list,
 * with arrows to step through the list, a refresh button, and buttons that open the app. Taps
 * broadcast back to the provider's onReceive, which either starts UpdateServiceMedium1 with
 * PREVIOUS, NEXT or no action, or launches an activity built by buildLaunchIntent. The service
 * rebuilds the base views with refreshWidget, loads the list through MatchListController when it
 * has none, and then updateFixtureViews draws the fixture at currentIndex and schedules an alarm
 * that starts the service again. The provider and the service share static state: one RemoteViews
 * object, the fixture index, which is also saved in SharedPreferences, and the arrow flags.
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
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.controller.ErrorMessage;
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
 * Rendering goes through static methods and fields, so the provider, which Android creates anew
 * for each broadcast, and the nested service work on the same RemoteViews, index and arrow flags
 * within the process.
 */
@SuppressLint("CommitPrefEdits")
public class AppWidgetProviderMedium1 extends BaseWidgetProvider {

	/**
	 * The arrow flags are recomputed from the index and the list size each time a fixture is
	 * shown.
	 */
	private static boolean isLastMatch;
	private static boolean isFirstMatch;
	/**
	 * Position in the controller's fixture list of the fixture on screen; updateFixtureViews saves
	 * it under currentIndexWidgetMedium1 in widget_prefs, and loadCallback reads it back after a
	 * fresh load, so the choice outlives the process.
	 */
	private static int currentIndex;
	private static RemoteViews _remoteViews;
	/**
	 * Each button has its own request code, so its PendingIntent stays separate; with
	 * FLAG_UPDATE_CURRENT a later call with the same code replaces the extras, which the match
	 * detail intent relies on as the fixture changes.
	 */
	private static int refreshRequestCode = 1200;
	private static int viewAllRequestCode = 1201;
	private static int listenRequestCode = 1202;
	private static int previousRequestCode = 1203;
	private static int nextRequestCode = 1204;
	private static int matchDetailRequestCode = 1207;




	/**
	 * Reused until refreshWidget starts a new one at each service command, so each setter call in
	 * between adds to the same object and later pushes still carry earlier settings.
	 */
	private static RemoteViews getRemoteViews(Context context) {
		if (_remoteViews == null) {
			_remoteViews = new RemoteViews(
					context.getPackageName(), R.layout.widget_medium1);
		}
		return _remoteViews;
	}

	/**
	 * Throws away the shared RemoteViews and starts a new one that has the header and team layouts
	 * visible and all five click handlers bound, then pushes it to every placed instance of this
	 * widget. The service calls this at the start of each command, so the fixture, progress and
	 * error setters that follow build on this base.
	 */
	private static void refreshWidget(Context context) {
		_remoteViews = null;
		RemoteViews remoteViews = getRemoteViews(context);
		showHeaderAndTeams(context, remoteViews);
		// click event for refresh button
		Intent refreshIntent = new Intent(context, AppWidgetProviderMedium1.class);
		refreshIntent.setAction("REFRESH");
		// Each button broadcasts back to this provider with its own action string, and onReceive
		// dispatches on that string.
		PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, refreshRequestCode, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.img_refresh_widget, refreshPendingIntent);
		// click event for view all
		Intent viewAllIntent = new Intent(context, AppWidgetProviderMedium1.class);
		viewAllIntent.setAction("VIEW_ALL");
		PendingIntent viewAllPendingIntent = PendingIntent.getBroadcast(context, viewAllRequestCode, viewAllIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.btn_view_all, viewAllPendingIntent);
		// click event for listen button
		Intent listenIntent = new Intent(context, AppWidgetProviderMedium1.class);
		listenIntent.setAction("LISTEN");
		PendingIntent listenPendingIntent = PendingIntent.getBroadcast(context, listenRequestCode, listenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.btn_listen, listenPendingIntent);
		// click event for previous arrow button
		Intent prevIntent = new Intent(context, AppWidgetProviderMedium1.class);
		prevIntent.setAction("PREVIOUS");
		PendingIntent previousPendingIntent = PendingIntent.getBroadcast(context, previousRequestCode, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.img_left_arrow, previousPendingIntent);

		// click event for next arrow button
		Intent nextIntent = new Intent(context, AppWidgetProviderMedium1.class);
		nextIntent.setAction("NEXT");
		PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, nextRequestCode, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.img_right_arrow, nextPendingIntent);

		// update widget
		ComponentName widgetComponent = new ComponentName(context, AppWidgetProviderMedium1.class);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		widgetManager.updateAppWidget(widgetComponent, remoteViews);
	}

	/**
	 * Starts the service with no action, which does a first load, or reloads the list if the
	 * service already holds one.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Intent updateServiceOne = new Intent(context, UpdateServiceMedium1.class);
		context.startService(updateServiceOne);
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
				newOptions);
		AppLogger.debug("WidgetProviderMedium1", "onAppWidgetOptionsChanged");
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		AppLogger.debug("WidgetProviderMedium1", "onDisabled");

        Intent intent = new Intent(context, UpdateServiceMedium1.class);

        // An alarm is cancelled only if its PendingIntent matches this one's intent and the
        // request code used when the alarm was set.
        PendingIntent pendingIntent = PendingIntent.getService(context, PendingIntent.FLAG_UPDATE_CURRENT, intent, 0);

        // Uses the same intent and request code as the alarms set in updateFixtureViews, so this
        // cancel reaches the pending refresh.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        // Stopping the service discards its cached MatchListController; the static index stays in
        // memory and in preferences.
        context.stopService(intent);
        super.onDisabled(context);

	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		AppLogger.debug("WidgetProviderMedium1", "onEnabled");
	}

	/**
	 * Runs super.onReceive first so standard widget broadcasts still reach onUpdate and the other
	 * callbacks. REFRESH and options changes restart the service with no action, PREVIOUS and NEXT
	 * are passed through as the service action, and VIEW_ALL, LISTEN and match_detail open an
	 * activity.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		Intent startIntent;
		if ((intent.getAction() != null)
				&& (intent.getAction().equals("REFRESH") || intent
						.getAction().equals(
								AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED))) {
			startIntent = new Intent(context, UpdateServiceMedium1.class);
			context.startService(startIntent);
		} else if ((intent.getAction() != null) && (intent.getAction().equals("PREVIOUS"))) {
			startIntent = new Intent(context, UpdateServiceMedium1.class);
			startIntent.setAction(intent.getAction());
			context.startService(startIntent);
		} else if ((intent.getAction() != null) && (intent.getAction().equals("NEXT"))) {
			startIntent = new Intent(context, UpdateServiceMedium1.class);
			startIntent.setAction(intent.getAction());
			context.startService(startIntent);
		}

		else if (intent.getAction() != null
				&& (intent.getAction().equals("VIEW_ALL") ||
						intent.getAction().equals("LISTEN") || intent.getAction().equals("match_detail"))) {

			// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
			final Intent launchIntent = buildLaunchIntent(intent, context);
			if(launchIntent != null) {
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(launchIntent);

		}
	}	

	private static void showHeaderAndTeams(Context context, RemoteViews remoteViews) {
		remoteViews.setViewVisibility(R.id.header_lay,View.VISIBLE);
		remoteViews.setViewVisibility(R.id.lay_teams, View.VISIBLE);

	}

	/**
	 * Draws the fixture at currentIndex onto the shared RemoteViews and pushes it. The index is
	 * saved before the bounds check. When the list is null, empty or shorter than the index, only
	 * a log line is written and the views are pushed as they are. Otherwise it also sets the next
	 * refresh alarm, starts the logo loads, enables or disables the arrows, and binds the
	 * foreground tap to a match_detail broadcast for this fixture.
	 */
	private static void updateFixtureViews(Context context,
			MatchListController matchController) {
		RemoteViews remoteViews = getRemoteViews(context);
		ComponentName widgetComponent = new ComponentName(context, AppWidgetProviderMedium1.class);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		//store the widget position
		SharedPreferences sp = context.getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("currentIndexWidgetMedium1", currentIndex);
		editor.apply();

		int startIndex = currentIndex;

		if ((matchController.getFixtures() != null) && (matchController.getFixtures().size() > 0) && startIndex < matchController.getFixtures().size()) {

			// Both flags come from the index, so a first render or a reload gets the right arrows;
			// with 5 fixtures and index 4, isLastMatch is true and the right arrow is disabled
			// below.
			isFirstMatch = startIndex == 0;
			isLastMatch = startIndex == matchController.getFixtures().size() - 1;
			FixtureController fc = new FixtureController(matchController.getFixtures().get(startIndex));

			remoteViews.setTextViewText(R.id.tv_match_start_time, fc.getDateRangeText());
			//  Load the TeamName image text
			if(BitmapCache.getInstance().get(fc.getHomeShortName())==null)
				BitmapCache.getInstance().put(fc.getHomeShortName(), createTextBitmap(context, fc.getHomeShortName(), context.getResources().getColor(R.color.black), 35, "fonts/BebasNeueBold.otf"));

			// If the bitmap was missing, the lines above drew it and put it in BitmapCache under
			// the short name, so each team name is drawn once and then reused on later renders.
			remoteViews.setImageViewBitmap(R.id.tv_home_team_name, BitmapCache.getInstance().get(fc.getHomeShortName()));

			if(BitmapCache.getInstance().get(fc.getAwayShortName())==null)
				BitmapCache.getInstance().put(fc.getAwayShortName(), createTextBitmap(context, fc.getAwayShortName(), context.getResources().getColor(R.color.black), 35, "fonts/BebasNeueBold.otf"));

			remoteViews.setImageViewBitmap(R.id.tv_away_team_name, BitmapCache.getInstance().get(fc.getAwayShortName()));

			// Load the Runs (overs text)

			StringBuilder homeBuilder = new StringBuilder();
			StringBuilder awayBuilder = new StringBuilder();
			// These builders become the content descriptions of the name images, because the names
			// are bitmaps with no text of their own; the home one starts with the competition
			// name.
			homeBuilder.append(fc.getCompetitionName());
			homeBuilder.append(fc.getHomeShortName());
			awayBuilder.append(fc.getAwayShortName());

			if(matchController.getFixtures().get(startIndex)!= null) {
				String homeScore = fc.getHomeScore();

				// A score such as "245/6 (50.0)" splits into "245/6", the text before the
				// character preceding "(", and "50.0", the text between the brackets; the -1 drops
				// the space before the bracket.
				if(homeScore != null && homeScore.contains("(")) {
					String homeTeamScoreText = homeScore.substring(0, homeScore.indexOf("(") - 1);
					String homeTeamOvers = homeScore.substring(homeScore.indexOf("(") + 1, homeScore.indexOf(")"));

					remoteViews.setTextViewText(R.id.tv_home_team_score, homeTeamScoreText);
					remoteViews.setTextViewText(R.id.tv_home_team_overs, homeTeamOvers);

					homeBuilder.append(homeTeamOvers);
					homeBuilder.append(homeTeamScoreText);

					// The away summary is parsed the same way when it also has a "(", otherwise it
					// is shown whole with no overs.
					String awayScoreSummaryText = fc.getAwayScoreSummary();
					String awayTeamScoreText = awayScoreSummaryText;
					String awayTeamOvers = "";
					if (awayScoreSummaryText.contains("(")) {
						awayTeamScoreText = awayScoreSummaryText.substring(0, awayScoreSummaryText.indexOf("(") - 1);
						awayTeamOvers = awayScoreSummaryText.substring(awayScoreSummaryText.indexOf("(") + 1, awayScoreSummaryText.indexOf(")"));
					}
					remoteViews.setTextViewText(R.id.tv_away_team_score,
							awayTeamScoreText);
					remoteViews.setTextViewText(R.id.tv_away_team_overs,
							awayTeamOvers);

					awayBuilder.append(awayTeamScoreText+" ");
					awayBuilder.append(awayTeamOvers);

				} else {

					// With no "(" both summaries are shown whole and the overs fields are set to
					// empty, so overs from a fixture shown earlier do not stay on the reused
					// RemoteViews.
					String homeScoreSummaryText = fc.getHomeScore();
					remoteViews.setTextViewText(R.id.tv_home_team_score, homeScoreSummaryText);
					remoteViews.setTextViewText(R.id.tv_home_team_overs, "");
					homeBuilder.append(homeScoreSummaryText);

					String awayScoreSummaryText = fc.getAwayScoreSummary();
					remoteViews.setTextViewText(R.id.tv_away_team_score, awayScoreSummaryText);
					remoteViews.setTextViewText(R.id.tv_away_team_overs, "");
					awayBuilder.append(awayScoreSummaryText);
				}

			} else {
				// Set to empty explicitly because the shared RemoteViews would otherwise still
				// show the previous fixture's scores.
				remoteViews.setTextViewText(R.id.tv_home_team_score, "");
				remoteViews.setTextViewText(R.id.tv_home_team_overs, "");
				remoteViews.setTextViewText(R.id.tv_away_team_score, "");
				remoteViews.setTextViewText(R.id.tv_away_team_overs, "");
			}

			remoteViews.setContentDescription(R.id.tv_home_team_name, homeBuilder);
			remoteViews.setContentDescription(R.id.tv_away_team_name, awayBuilder);

			remoteViews.setViewVisibility(R.id.tv_match_status, View.VISIBLE);

			// Matches on the enum constant's name. Any name containing LIVE gets the live colour
			// and green border, INPROGRESS and COMPLETED get their own colours and borders, and
			// any other status gets the upcoming style. Only the in-progress case shows fixed text
			// in place of the name.
			String matchStatus = fc.getStatus().name();

			/** Load the values to header (fixture header)**/
			if ((matchStatus != null)
					&& matchStatus.toUpperCase(Locale.US).contains("LIVE")) {
				remoteViews.setTextColor(
						R.id.tv_match_status,
						context.getResources().getColor(
								R.color.fixture_header_match_live));
				remoteViews.setInt(R.id.tv_match_status, "setBackgroundResource",
						R.drawable.btn_green_border);

				remoteViews.setTextColor(
						R.id.tv_match_summary,
						context.getResources().getColor(
								R.color.fixture_header_match_live));

				remoteViews.setTextViewText(R.id.tv_match_status, matchStatus
						);
			} else if ((matchStatus != null)
					&& matchStatus.equalsIgnoreCase("inprogress")) {
				remoteViews.setTextColor(
						R.id.tv_match_status,
						context.getResources().getColor(
								R.color.fixture_header_match_inprogress));
				remoteViews.setInt(R.id.tv_match_status, "setBackgroundResource",
						R.drawable.btn_blue_border);

				remoteViews.setTextColor(
						R.id.tv_match_summary,
						context.getResources().getColor(
								R.color.fixture_header_match_inprogress));

				remoteViews.setTextViewText(R.id.tv_match_status,
						"IN PROGRESS");
			} else if ((matchStatus != null)
					&& matchStatus.equalsIgnoreCase("completed")) {

				remoteViews.setTextColor(
						R.id.tv_match_status,
						context.getResources().getColor(
								R.color.fixture_header_match_completed));
				remoteViews.setInt(R.id.tv_match_status, "setBackgroundResource",
						R.drawable.btn_grey_border);

				remoteViews.setTextColor(
						R.id.tv_match_summary,
						context.getResources().getColor(
								R.color.fixture_header_match_completed));

				remoteViews.setTextViewText(R.id.tv_match_status, matchStatus);
			} else {
				remoteViews.setTextColor(
						R.id.tv_match_status,
						context.getResources().getColor(
								R.color.fixture_header_match_upcoming));
				remoteViews.setInt(R.id.tv_match_status, "setBackgroundResource",
						R.drawable.btn_black_border);

				remoteViews.setTextColor(
						R.id.tv_match_summary,
						context.getResources().getColor(
								R.color.fixture_header_match_upcoming));

				remoteViews.setTextViewText(R.id.tv_match_status,
						matchStatus);

			}
			// schedule the next refresh: every 2 minutes while live, otherwise every 30 minutes
			if(fc.isLive()){
				Intent intent = new Intent(context, UpdateServiceMedium1.class);
				// The request code is the value of PendingIntent.FLAG_UPDATE_CURRENT and the flags
				// are 0, the same pair used in onDisabled. Setting an alarm with a matching
				// PendingIntent replaces the earlier alarm, so only one refresh is pending. An RTC
				// alarm does not wake the device.
				PendingIntent pYourIntent = PendingIntent.getService(context, PendingIntent.FLAG_UPDATE_CURRENT , intent,0);

				if (null != pYourIntent) {
					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 120000L, pYourIntent);
				}
			}else{
				Intent intent = new Intent(context, UpdateServiceMedium1.class);
				PendingIntent pYourIntent = PendingIntent.getService(context, PendingIntent.FLAG_UPDATE_CURRENT , intent,0);

				if (null != pYourIntent) {
					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1800000L, pYourIntent);
				}
			}

			//update with summary text
			remoteViews.setTextViewText(R.id.tv_match_summary, fc.getResultText());

			// load images into widget asynchronously

			loadTeamLogo(context, fc.getHomeLogoUrl(), remoteViews, 1);
			loadTeamLogo(context, fc.getAwayLogoUrl(), remoteViews, 2);
			loadTeamLogo(context, fc.getCompetitionImageUrl(), remoteViews, 3);

			// set image for right arrow as per current selection
			if (isLastMatch) {
				remoteViews.setImageViewResource(R.id.img_right_arrow, R.drawable.right_arrow_widget_disabled);
				remoteViews.setOnClickPendingIntent(R.id.img_right_arrow, null);
			}else{
				remoteViews.setImageViewResource(R.id.img_right_arrow, R.drawable.right_arrow_widget);
				// click event for next arrow button
				Intent nextIntent = new Intent(context, AppWidgetProviderMedium1.class);
				nextIntent.setAction("NEXT");
				PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, nextRequestCode, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.img_right_arrow, nextPendingIntent);
			}
			// set image for left arrow as per current selection
			if (isFirstMatch) {
				remoteViews.setImageViewResource(R.id.img_left_arrow, R.drawable.left_arrow_widget_disabled);
				remoteViews.setOnClickPendingIntent(R.id.img_left_arrow, null);
			}else{
				remoteViews.setImageViewResource(R.id.img_left_arrow, R.drawable.left_arrow_widget);
				// click event for previous arrow button
				Intent leftIntent = new Intent(context, AppWidgetProviderMedium1.class);
				leftIntent.setAction("PREVIOUS");
				PendingIntent leftPendingIntent = PendingIntent.getBroadcast(context, previousRequestCode, leftIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.img_left_arrow, leftPendingIntent);
			}

			// Listen shows only for a live fixture with at least one television stream; otherwise
			// GONE removes it from the layout.
			if(fc.isLive() && (fc.getTelevisionStreams() != null && fc.getTelevisionStreams().size()>0)){
				remoteViews.setViewVisibility(R.id.btn_listen,View.VISIBLE);
			} else{
				remoteViews.setViewVisibility(R.id.btn_listen,View.GONE);
			}

			//click lister for match detail action
			Intent matchDetailIntent = new Intent(context, AppWidgetProviderMedium1.class);
			matchDetailIntent.setAction("match_detail");

			//Check which fixture is selected an dpass it to the pendingIntent
			FixtureController matchDetailfc = new FixtureController(matchController.getFixtures().get(startIndex));

			// buildLaunchIntent copies these extras into the activity intent. Because there is one
			// request code and FLAG_UPDATE_CURRENT is used, each render replaces the previous
			// fixture's extras in the single match_detail PendingIntent.
			matchDetailIntent.putExtra("competitionId", matchDetailfc.getFixtureCompetitionId());
			matchDetailIntent.putExtra("fixtureId", matchDetailfc.getFixtureId());
			matchDetailIntent.putExtra("name", matchDetailfc.getFixtureName());
			matchDetailIntent.putExtra("hasTheme", matchDetailfc.isPlaceholder());
			//click listener on foreground layout for match detail fragment loading

			remoteViews.setOnClickPendingIntent(R.id.view_foreground, PendingIntent.getBroadcast(context, matchDetailRequestCode, matchDetailIntent, PendingIntent.FLAG_UPDATE_CURRENT));

		} else {
			AppLogger.debug("WidgetProviderMedium1","The matchlist controller is null and entered else part"+remoteViews);

		}

		// push widget update to surface with newly set values

		widgetManager.updateAppWidget(widgetComponent, remoteViews);
	}

	/**
	 * Sets the default shield, or grey for the news thumbnail, and pushes it at once. It then
	 * requests the URL through the app's Volley ImageLoader and, when a bitmap arrives, sets it on
	 * the view for that position and pushes again. Any position other than 1 to 3 targets the news
	 * thumbnail. Only position 4 appends h and w query values, the pixel sizes of 50 and 80 dp. A
	 * null or empty URL stops after the placeholder, and an error keeps it.
	 */
	private static void loadTeamLogo(final Context context, String url,
			final RemoteViews remoteViews, final int position) {

		if (position == 1) {
			remoteViews.setImageViewResource(R.id.img_home_team_logo,
					R.drawable.shield_default);
		} else if (position == 2) {
			remoteViews.setImageViewResource(R.id.img_away_team_logo,
					R.drawable.shield_default);
		}  else if (position == 3) {
			remoteViews.setImageViewResource(R.id.img_series_logo,
					R.drawable.shield_default);
		}
		else {
			remoteViews.setImageViewResource(R.id.img_news_thumbnail,
					R.color.grey);
		}
		pushWidgetUpdate(context, remoteViews);
		String imageURL = "";
		if (position == 4) {
			imageURL = url
					+ "?h="
					+ BitmapUtils.dpToPx(CricketApp.getAppContext(), 50)
					+ "&w="
					+ BitmapUtils.dpToPx(CricketApp.getAppContext(), 80);
		} else {
			imageURL = url;
		}
		if (!TextUtils.isEmpty(url)) {
			ImageLoader imageLoader = CricketApp.getImageLoader();
			imageLoader.get(imageURL, new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response,
						boolean isImmediate) {
					// Volley's ImageLoader can call onResponse at once with a null bitmap while
					// the request is still running, so only a real bitmap is applied.
					if (response.getBitmap() != null) {
						Bitmap imageBitmap = response.getBitmap();
						if (position == 1) {
							remoteViews.setImageViewBitmap(
									R.id.img_home_team_logo, imageBitmap);
						} else if (position == 2) {
							remoteViews.setImageViewBitmap(
									R.id.img_away_team_logo, imageBitmap);
						} else if (position == 3) {
							remoteViews.setImageViewBitmap(
									R.id.img_series_logo, imageBitmap);
						}
						else {
							remoteViews.setImageViewBitmap(
									R.id.img_news_thumbnail, imageBitmap);
						}
						pushWidgetUpdate(context, remoteViews);
					}

				}
			});

		}


	}

	/**
	 * Draws the text in the asset font onto a bitmap as wide as the measured text and 0.72 of the
	 * pixel size tall, with the baseline on the bottom edge, so anything below the baseline falls
	 * outside. The size is converted as dp, not sp. For example, 35 at density 2.0 gives 70 px
	 * text and a 50 px tall bitmap.
	 */
	public static synchronized Bitmap createTextBitmap(Context context, String text, int textColor, float textSizeInSP, String assetFontName) {
		int textSizeInPx = dpToPx(context, textSizeInSP);
		Paint textPaint = new Paint();
		Typeface tf = Typeface.createFromAsset(context.getAssets(), assetFontName);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(tf);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSizeInPx);

		// Get text dimensions
		float width = textPaint.measureText(text);

		// Create bitmap and canvas to draw to
		Bitmap b = Bitmap.createBitmap((int) width, (int) (textSizeInPx*0.72), Bitmap.Config.ARGB_4444);
		Canvas c = new Canvas(b);

		// Draw text
		c.drawText(text, 0, (int)(textSizeInPx*0.72), textPaint);

		return b;
	}

	/**
	 * Just push the updated Remoteviews to the widgetmanager
	 */
	private static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {

		// Pushing by ComponentName gives every placed instance of this widget the same views.
		ComponentName widgetName = new ComponentName(context, AppWidgetProviderMedium1.class);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		widgetManager.updateAppWidget(widgetName, remoteViews);

	}


	/**
	 * For example, 50 dp at density 3.0 gives 150; the float result is truncated toward zero.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Keeps the loaded match list for as long as the service instance lives. Each start command
	 * rebuilds the base views, then either loads the list and holds the requested action until the
	 * load ends, or acts on the action at once. START_NOT_STICKY means the system does not restart
	 * it with a null intent after killing it.
	 */
	public static class UpdateServiceMedium1 extends Service {

		private MatchListController matchController;
		private boolean hasPendingAction;
		private String pendingAction = null;

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {

			// rebind the widget's click handlers
			refreshWidget(this);

			// Reset for each command. The controller is assigned as soon as loading starts, so
			// only the first command of a service instance holds its action back; later commands
			// act at once.
			hasPendingAction = false;
			pendingAction = null;

			if (matchController == null) {
				hasPendingAction = true;
				pendingAction = intent.getAction();

				loadMatches();
			} else {
				// Prefixing "" turns a null action into the text "null", which handleAction treats
				// like any other unknown action and reloads the list.
				handleAction("" + intent.getAction());
			}
			return START_NOT_STICKY;
		}

		private ControllerCallback loadCallback = new ControllerCallback() {

			// Uses the stored index if it is within the list, otherwise the controller's default index,
			// which is then stored. Progress and error layouts are cleared only after the fixture
			// is rendered.
			@Override
			public void onSuccess() {
				if(matchController == null){
					showProgress(UpdateServiceMedium1.this, false);
					return ;
				}
				//Check whther you have stored te previous index to the sharedpref and use that for indexing
				SharedPreferences sp = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
				int position = sp.getInt("currentIndexWidgetMedium1", -1);

				// For example, a stored 7 with only 5 fixtures falls back to the controller's
				// default index, which then overwrites the stored value.
				if(position == -1 || matchController.getFixtures() == null || position >= matchController.getFixtures().size()){
					currentIndex = matchController.getDefaultIndex();
					//store the widget position
					SharedPreferences spTemp = getSharedPreferences("widget_prefs", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = spTemp.edit();
					editor.putInt("currentIndexWidgetMedium1", currentIndex);
					editor.apply();

				}else{
					currentIndex = position;
				}
				updateFixtureViews(UpdateServiceMedium1.this, matchController);
				showProgress(UpdateServiceMedium1.this, false);
				showError(UpdateServiceMedium1.this, false, "");
				// A held NEXT or PREVIOUS is applied after the restored fixture is drawn. Any
				// other held action does nothing, because hasPendingAction is still true when
				// handleAction checks it, so the list just loaded is not loaded again.
				if (hasPendingAction) {
					handleAction(pendingAction + "");
					hasPendingAction = false;
				}
			}
		};

		private ErrorCallback errorCallback = new ErrorCallback() {

			@Override
			public void onError(ErrorMessage error) {
				showProgress(UpdateServiceMedium1.this, false);
				showError(UpdateServiceMedium1.this, true, error.getMessage());
			}
		};

		/**
		 * Moves forward one fixture unless it is already at the last one; with 3 fixtures, index 1
		 * becomes 2 and sets isLastMatch. At the last fixture the index stays the same and that
		 * fixture is drawn again.
		 */
		private void showNextMatch(Context context) {
			if(matchController != null && matchController.getFixtures() != null) {

				if(currentIndex <matchController.getFixtures().size()-1){
					currentIndex++;
					isFirstMatch = false;
					if(currentIndex ==matchController.getFixtures().size()-1){
						isLastMatch = true;
					}
				}


				updateFixtureViews(context, matchController);
			}
		}

		/**
		 * Stops at index 0, so PREVIOUS on the first fixture only redraws it.
		 */
		private void showPreviousMatch(Context context) {
			if(matchController != null && matchController.getFixtures() != null) {
				if(currentIndex -1 >= 0){
					currentIndex--;
					isLastMatch = false;
					if(currentIndex == 0){
						isFirstMatch = true;
					}
				}

				updateFixtureViews(context, matchController);
			}
		}

		/**
		 * Any action other than NEXT or PREVIOUS reloads the list, but only when no action is
		 * being held.
		 */
		private void handleAction(String action) {
			if (action.equals("NEXT")) {
				showNextMatch(this);
			} else if (action.equals("PREVIOUS")) {
				showPreviousMatch(this);
			} else {
				if (!hasPendingAction) {
					loadMatches();
				}
			}
			pendingAction = null;
		}

		/**
		 * Shows progress and hides the error before replacing the controller; the result comes
		 * back through loadCallback or errorCallback, and both hide the progress layout again.
		 */
		private void loadMatches() {
			showProgress(UpdateServiceMedium1.this, true);
			showError(UpdateServiceMedium1.this, false, "");

			matchController = new MatchListController(this, loadCallback, errorCallback);
			matchController.load(this);
		}

	}

	/**
	 * @param showError
	 *            whether to show the error layout
	 * @param message
	 *            error message if failed
	 */
	private static void showError(Context context, boolean showError,
			String message) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		ComponentName widgetComponent = new ComponentName(context, AppWidgetProviderMedium1.class);
		RemoteViews remoteViews = getRemoteViews(context);
		// The hidden state uses INVISIBLE rather than GONE, so the error layout keeps its space.
		// Both branches push the whole shared RemoteViews, including any setters made earlier.
		if (showError) {
			remoteViews.setViewVisibility(R.id.layout_error, View.VISIBLE);
			remoteViews.setTextViewText(R.id.tv_widget_error, message);
			widgetManager.updateAppWidget(widgetComponent, remoteViews);
		} else {
			remoteViews.setViewVisibility(R.id.layout_error, View.INVISIBLE);
			widgetManager.updateAppWidget(widgetComponent, remoteViews);
		}
	}

	/**
	 * @param showProgressBar
	 *            toggles displaying progress bar
	 */
	private static void showProgress(Context context, boolean showProgressBar) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		ComponentName widgetComponent = new ComponentName(context, AppWidgetProviderMedium1.class);
		RemoteViews remoteViews = getRemoteViews(context);
		// Pushes the whole shared RemoteViews, so any pending fixture setters go out together with
		// the visibility change.
		if (showProgressBar) {
			remoteViews.setViewVisibility(R.id.layout_progress, View.VISIBLE);
			widgetManager.updateAppWidget(widgetComponent, remoteViews);
		} else {
			remoteViews.setViewVisibility(R.id.layout_progress,  View.INVISIBLE);
			widgetManager.updateAppWidget(widgetComponent, remoteViews);
		}
	}

	/**
	 * Called only for VIEW_ALL, LISTEN and match_detail. It targets MainActivity when that
	 * activity is already running and SplashActivity otherwise, and adds an action extra naming
	 * the screen to open. For match_detail it also copies the fixture ids, name and theme flag
	 * from the broadcast.
	 */
	private Intent buildLaunchIntent(Intent intent,Context context) {

		boolean isAppRunning = AppUtils.isActivityRunning(MainActivity.class);
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		if(intent.getAction().equals("VIEW_ALL")){
			if(isAppRunning){
				launchIntent.setClass(context, MainActivity.class);
				launchIntent.putExtra("action", "show_match_list");
			}else {
				launchIntent.setClass(context, SplashActivity.class);
				launchIntent.putExtra("action", "show_match_list");
			}
		} else if(intent.getAction().equals("LISTEN")){
			if(isAppRunning){
				launchIntent.setClass(context, MainActivity.class);
				launchIntent.putExtra("action", "listen_radio");
			}else {
				launchIntent.setClass(context, SplashActivity.class);
				launchIntent.putExtra("action", "listen_radio");
			}

		} else if(intent.getAction().equals("match_detail")){
			String competitionId = intent.getStringExtra("competitionId");
			String fixtureId = intent.getStringExtra("fixtureId");
			String name = intent.getStringExtra("name");
			boolean hasTheme = intent.getBooleanExtra("hasTheme", false);
			launchIntent.putExtra("competitionId", competitionId);
			launchIntent.putExtra("fixtureId", fixtureId);
			launchIntent.putExtra("name", name);
			launchIntent.putExtra("hasTheme", hasTheme);
			if(isAppRunning){
				launchIntent.setClass(context, MainActivity.class);
				launchIntent.putExtra("action", "match_detail");

			}else {
				launchIntent.setClass(context, SplashActivity.class);
				launchIntent.putExtra("action", "match_detail");
			}

		}
		return launchIntent;

	}


}

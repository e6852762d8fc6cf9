/*
 * Builds one Firebase Analytics screen_view event per call from the screen name and class plus
 * stored preferences and the app's login state. Optional values are added only when non-empty, so
 * missing data leaves that parameter out instead of sending a blank.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.util.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.prefs.AppPreferences;

/**
 * Sends screen view events to Firebase Analytics, together with the user's login state,
 * hashed user id and followed teams.
 */

public final class AnalyticsTracker {

  /**
   * Reassigned on every logScreenView call rather than created once.
   */
  private static FirebaseAnalytics analytics;

  public static void logScreenView(final Context context, final String screenName,
      final String screenClass) {
    analytics = FirebaseAnalytics.getInstance(context);
    final Bundle params = new Bundle();
    params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
    params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
    String userId = AppPreferences
        .getInstance(CricketApp.getInstance()).getOidcUid();
    if (!TextUtils.isEmpty(userId)) {
      // The raw id is never sent; only its hashed form goes out under cricket_id.
      params.putString("cricket_id", AppUtils.toHash(userId));
    }
    if (!AppPreferences.getInstance(context).getSpId()
        .trim()
        .equals("")) {
      // Sent trimmed and capped at 100 characters; a value made only of spaces counts as empty and
      // is skipped.
      params.putString("acoustic_id", AppUtils
          .truncate(AppPreferences.getInstance(context).getSpId().trim(), 100));
    }
    // user_status is always present, set to one of two fixed labels.
    if (CricketApp.getAppStorage().isLoggedIn()) {
      params.putString("user_status", "Logged in");
    } else {
      params.putString("user_status", "Guest");
    }
    final String followedTeamNames =
        AppPreferences.getInstance(CricketApp.getInstance()).getFollowedTeamNames();

    if (!TextUtils.isEmpty(followedTeamNames)) {
      params.putString("followed_teams", followedTeamNames);
    }
    final String followedTeamIds =
        AppPreferences.getInstance(CricketApp.getInstance()).getFollowedTeamIds();

    if (!TextUtils.isEmpty(followedTeamIds)) {
      params.putString("followed_team_ids", followedTeamIds);
    }

    analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
  }
}

/*
 * Gson TypeToken for TeamNotification; TeamsFragment parses favourite-club JSON with it.
 */
package app.onboarding

import au.com.belnebex.cricketv2.model.onboarding.TeamNotification

import com.google.gson.reflect.TypeToken

internal class TeamNotificationTypeB : TypeToken<TeamNotification?>() {}

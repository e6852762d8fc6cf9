/*
 * Gson TypeToken for TeamNotification, used when updateTeamNotifications re-reads followed-team
 * JSON.
 */
package app.onboarding

import au.com.belnebex.cricketv2.model.onboarding.TeamNotification

import com.google.gson.reflect.TypeToken

internal class TeamNotificationTypeC : TypeToken<TeamNotification?>() {}

/*
 * Immutable team id and name pair, equal by both fields, Java-serializable.
 */
package au.com.belnebex.social

import java.io.Serializable

data class FollowedTeam(val id: String, val name: String) : Serializable

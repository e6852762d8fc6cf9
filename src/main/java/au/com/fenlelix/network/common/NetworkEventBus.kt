/*
 * A single process-wide RXEventBus instance, shared by name as NetworkEventBus.
 */
package au.com.fenlelix.network.common

import au.com.fenlelix.utils.RXEventBus

object NetworkEventBus : RXEventBus()

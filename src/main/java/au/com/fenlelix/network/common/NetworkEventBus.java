/*
 * A process-wide RXEventBus singleton. The private constructor leaves INSTANCE as the only way to
 * reach the bus, so all users share one stream of events.
 */
package au.com.fenlelix.network.common;

import au.com.fenlelix.utils.RXEventBus;

import e9.n_2;

@n_2
public final class NetworkEventBus extends RXEventBus {

    public static final NetworkEventBus INSTANCE = new NetworkEventBus();

    private NetworkEventBus() {
    }
}

package au.com.belnebex;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The one Otto bus that config controllers register on for their events.
 */
public class EventBus extends Bus {
    private static final EventBus INSTANCE = new EventBus();

    private EventBus() {
        super(ThreadEnforcer.ANY);
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }
}

// Stand-in for the Brightcove Player SDK (not served by any registry): a player component that listens on the emitter.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractComponent {
    protected final EventEmitter eventEmitter;
    private final List<Object[]> registered = new ArrayList<>();

    protected AbstractComponent(EventEmitter eventEmitter) {
        this.eventEmitter = eventEmitter;
    }

    protected void addListener(String type, EventListener listener) {
        eventEmitter.on(type, listener);
        registered.add(new Object[]{type, listener});
    }

    public void removeListeners() {
        for (Object[] entry : registered) {
            eventEmitter.off((String) entry[0], (EventListener) entry[1]);
        }
        registered.clear();
    }
}

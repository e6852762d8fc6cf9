// Stand-in for the Brightcove Player SDK (not served by any registry): the player's event bus; listeners are called in the order they registered.
// It knows the context of the video view it belongs to, for the catalog to see the device's connection.
package com.brightcove.player.event;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {
    private final Map<String, List<EventListener>> listeners = new HashMap<>();
    private final Context context;

    public EventEmitter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int on(String type, EventListener listener) {
        List<EventListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        list.add(listener);
        return list.size();
    }

    public void off(String type, EventListener listener) {
        List<EventListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void emit(String type) {
        emit(type, new HashMap<>());
    }

    public void emit(String type, Map<String, Object> properties) {
        Event event = new Event(type, properties);
        List<EventListener> list = listeners.get(type);
        if (list != null) {
            for (EventListener listener : new ArrayList<>(list)) {
                listener.processEvent(event);
            }
        }
    }

    /** Hands an event back to the component that asked for it (the listeners of its type plus "Response"). */
    public void respond(Event event) {
        emit(event.getType() + "Response", event.properties);
    }
}

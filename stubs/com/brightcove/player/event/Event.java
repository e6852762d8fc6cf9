// Stand-in for the Brightcove Player SDK (not served by any registry): one player event, its type and its properties.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {
    public final Map<String, Object> properties;
    private final String type;

    public Event(String type) {
        this(type, new HashMap<>());
    }

    public Event(String type, Map<String, Object> properties) {
        this.type = type;
        this.properties = properties != null ? properties : new HashMap<>();
    }

    public String getType() {
        return type;
    }

    public int getIntegerProperty(String key) {
        Object value = properties.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}

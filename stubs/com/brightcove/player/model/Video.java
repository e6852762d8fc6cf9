// Stand-in for the Brightcove Player SDK (not served by any registry): a catalog video, its id and properties (name, duration, poster, sources ...).
package com.brightcove.player.model;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class Video {
    private final Map<String, Object> properties;

    public Video(Map<String, Object> properties) {
        this.properties = properties != null ? properties : new HashMap<>();
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public String getId() {
        Object id = properties.get("id");
        return id != null ? id.toString() : null;
    }

    public int getDuration() {
        Object duration = properties.get("duration");
        return duration instanceof Number ? ((Number) duration).intValue() : 0;
    }

    public URI getStillImageUri() {
        Object poster = properties.get("stillImageUri");
        return poster != null ? URI.create(poster.toString()) : null;
    }
}

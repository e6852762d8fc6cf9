// Stand-in for the Brightcove Player SDK (not served by any registry). The video catalog is an outside service that
// cannot be had here: a lookup answers, on the main thread, with a video that carries the id and
// account it was asked for, for the stand-in video view to take; the catalog's other fields (name,
// duration, publish date) are unknown here and empty. As the catalog is reached over the network, a
// lookup fails while the device has no connection.
package com.brightcove.player.edge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Catalog {
    private final String account;
    private final EventEmitter emitter;

    private Catalog(Builder builder) {
        this.account = builder.account;
        this.emitter = builder.emitter;
    }

    public void findVideoByID(String videoId, VideoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (videoId == null || videoId.isEmpty()) {
                listener.onError(Collections.singletonList(new CatalogError("No video id")));
                return;
            }
            ConnectivityManager connectivity = (ConnectivityManager) emitter.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                listener.onError(Collections.singletonList(new CatalogError("No network connection")));
                return;
            }
            Map<String, Object> properties = new HashMap<>();
            properties.put("id", videoId);
            properties.put("accountId", account);
            properties.put("name", "");
            properties.put("duration", "");
            properties.put("published_at", "");
            listener.onVideo(new Video(properties));
        });
    }

    public static class Builder {
        private final EventEmitter emitter;
        private final String account;
        private String policy;

        public Builder(EventEmitter emitter, String account) {
            this.emitter = emitter;
            this.account = account;
        }

        public Builder setPolicy(String policy) {
            this.policy = policy;
            return this;
        }

        public Catalog build() {
            return new Catalog(this);
        }
    }
}

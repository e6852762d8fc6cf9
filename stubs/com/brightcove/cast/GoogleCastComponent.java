// Stand-in for the Brightcove cast plugin (not served by any registry). Casting is a device: this component only keeps its settings.
package com.brightcove.cast;

import com.brightcove.cast.model.CustomData;
import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.EventEmitter;

import android.content.Context;

/**
 * The builder's settings are stored and never read, no listener is added on the emitter and the
 * context is dropped, so nothing here reaches a cast session.
 */
public class GoogleCastComponent extends AbstractComponent {
    private final boolean autoPlay;
    private final boolean enableCustomData;
    private final CustomData customData;

    private GoogleCastComponent(Builder builder) {
        super(builder.emitter);
        this.autoPlay = builder.autoPlay;
        this.enableCustomData = builder.enableCustomData;
        this.customData = builder.customData;
    }

    public static class Builder {
        private final EventEmitter emitter;
        private final Context context;
        private boolean autoPlay;
        private boolean enableCustomData;
        private CustomData customData;

        public Builder(EventEmitter emitter, Context context) {
            this.emitter = emitter;
            this.context = context;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setEnableCustomData(boolean enableCustomData) {
            this.enableCustomData = enableCustomData;
            return this;
        }

        public Builder setCustomData(CustomData customData) {
            this.customData = customData;
            return this;
        }

        public GoogleCastComponent build() {
            return new GoogleCastComponent(this);
        }
    }
}

// Stand-in for the Brightcove IMA plugin (not served by any registry). Ads are not rebuilt: the
// component never asks for ads, so none are shown, and it has no ad display container.
package com.brightcove.ima;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.view.BaseVideoView;
import com.google.ads.interactivemedia.v3.api.BaseDisplayContainer;

public class GoogleIMAComponent extends AbstractComponent {

    private GoogleIMAComponent(EventEmitter emitter) {
        super(emitter);
    }

    public BaseDisplayContainer getAdDisplayContainer() {
        return null;
    }

    public static class Builder {
        private final BaseVideoView view;
        private final EventEmitter emitter;
        private boolean useAdRules;

        public Builder(BaseVideoView view, EventEmitter emitter) {
            this.view = view;
            this.emitter = emitter;
        }

        public Builder setUseAdRules(boolean useAdRules) {
            this.useAdRules = useAdRules;
            return this;
        }

        public GoogleIMAComponent build() {
            return new GoogleIMAComponent(emitter);
        }
    }
}

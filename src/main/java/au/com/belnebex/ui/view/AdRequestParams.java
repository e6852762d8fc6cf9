package au.com.belnebex.ui.view;

import android.net.Uri;

/**
 * Builds the parameters of a video's ad request: the player's size, which account the video is
 * in, whether it is live and the video id, as an encoded query string.
 */
public final class AdRequestParams {

    private AdRequestParams() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final Uri.Builder params = new Uri.Builder();

        public Builder width(int width) {
            params.appendQueryParameter("width", String.valueOf(width));
            return this;
        }

        public Builder height(int height) {
            params.appendQueryParameter("height", String.valueOf(height));
            return this;
        }

        public Builder altAccount(boolean altAccount) {
            params.appendQueryParameter("account", altAccount ? "alt" : "main");
            return this;
        }

        public Builder live(boolean live) {
            params.appendQueryParameter("live", String.valueOf(live));
            return this;
        }

        public Builder videoId(String videoId) {
            params.appendQueryParameter("videoId", videoId);
            return this;
        }

        public String build() {
            return params.build().getEncodedQuery();
        }
    }
}

package app.events;

import android.view.View;

import au.com.belnebex.util.AppUtils;

/**
 * Shares a media item from a share button: getSender() starts a share, withTitle and withUrl fill
 * it, and send opens the system's share sheet from the tapped view.
 */
public final class EventReceiver {

    private EventReceiver() {
    }

    public static Sender getSender() {
        return new Sender();
    }

    public static final class Sender {
        private String title;
        private String url;

        public Sender withTitle(String title) {
            this.title = title;
            return this;
        }

        public Sender withUrl(String url) {
            this.url = url;
            return this;
        }

        public void send(View view) {
            AppUtils.shareText(view.getContext(), url, title);
        }
    }
}

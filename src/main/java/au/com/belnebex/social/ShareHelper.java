package au.com.belnebex.social;

import au.com.belnebex.R;

/**
 * Social sharing: the network a message is posted to. The sharing screens carry the mode as its
 * ordinal in the "key_social_sharing_mode" extra and show its title.
 */
public class ShareHelper {

    public enum SocialSharingMode {
        FACEBOOK(R.string.share_facebook),
        TWITTER(R.string.share_twitter);

        private final int stringResId;

        SocialSharingMode(int stringResId) {
            this.stringResId = stringResId;
        }

        public int getStringResId() {
            return stringResId;
        }
    }
}

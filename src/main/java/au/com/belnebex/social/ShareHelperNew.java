package au.com.belnebex.social;

import android.content.Context;

/**
 * What the video player offers to share: the text, link and image of the video playing, and the
 * caption of the share.
 */
public class ShareHelperNew {

    private final Context context;
    private String sharingText;
    private String sharingUrl;
    private String imageUrl;
    private final String caption;

    public ShareHelperNew(Context context, String sharingText, String sharingUrl, String imageUrl, String caption) {
        this.context = context;
        this.sharingText = sharingText;
        this.sharingUrl = sharingUrl;
        this.imageUrl = imageUrl;
        this.caption = caption;
    }

    public void setSharingText(String sharingText) {
        this.sharingText = sharingText;
    }

    public void setSharingUrl(String sharingUrl) {
        this.sharingUrl = sharingUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

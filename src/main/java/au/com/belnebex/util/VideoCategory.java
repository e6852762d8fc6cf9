/*
 * Lists four video categories, each holding a display label read from the app's string resources.
 */
package au.com.belnebex.util;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;

public enum VideoCategory
{
    LATEST(R.string.video_option_latest),
    HIGHLIGHTS(R.string.video_option_highlights),
    INTERVIEWS(R.string.video_option_interviews),
    FEATURES(R.string.video_option_features);

    private String mOptionValue;

    VideoCategory(int nameLocalisationId)
    {
        // Labels are resolved once, in the constructor, so the app instance must exist before any
        // constant is first used.
        mOptionValue = CricketApp.getInstance().getResources().getString(nameLocalisationId);
    }

    public String getOption()
    {
        return mOptionValue;
    }
}

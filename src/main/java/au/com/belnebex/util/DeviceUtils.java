package au.com.belnebex.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import java.util.regex.Pattern;

import applink.AppLinkParser;
import au.com.belnebex.ui.MatchDetailActivity;

public class DeviceUtils {

    /**
     * True when the regex finds a match anywhere in the text, so "[0-9]-[0-9]" passes "3-45" and
     * "10-250". Null text never matches.
     */
    public static boolean matches(String text, String regex) {
        return text != null && Pattern.compile(regex).matcher(text).find();
    }

    /**
     * A screen at least 600 dp wide in its narrower direction.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A large or extra large screen.
     */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLargeScreen(View view) {
        return isLargeScreen(view.getContext());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A link to a match opens the match centre, as the article reader does with one: true when
     * the link was handled there, outside the screen that was given it.
     */
    public static boolean handleExternalLink(Context context, String url) {
        if (url == null || AppLinkParser.Companion.parseLinkType(url) != 5
                || AppLinkParser.Companion.parseFixtureId(url) == 0) {
            return false;
        }
        MatchDetailActivity.builder().setCompetitionId("")
                .setMatchId(String.valueOf(AppLinkParser.Companion.parseFixtureId(url)))
                .setFromMatches(false).setMatchUrl(url).setMatchName("")
                .start(context);
        return true;
    }
}

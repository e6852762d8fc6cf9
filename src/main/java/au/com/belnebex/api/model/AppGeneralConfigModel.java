/*
 * Holds the app-wide remote configuration as one flat set of public fields: feature flags,
 * counters, URLs, series and team ids, and nested models such as the home carousel, home widget,
 * placeholder images, splash data, sponsors and promotion popover. It has no methods, so every
 * reader uses the fields directly. Any consistency between related fields, such as an enabled flag
 * and the URL that goes with it, is left to callers. Primitive fields start as 0 or false and
 * object fields as null until something writes them.
 */
package au.com.belnebex.api.model;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;

public class AppGeneralConfigModel {

    public String authKey;
    public int daysCountAppRating;
    public int screenViewCountAppRating;
    public boolean preRollsEnabled;
    public boolean isPeakSeason;
    public boolean androidVideoPopOutEnabled;
    public List<Team> bblClubs;
    public List<Team> wbblClubs;
    public String preRollsLiveURL;
    public String preRollsVodURL;
    public String preRollsURL;
    public String viewersVerdictURL;
    public boolean viewersVerdictEnabled;
    public HomeCarousel homeCarousel;
    /**
     * An ordered list of string pairs rather than a map, so the same first element can appear more
     * than once and a lookup has to scan the list.
     */
    public List<Pair<String,String>> staticMaps;
    public List<OnBoardingItems> onBoarding;
    public HomeWidget homeWidgetData;
    public FBPlayerBaysDataModel playerBaysDataModel;
    public String kayoStreamDisclaimer;
    public String kayoRegistrationUrl;

    /**
     * Keyed by string; a key with no entry gives null from HashMap.get, so callers must handle
     * that case.
     */
    public HashMap<String,PlaceHolderImages> placeHolderImages;
    public HighlightPlaceHolder highlightPlaceHolder;
    public boolean kfcTriviaEnabled;
    public String kfcTriviaURL;

    public List<SponsorItem> sponsorItems;
    public DomainAdUnit matchCentreSponsor;
    public List<SponsoredItem> sponsoredItem;


    public boolean matchDayListOptionReversed;
    public boolean matchDayPlayerBays;
    public String freeStreamDisclaimer;
    public List<String> notificationTypesEnabled;
    public MatchDayDistance matchdayDistance;
    public boolean cachingEnabled;
    public List<String> careerStatTypes;
    public boolean enablePremiumStreams;
    public int pointsTableTeamId; // which team to display points table match centre
    public String minAppVersionForceUpgrade;

    //BBL config
    public String appColour;
    public int bblSeriesId;
    public int featuredSeriesId;
    public int wbblSeriesId;
    public boolean bblThemeEnabled;
    public boolean onboardBbl;
    public boolean showAtMatch;
    public boolean isWISDKEnabled;
    public boolean nielsenEnabled;
    public boolean showBBL;

    public boolean showPointsTable;

    public List<String> fanActBrowserLinks;

    public String orangeListSeriesInfo;

    public boolean isEligibileChannelTwoSecondDelay;

    public long thankYouExpireTime;

    public SplashImageData splashImageData;

    public boolean enableStickyAd;

    public List<SponsorItem> matchDaySponsors;

    public String matchDaySeatUpgrade;

    public boolean hideHclLogo;

    public boolean filterEnabled;

    public PromotionPopover promotionPopover;
    /**
     * A plain int, so it reads 0 both when never set and when set to zero.
     */
    public int teamsFilterLimit;


}

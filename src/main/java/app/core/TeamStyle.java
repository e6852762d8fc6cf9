package app.core;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import au.com.belnebex.CricketApp;
import au.com.belnebex.api.model.Team;

import java.util.List;

import app.config.SectionType;
import app.prefs.AppPreferences;

/**
 * The colours of the screens: those of the favourite club team when one is chosen and has a
 * colour, else the app's theme colour. The favourite is looked up among the configuration's BBL
 * and WBBL clubs.
 */
public class TeamStyle {

    private final CricketApp app;
    private Team favourite;

    public TeamStyle(CricketApp app) {
        this.app = app;
    }

    /**
     * Looks the stored favourite club up again, after the configuration or the choice changed.
     */
    public void init() {
        favourite = findClub(AppPreferences.getInstance(app).getFavouriteClubTeam());
    }

    public void setFavouriteTeamId(int teamId) {
        AppPreferences.getInstance(app).saveFavouriteClubTeam(teamId);
        init();
    }

    private static Team findClub(int teamId) {
        SectionType config = CricketApp.getAppConfig();
        if (teamId == 0 || config == null) {
            return null;
        }
        for (boolean bbl : new boolean[]{true, false}) {
            List<Team> clubs = config.getClubs(bbl);
            if (clubs != null) {
                for (Team team : clubs) {
                    if (team.id == teamId) {
                        return team;
                    }
                }
            }
        }
        return null;
    }

    public Team getFavouriteTeam() {
        return favourite;
    }

    public Team getSelectedTeam() {
        return favourite;
    }

    /**
     * The team whose colours are shown, or null when the app's own colours are.
     */
    public Team getCurrentTheme() {
        return favourite;
    }

    /**
     * The drawable of a team's badge, or 0: the app ships no team badges, its logos come from the
     * configuration's onboardinglogoUrl.
     */
    public int getTeamBadge(int teamId) {
        return 0;
    }

    public void setTeamId(int teamId) {
        setFavouriteTeamId(teamId);
    }

    public Team currentTheme() {
        return getCurrentTheme();
    }

    public int getThemeColor() {
        return getPrimaryColor();
    }

    public int getPrimaryColor() {
        if (favourite != null && !TextUtils.isEmpty(favourite.teamColour)) {
            try {
                return Color.parseColor(favourite.teamColour);
            } catch (IllegalArgumentException e) {
                // a colour the parser does not read leaves the app's colour
            }
        }
        return app.getThemeColor();
    }

    public int getHighlightColor() {
        return getPrimaryColor();
    }

    public int getToolbarColor() {
        return getPrimaryColor();
    }

    public int getTintColor() {
        return getPrimaryColor();
    }

    public int getSelectedColor() {
        return getPrimaryColor();
    }

    public int getStatusBarColor() {
        return getPrimaryColor();
    }

    public int getTitleColor() {
        return getPrimaryColor();
    }

    public int getTextColor() {
        return getPrimaryColor();
    }

    /**
     * The shop that the settings screen opens: the one the drawer's shop item opens.
     */
    public String getShopUrl() {
        return "https://shop.sports-portal.example/";
    }

    public int getLinkPaintFlags() {
        return Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
    }
}

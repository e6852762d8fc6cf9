/*
 * Fills one row of a home standings ladder from a StandingsTeam: position, name, played, won,
 * lost, drawn and points, plus a logo. setup decides whether the row belongs to the user's
 * favourite team. Such a row gets white text on the favourite team colour, with a bottom-aligned
 * logo and an optional tinted overlay. Other rows get charcoal text on white. Passing null hides
 * the row's content.
 */
package au.com.belnebex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.StandingsTeam;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.ui.helper.ViewFinder;
import au.com.belnebex.util.BitmapUtils;

import com.android.volley.toolbox.NetworkImageView;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

public class HomeLadderItemView extends FrameLayout {
    private ViewFinder finder;
    private StandingsTeam team;

    public HomeLadderItemView(Context context) {
        super(context);
        initView();
    }

    public HomeLadderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeLadderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    protected void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.home_ladder_item_view, this, true);
        finder = new ViewFinder(this);
    }

    public void setup(StandingsTeam team) {
        // Starts from the selected team, but when a favourite exists it is replaced by a bare Team
        // holding only the favourite id, since only id is compared below.
        Team currentTeam = CricketApp.teamManager().getSelectedTeam();
        if (CricketApp.userPrefs().hasFavouriteTeam()) {
            currentTeam = new Team();
            currentTeam.id = CricketApp.userPrefs().getFavouriteTeamId();
        }

        this.team = team;
        finder.setHidden(team == null);
        // With a team but no selected or favourite team, the row is shown but left unfilled.
        if (this.team != null && currentTeam != null) {
            // A row counts as the favourite only when a favourite team exists and its id matches
            // this team's id; the selected team alone never highlights a row.
            boolean isFavTeam = (currentTeam.id == this.team.id &&
                    CricketApp.userPrefs().hasFavouriteTeam());
            final int textColour = isFavTeam ? Color.WHITE : BitmapUtils.getColor(getContext(), R.color.color_charcoal_black);
            setupBackground(isFavTeam);
            setTeamName(this.team.name, textColour);
            // Example: position 3 shows as "3.".
            setTeamRank(this.team.position + ".", textColour);
            // The logo source depends on whether any favourite team is set, not on whether this
            // row is the favourite, so once a favourite exists every row uses the team manager's
            // logos instead of network logos.
            setTeamImage(CricketApp.userPrefs().hasFavouriteTeam());
            setPlayed(this.team.played + "", textColour);
            setWon(this.team.won + "", textColour);
            setLost(this.team.lost + "", textColour);
            // Zero draws show as "-"; points are cast to int, which drops any fraction before
            // display.
            setDrawn(this.team.drawn == 0 ? "-" : this.team.drawn + "", textColour);
            setTeamPoints((int) this.team.points + "", textColour);
        }

    }

    private void setupBackground(boolean isFavTeam) {
        View background = finder.find(R.id.item_bg_container).view();
        View overlayBgCointainer = finder.find(R.id.item_bg_overlay_container).view();
        // The overlay is hidden first and shown again only when a usable colour is found, so a
        // reused row does not keep an earlier overlay.
        finder.find(R.id.item_bg_overlay_container).setHidden(true);
        if (isFavTeam) {
            background.setBackgroundColor(CricketApp.userPrefs().getFavouriteTeamColour());
            int logoRes = CricketApp.teamManager().teamLogoRes(team.id);

            // A resource id of 0 means no bundled logo, so the plain favourite-colour background
            // stays.
            if (logoRes != 0) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(),
                        BitmapFactoryInstrumentation.decodeResource(getResources(), logoRes));
                drawable.setGravity(Gravity.BOTTOM);
                background.setBackground(drawable);
            }

            if (CricketApp.teamManager().getSelectedTeam() != null) {
                // The overlay tint comes from the selected team's colour, which is not necessarily
                // the favourite team's.
                String colorStr = CricketApp.teamManager().getSelectedTeam().teamColour;
                if (!TextUtils.isEmpty(colorStr) && colorStr.startsWith("#")) {
                    finder.find(R.id.item_bg_overlay_container).setHidden(false);
                    overlayBgCointainer.setBackgroundColor(parseTintColor(colorStr, "4d"));
                }
            }

        } else {
            background.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Inserts the tint right after '#' to form an ARGB string: "#1A2B3C" with "4d" gives
     * "#4d1A2B3C", an alpha of 0x4d (77 of 255, about 30%). The input must be #RRGGBB; an 8-digit
     * colour would become 10 digits, and Color.parseColor then throws IllegalArgumentException.
     */
    private int parseTintColor(String color, String tint) {
        StringBuilder result = new StringBuilder(color);
        result.insert(1, tint);
        return Color.parseColor(result.toString());
    }

    private void setTeamName(String val, int fg) {
        finder.find(R.id.team_name).setText(val);
        finder.find(R.id.team_name).setTextColor(fg);
    }

    private void setTeamRank(String val, int fg) {
        finder.find(R.id.team_rank).setText(val);
        finder.find(R.id.team_rank).setTextColor(fg);
    }

    private void setTeamPoints(String val, int fg) {
        finder.find(R.id.team_pts).setText(val);
        finder.find(R.id.team_pts).setTextColor(fg);
    }

    private void setDrawn(String val, int fg) {
        finder.find(R.id.match_draw).setText(val);
        finder.find(R.id.match_draw).setTextColor(fg);
    }

    private void setLost(String val, int fg) {
        finder.find(R.id.match_lost).setText(val);
        finder.find(R.id.match_lost).setTextColor(fg);
    }

    private void setWon(String val, int fg) {
        finder.find(R.id.match_won).setText(val);
        finder.find(R.id.match_won).setTextColor(fg);
    }

    private void setPlayed(String val, int fg) {
        finder.find(R.id.match_played).setText(val);
        finder.find(R.id.match_played).setTextColor(fg);
    }

    private void setTeamImage(boolean isFavouriteTeam) {
        if (isFavouriteTeam) {
            finder.find(R.id.team_logo).setHidden(false);
            finder.find(R.id.team_logo).setImage(CricketApp.teamManager().getTeamLogo(team.id));
        } else {
            finder.find(R.id.team_logo).setHidden(true);
            setTeamLogoNetwork();
        }
    }

    private void setTeamLogoNetwork() {
        // With no logo URL the network logo is hidden too, so a non-favourite row can show no logo
        // at all.
        boolean hasLogoUrl = !TextUtils.isEmpty(team.logoUrl);
        if (hasLogoUrl) {
            finder.find(R.id.team_logo_nw).setHidden(false);
            finder.find(R.id.team_logo_nw).<NetworkImageView>view(NetworkImageView.class).
                    setImageUrl(team.logoUrl, CricketApp.imageLoader());
        } else {
            finder.find(R.id.team_logo_nw).setHidden(true);
        }
    }


}

/*
 * Shows and edits push notification preferences: a master switch, a team row, match-event
 * switches, news and video switches, and a marketing switch. The view is inflated in
 * onCreateContentView and reached through the shared ViewFinder, which must exist before
 * bindNotificationSettings runs on each onResume. bindNotificationSettings loads the saved team
 * notification JSON and the AppPreferences flags into the rows. Every toggle comes back through
 * onSwitchChanged, which writes the matching preference and asks PushTags to sync that tag; for
 * five match types, a turn-off is also written into the saved team notification. Rows for types
 * that CricketApp reports as not enabled, or every row when notifications are off app-wide, are
 * flagged once, when the view is created.
 */
package app.fragments;

import au.com.belnebex.ui.helper.ViewFinder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import au.com.belnebex.CricketApp;
import au.com.belnebex.R;
import au.com.belnebex.api.model.Team;
import au.com.belnebex.cricketv2.model.onboarding.TeamNotification;
import au.com.belnebex.ui.BaseActivity;
import au.com.belnebex.ui.view.NotificationSwitchItemView;
import au.com.belnebex.ui.view.SelectedNotificationItemView;
import au.com.belnebex.ui.view.SettingsHeaderView;
import au.com.belnebex.util.JsonAssetLoader;

import app.core.PushTags;
import app.prefs.AppPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.config.SectionType;

/**
 * Acts as its own switch listener: every row is bound with this, so all toggles arrive in
 * onSwitchChanged and are told apart only by the view id.
 */
public class NotificationSettingsFragment extends BaseListFragment implements NotificationSwitchItemView.OnSwitchChangeListener {

    /**
     * Working copy of the team notification settings. Each bind replaces it with saved JSON or a
     * default, onSwitchChanged changes it, and saveNotification serialises it. A failed parse
     * leaves the earlier value in place, and the null check after loading ensures it is non-null
     * once binding finishes.
     */
    private TeamNotification notification;

    /**
     * True only when the last bind parsed saved JSON without throwing. onSwitchChanged writes
     * turn-offs into notification only while this holds, so a default object is never saved from a
     * toggle.
     */
    private boolean hasStoredNotification;

    /**
     * Set in onCreateContentView and used by every later method, so no binding or switch handling
     * may run before the content view is created.
     */
    private ViewFinder views;

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        // These two base-class flags are set to false here and again when the content view is
        // built.
        setSponsorVisible(false);
        setReceiverRegistered(false);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_notifications, null);
        views = new ViewFinder(v);

        getToolbar().setTitle(R.string.settings_notifications);
        // The team id goes to the SDK helper only when trivia is enabled and a team id is stored;
        // any non-zero value counts, including -1. A null app config skips this, because the null
        // check short-circuits before isTriviaEnabled is called.
        if (CricketApp.getAppConfig() != null && CricketApp.getAppConfig().isTriviaEnabled()) {
            if (AppPreferences.getInstance(getContext()).getSelectedTeamId() != 0) {
                CricketApp.getSdkHelper().setTeamId(AppPreferences.getInstance(this.getActivity()).getSelectedTeamId());
            }
        }
        // Exactly one path runs. With notifications off app-wide, disableAllSwitches flags every
        // row and header; otherwise applyDisabledState flags only the types that are off. This
        // happens once per view creation, not on resume.
        if (!CricketApp.isNotificationsEnabled()) {
            disableAllSwitches();
        } else {
            applyDisabledState();
        }
        setSponsorVisible(false);
        setReceiverRegistered(false);
        ((BaseActivity) getActivity()).onOrientationChanged(false);
        return v;
    }

    @Override
    public void loadData(Context context) {

    }


    /**
     * Each group counter starts at the number of rows in that group and drops by one per disabled
     * type. The group header is gone only when the counter reaches 0. For example,
     * all six match types disabled gives 6 - 6 = 0. With five disabled, 1 remains and the header
     * stays.
     */
    private void applyDisabledState() {
        // Counter for the match group, one per match row checked below. If only wickets and sixes
        // are off, it ends at 6 - 2 = 4 and the match header gets false.
        int rows = 6;
        if(!CricketApp.isNotificationTypeEnabled(SectionType.SubscriptionTag.MATCH_STARTS)) {
            views.find(R.id.switch_match_start).setVisible(true);
            rows--;
        }
        if(!CricketApp.isNotificationTypeEnabled(SectionType.SubscriptionTag.WICKETS)) {
            views.find(R.id.switch_match_wickets).setVisible(true);
            rows--;
        }
        if(!CricketApp.isNotificationTypeEnabled(SectionType.SubscriptionTag.SESSION_ENDS)) {
            views.find(R.id.switch_session_ends).setVisible(true);
            rows--;
        }
        if(!CricketApp.isNotificationTypeEnabled(SectionType.SubscriptionTag.SCORED_SIX)) {
            views.find(R.id.switch_match_sixes).setVisible(true);
            rows--;
        }
        if(!CricketApp.isNotificationTypeEnabled(SectionType.SubscriptionTag.INNINGS_ENDS)) {
            views.find(R.id.switch_inning_ends).setVisible(true);
            rows--;
        }
        if(!CricketApp.isNotificationTypeEnabled(SectionType.SubscriptionTag.FINAL_SCORE)) {
            views.find(R.id.switch_match_finishes).setVisible(true);
            rows--;
        }
        // News group has two rows: with breaking news off and video highlights on, 2 - 1 = 1, so
        // the news header gets false.
        int rows2 = 2;

        if(!CricketApp.isNotificationTypeEnabled(SectionType.SubscriptionTag.BREAKING_NEWS)) {
            views.find(R.id.switch_breaking_news).setVisible(true);
            rows2--;
        }
        if(!CricketApp.isNotificationTypeEnabled(SectionType.SubscriptionTag.VIDEO_HIGHLIGHTS)) {
            views.find(R.id.switch_video_highlights).setVisible(true);
            rows2--;
        }
        // Single-row group, so the promotions header gets true exactly when targeted marketing is
        // off.
        int marketingRows = 1;
        if(!CricketApp.isNotificationTypeEnabled(SectionType.SubscriptionTag.TARGETED_MARKETING)) {
            views.find(R.id.switch_marketing_notification).setVisible(true);
            marketingRows--;
        }
        views.find(R.id.notification_match_title).setVisible(rows == 0);
        views.find(R.id.breaking_news_title).setVisible(rows2 == 0);
        views.find(R.id.promotions_title).setVisible(marketingRows == 0);
    }

    /**
     * Passes true for all ten switch rows, including the master switch, and for all three group
     * headers, without checking per-type state. The team row and its header are not touched.
     */
    private void disableAllSwitches() {
        views.find(R.id.switch_notify_all).setVisible(true);
        views.find(R.id.switch_match_start).setVisible(true);
        views.find(R.id.switch_match_wickets).setVisible(true);
        views.find(R.id.switch_session_ends).setVisible(true);
        views.find(R.id.switch_match_sixes).setVisible(true);
        views.find(R.id.switch_inning_ends).setVisible(true);
        views.find(R.id.switch_match_finishes).setVisible(true);
        views.find(R.id.switch_breaking_news).setVisible(true);
        views.find(R.id.switch_video_highlights).setVisible(true);
        views.find(R.id.switch_marketing_notification).setVisible(true);
        views.find(R.id.notification_match_title).setVisible(true);
        views.find(R.id.breaking_news_title).setVisible(true);
        views.find(R.id.promotions_title).setVisible(true);
    }

    /**
     * Serialises notification with a fresh Gson and stores it through setBblTeamNf. Nothing is
     * written when the selected team id is 0 or notification is null, so toggles made with only
     * followed teams never persist the object.
     */
    private void saveNotification() {
        if (AppPreferences.getInstance(this.getActivity()).getSelectedTeamId() != 0) {
            if (notification != null) {
                AppPreferences.getInstance(this.getActivity()).setBblTeamNf(new Gson().toJson(notification));
            }
        }

    }

    /**
     * Rebuilds the whole screen from stored state. It first loads notification, then binds the
     * headers and rows in screen order. Because onResume calls it, values changed elsewhere are
     * re-read each time the fragment returns.
     */
    private void bindNotificationSettings() {

        // fetch the current notification configuration...
        PushTags.peekInstance().onTagsChanged();
        // Read up front even though it is only used when a team id is stored.
        String savedNotification = AppPreferences.getInstance(requireContext()).getTeamNotificationJson();
        // Any non-zero id, including -1 for all teams, takes this branch; 0 falls through to the
        // followed-teams path.
        if (AppPreferences.getInstance(this.getActivity()).getSelectedTeamId() != 0) {
            if (!TextUtils.isEmpty(savedNotification)) {
                try {
                    // On a parse exception, notification keeps its previous value (null on the
                    // first bind) and hasStoredNotification is false; the null fallback below then
                    // supplies an empty object.
                    notification = new JsonAssetLoader<TeamNotification>(new TypeToken<TeamNotification>() {
                    }).fromJson(savedNotification);
                    hasStoredNotification = true;
                } catch (Exception ex) {
                    hasStoredNotification = false;
                }
            } else {
                // No saved JSON: start from a new object with five match flags set false.
                // hasStoredNotification stays false, so later toggles do not save this default.
                notification = new TeamNotification();
                hasStoredNotification = false;
                notification.setMatchStart(false);
                notification.setWickets(false);
                notification.setSixes(false);
                notification.setInnings(false);
                notification.setMatchResult(false);
            }
        } else {
            //Team not set
            if (!TextUtils.isEmpty(AppPreferences.getInstance(this.getActivity()).getFollowedTeams())) {
                // With id 0, the followed-teams JSON is read instead; its parse and default
                // handling mirror the branch above.
                String followedNotification = AppPreferences.getInstance(requireContext()).getFollowedTeamNotificationJson();
                if (!TextUtils.isEmpty(followedNotification)) {
                    try {
                        notification = new JsonAssetLoader<TeamNotification>(new TypeToken<TeamNotification>() {
                        }).fromJson(followedNotification);
                        hasStoredNotification = true;
                    } catch (Exception ex) {
                        hasStoredNotification = false;
                    }
                } else {
                    hasStoredNotification = false;
                    notification = new TeamNotification();
                    notification.setMatchStart(false);
                    notification.setWickets(false);
                    notification.setSixes(false);
                    notification.setInnings(false);
                    notification.setMatchResult(false);
                }
            }
        }
        // Guarantees a non-null object for the team row bind below. It covers a failed parse, and
        // also id 0 with no followed teams, where nothing above assigns notification.
        if (notification == null) {
            notification = new TeamNotification();

        }

        // Master flag is read once and passed to every match row and to the news and marketing
        // switches. A change to it elsewhere therefore shows only after the next bind or through
        // the notify-all handler.
        boolean isNotificationEnabled = AppPreferences.getInstance(this.getActivity()).isNotificationAllEnabled();

        views.find(R.id.notification_title).asType(SettingsHeaderView.class).bindWithoutDescription(getString(R.string.nf_head_notifications), false, true);

        // The master row gets a literal true where the other setupSwitch rows get the master flag,
        // so it is the one switch whose arguments do not depend on that flag.
        views.find(R.id.switch_notify_all).asType(NotificationSwitchItemView.class).setupSwitch(getString(R.string.nf_enable_notifications), isNotificationEnabled, true, this);
        views.find(R.id.notification_teams_title).asType(SettingsHeaderView.class).bindWithDescription(getString(R.string.nf_head_teams), getString(R.string.settings_team_description), false, true);

        // Team row: an SDK-selected team first, then id -1 bound as all teams, then followed teams
        // with an empty name and id 0. If none of these apply, the team row and its header are
        // gone.
        Team team = CricketApp.getSdkHelper().getSelectedTeam();
        // Every branch that binds the team row passes notification and the activity; only the
        // all-teams case passes true as the third argument.
        if (team != null) {
            views.find(R.id.team_selected).asType(SelectedNotificationItemView.class).bind(team.name, team.id, false, notification, this.getActivity());
        } else {
            if (AppPreferences.getInstance(this.getActivity()).getSelectedTeamId() == -1) {
                //all teams
                views.find(R.id.team_selected).asType(SelectedNotificationItemView.class).bind(getString(R.string.settings_all_teams),-1, true, notification, this.getActivity());

            } else {
                if (!TextUtils.isEmpty(AppPreferences.getInstance(this.getActivity()).getFollowedTeams())) {
                    views.find(R.id.team_selected).asType(SelectedNotificationItemView.class).bind("", 0, false, notification, this.getActivity());
                } else {
                    views.find(R.id.team_selected).setVisible(true);
                    views.find(R.id.notification_teams_title).setVisible(true);
                }
            }
        }



        // The match header gets a description when a team id is stored or followed teams exist;
        // with neither, it is bound without one. For example, id 0 with a non-empty followed list
        // takes the described form.
        if (AppPreferences.getInstance(this.getActivity()).getSelectedTeamId() != 0) {
            views.find(R.id.notification_match_title).asType(SettingsHeaderView.class).bindWithDescription(getString(R.string.nf_head_matches), getString(R.string.settings_match_description), false, true);
        } else {
            if (!TextUtils.isEmpty(AppPreferences.getInstance(this.getActivity()).getFollowedTeams())) {
                views.find(R.id.notification_match_title).asType(SettingsHeaderView.class).bindWithDescription(getString(R.string.nf_head_matches), getString(R.string.settings_match_description), false, true);
            } else {
                views.find(R.id.notification_match_title).asType(SettingsHeaderView.class).bindWithoutDescription(getString(R.string.nf_head_matches), false, true);
            }

        }
        // Each match row takes its checked value from its own AppPreferences flag, not from
        // notification, with the master flag passed alongside.
        views.find(R.id.switch_match_start).asType(NotificationSwitchItemView.class).bindItem(getString(R.string.nf_match_start), getString(R.string.nf_match_start_text), AppPreferences.getInstance(this.getActivity()).isMatchStartNotification(), isNotificationEnabled, this);
        views.find(R.id.switch_match_wickets).asType(NotificationSwitchItemView.class).bindItem(getString(R.string.nf_wickets), getString(R.string.nf_wickets_text), AppPreferences.getInstance(this.getActivity()).isWicketNotification(), isNotificationEnabled, this);
        views.find(R.id.switch_session_ends).asType(NotificationSwitchItemView.class).bindItem(getString(R.string.nf_session), getString(R.string.nf_session_text), AppPreferences.getInstance(this.getActivity()).isEndSessionNotification(), isNotificationEnabled, this);
        views.find(R.id.switch_match_sixes).asType(NotificationSwitchItemView.class).bindItem(getString(R.string.nf_six), getString(R.string.nf_six_text), AppPreferences.getInstance(this.getActivity()).isSixesNotification(), isNotificationEnabled, this);
        views.find(R.id.switch_inning_ends).asType(NotificationSwitchItemView.class).bindItem(getString(R.string.nf_innings), getString(R.string.nf_innings_text), AppPreferences.getInstance(this.getActivity()).isEndInningNotification(), isNotificationEnabled, this);
        views.find(R.id.switch_match_finishes).asType(NotificationSwitchItemView.class).bindItem(getString(R.string.nf_match_end), getString(R.string.nf_match_result_text), AppPreferences.getInstance(this.getActivity()).isMatchFinishesNotification(), isNotificationEnabled, this);


        // News and promotions headers are bound without a description in every case; only the
        // match header depends on team state.
        views.find(R.id.breaking_news_title).asType(SettingsHeaderView.class).bindWithoutDescription(getString(R.string.nf_head_breaking_news), false, true);
        views.find(R.id.switch_breaking_news).asType(NotificationSwitchItemView.class).setupSwitch(getString(R.string.nf_major_news), AppPreferences.getInstance(this.getActivity()).isBreakingNewsNotification(), isNotificationEnabled, this);
        views.find(R.id.switch_video_highlights).asType(NotificationSwitchItemView.class).setupSwitch(getString(R.string.nf_video_highlights), AppPreferences.getInstance(this.getActivity()).isVideoHighlightsNotification(), isNotificationEnabled, this);
        views.find(R.id.promotions_title).asType(SettingsHeaderView.class).bindWithoutDescription(getString(R.string.nf_head_promotions), false, true);
        views.find(R.id.switch_marketing_notification).asType(NotificationSwitchItemView.class).setupSwitch(getString(R.string.nf_special_offers), AppPreferences.getInstance(this.getActivity()).isTargetMarketingNotification(), isNotificationEnabled, this);

        // Blank header at the end of the list
        views.find(R.id.empty_title).asType(SettingsHeaderView.class).bindWithoutDescription("  ", false, false);

    }


    /**
     * Dispatches on the toggled view's id; unknown ids reach default and are ignored. Each type
     * case writes its preference before calling the matching PushTags sync. The lint suppression
     * is there because resource ids are not compile-time constants in every build setup, and the
     * NonConstantResourceId check warns about using them in a switch.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onSwitchChanged(View switchId, boolean isChecked) {
        switch (switchId.getId()) {
            case R.id.switch_match_start:
                // Turning off a match type while a stored team notification exists also clears
                // that flag in notification and saves it, before the preference write. Turning the
                // switch back on never sets the flag to true.
                if (!isChecked && hasStoredNotification && notification != null) {
                    notification.setMatchStart(false);
                    saveNotification();
                }
                AppPreferences.getInstance(this.getActivity()).setMatchStartNotification(isChecked);
                PushTags.peekInstance().syncMatchStartTag();
                break;
            // Breaking news, marketing and video only touch their preference and their tag; they
            // leave notification unchanged.
            case R.id.switch_breaking_news:
                AppPreferences.getInstance(this.getActivity()).setBreakingNewsNotification(isChecked);
                PushTags.peekInstance().syncBreakingNewsTag();
                break;
            case R.id.switch_marketing_notification:
                AppPreferences.getInstance(this.getActivity()).setTargetMarketingNotification(isChecked);
                PushTags.peekInstance().syncTargetedMarketingTag();
                break;
            case R.id.switch_video_highlights:
                AppPreferences.getInstance(this.getActivity()).setVideoHighlightsNotification(isChecked);
                PushTags.peekInstance().syncPromotedVideoTag();
                break;
            case R.id.switch_match_wickets:
                if (!isChecked && hasStoredNotification && notification != null) {
                    notification.setWickets(false);
                    saveNotification();
                }
                AppPreferences.getInstance(this.getActivity()).setWicketNotification(isChecked);
                PushTags.peekInstance().syncWicketsTag();
                break;
            case R.id.switch_match_sixes:
                if (!isChecked && hasStoredNotification && notification != null) {
                    notification.setSixes(false);
                    saveNotification();
                }
                AppPreferences.getInstance(this.getActivity()).setSixesNotification(isChecked);
                PushTags.peekInstance().syncScoredSixTag();
                break;
            case R.id.switch_inning_ends:
                if (!isChecked && hasStoredNotification && notification != null) {
                    notification.setInnings(false);
                    saveNotification();
                }
                AppPreferences.getInstance(this.getActivity()).setEndInningNotification(isChecked);
                PushTags.peekInstance().syncInningsEndTag();
                break;
            // Session ends, unlike the other match rows, has no step that writes into
            // notification.
            case R.id.switch_session_ends:
                AppPreferences.getInstance(this.getActivity()).setEndSessionNotification(isChecked);
                PushTags.peekInstance().syncSessionEndTag();
                break;
            case R.id.switch_match_finishes:
                if (!isChecked && hasStoredNotification && notification != null) {
                    notification.setMatchResult(false);
                    saveNotification();
                }
                AppPreferences.getInstance(this.getActivity()).setMatchFinishesNotification(isChecked);
                PushTags.peekInstance().syncFinalScoreTag();
                break;
            // Master switch: passes the new value to setEnabled on ten dependent rows, the team
            // row included. No per-type preference is written here; only the master flag is stored
            // before the push sync.
            case R.id.switch_notify_all:
                views.find(R.id.switch_match_start).asType(NotificationSwitchItemView.class).setEnabled(isChecked);
                views.find(R.id.team_selected).asType(SelectedNotificationItemView.class).setEnabled(isChecked);
                views.find(R.id.switch_match_wickets).asType(NotificationSwitchItemView.class).setEnabled(isChecked);
                views.find(R.id.switch_session_ends).asType(NotificationSwitchItemView.class).setEnabled(isChecked);
                views.find(R.id.switch_match_sixes).asType(NotificationSwitchItemView.class).setEnabled(isChecked);
                views.find(R.id.switch_inning_ends).asType(NotificationSwitchItemView.class).setEnabled(isChecked);
                views.find(R.id.switch_match_finishes).asType(NotificationSwitchItemView.class).setEnabled(isChecked);
                views.find(R.id.switch_breaking_news).asType(NotificationSwitchItemView.class).setEnabled(isChecked);
                views.find(R.id.switch_video_highlights).asType(NotificationSwitchItemView.class).setEnabled(isChecked);
                views.find(R.id.switch_marketing_notification).asType(NotificationSwitchItemView.class).setEnabled(isChecked);
                AppPreferences.getInstance(this.getActivity()).setNotificationAll(isChecked);
                PushTags.peekInstance().syncAirshipPush();
                break;
            default:
                break;
        }
    }



    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the ic_live item on this screen; the null check covers menus that do not contain
        // it.
        MenuItem searchItem = menu.findItem(R.id.ic_live);
        if (searchItem != null) {
            searchItem.setVisible(false);
        }
    }


    @Override
    public void onResume() {
        // Binding runs on every resume, before super.onResume, so the screen shows the current
        // preferences each time it returns to the foreground.
        bindNotificationSettings();
        super.onResume();
    }
}

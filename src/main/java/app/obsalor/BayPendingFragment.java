/*
 * Shows the bay the user registered and waits until the player-bay feature is enabled, then moves
 * on. loadData fetches remote config, whose player-bay model is parsed once the fetch succeeds,
 * and it also attaches a VenueBayLoader for the current gameday. onDataLoaded stores the loader in
 * SourceStateStore under API. When bays are enabled, it looks up the player for the saved bay and
 * replaces this screen with the your-bay or invalid screen. onStart turns on auto refresh with a
 * one-minute interval.
 */
package app.obsalor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import au.com.belnebex.R;
import au.com.belnebex.ui.fragment.PlaceholderFragment;
import au.com.belnebex.components.matchday.ui.MatchDayBaseActivity;
import au.com.belnebex.components.matchday.ui.MatchDayScheduleActivity;
import au.com.belnebex.util.Dismissible;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.core.RemoteConfigManager;

import loader.ArticleListener;

import app.matchday.MatchDayManager;
import app.matchday.PlayerBaysProvider;
import app.matchday.PlayerInfo;
import app.matchday.SourceStateStore;
import app.matchday.VenueBayLoader;
import app.prefs.AppPreferences;

import au.com.belnebex.ui.helper.ViewFinder;

public class BayPendingFragment extends MatchdayBaseFragment implements View.OnClickListener, Dismissible, ArticleListener {
    private static final String TAG = PlaceholderFragment.class.getName();
    private ViewFinder views;
    private VenueBayLoader bayList;
    private String bayId;

    /**
     * Runs when the fetch completes; a failed fetch changes nothing here.
     */
    private static void applyRemoteConfig(Task<Void> task) {
        if (task.isSuccessful()) {
            // Activation makes the fetched values the ones getString returns; without it the
            // previously active values would be read.
            FirebaseRemoteConfig.getInstance().activate();
            String playerBays = FirebaseRemoteConfig.getInstance().getString("playerBaysDataModel");
            // An empty model value skips parsing.
            if (!TextUtils.isEmpty(playerBays)) {
                RemoteConfigManager.parsePlayerBays(playerBays);
            }
        }
    }

    private void setupViews() {
        // The bay name that the find screen saved in its ObsaLor; openBayStatus looks the player
        // up by this same value.
        bayId = AppPreferences.getInstance(getContext()).getObsaLor().fullName;
        views.find(R.id.text_registered_bay).setText(getString(R.string.txt_registered_bay_info, bayId));
        views.find(R.id.btn_goto_schedule).setClickListener(this);

        showTitle(getString(R.string.txt_title_your_bay));
        showStatusBar();
        findBottomBar().setBackgroundResource(R.drawable.sponsor_footer_grad);
    }

    private void openBayStatus(PlayerBaysProvider baysProvider) {
        if (baysProvider == null)
            return;

        // While the feature is off nothing happens, and the pending screen stays until a later
        // load finds it enabled.
        if (baysProvider.isPlayerBaysEnabled()) {
            AppPreferences.ObsaLor obsaLor = AppPreferences.getInstance(getContext()).getObsaLor();
            PlayerInfo baysPlayer = baysProvider.getPlayerInfo(bayId);
            // Here an unknown bay is detected by a null player, and the -1 state selects the same
            // invalid-bay message as the find screen.
            if (baysPlayer != null) {
                obsaLor.count = baysPlayer.getPlayerId();
                obsaLor.imageUrl = baysPlayer.getPlayerImage();
                // Saved before navigating, because BayYourFragment reads the player id and image
                // from AppPreferences.
                AppPreferences.getInstance(getActivity()).saveObsaLor(obsaLor);
                Fragment bayf = Fragment.instantiate(getContext(), BayYourFragment.class.getName());
                ((MatchDayBaseActivity) getActivity()).replaceFragmentWithBackStack(bayf);
            } else {
                // Overwrites the saved bay name with the invalid marker before showing the invalid
                // screen.
                obsaLor.fullName = "-1";
                AppPreferences.getInstance(getActivity()).saveObsaLor(obsaLor);
                Fragment f = Fragment.instantiate(getContext(), BayInvalidFragment.class.getName());

                Bundle b = new Bundle();
                b.putInt("key_state", -1);

                f.setArguments(b);
                ((MatchDayBaseActivity) getActivity()).replaceFragmentWithBackStack(f);
            }
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.playersbay_yourbay_pending, null);
        views = new ViewFinder(rootView);

        setupViews();

        return rootView;
    }

    @Override
    public void loadData(Context context) {
        fetchRemoteConfig();
        bayList = new VenueBayLoader(getContext(), this, this, MatchDayManager.getInstance().getGamedayLegacyId());
        attachPresenter(bayList);
    }

    @Override
    public void onDataLoaded() {
        SourceStateStore.getInstance().setState(SourceStateStore.DataSource.API, bayList);
        openBayStatus(bayList);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_goto_schedule) {
            // Finishing this activity means back from the schedule does not return to the pending
            // screen.
            startActivity(new Intent(getActivity(), MatchDayScheduleActivity.class));
            getActivity().finish();
        }
    }

    private void fetchRemoteConfig() {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // An expiration of 0 seconds treats any cached values as stale, so each call asks the
        // server for fresh values.
        long cacheExpiration = 0;

        firebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(task -> applyRemoteConfig(task));
    }

    @Override
    public boolean isDismissable() {
        getActivity().finish();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // 1 * 60 * 1000 = 60000 ms, one minute between refreshes.
        setRefreshInterval(1 * 60 * 1000);

        setAutoRefresh(true);
    }
}

/*
 * Lets the user pick their bay from a picker filled by a bay loader, then sends them to the
 * your-bay, pending or invalid screen. loadData attaches a VenueBayLoader, and onDataLoaded stores
 * it in SourceStateStore under API, fills the picker with the bay names and enables the Find
 * button. onValueChange keeps selectedBay in step with the picker index. onClick reads the stored
 * API state back, saves an ObsaLor record to AppPreferences, and picks the next fragment from the
 * registration close time and the bay's player.
 */
package app.obsalor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import au.com.belnebex.R;
import au.com.belnebex.ui.fragment.PlaceholderFragment;
import au.com.belnebex.components.matchday.ui.MatchDayBaseActivity;
import au.com.belnebex.util.AppUtils;

import au.com.belnebex.ui.helper.ViewFinder;

import app.matchday.MatchDayManager;
import app.matchday.PlayerInfo;
import app.matchday.PlayerBaysProvider;
import app.matchday.SourceStateStore;
import app.matchday.VenueBayLoader;
import app.prefs.AppPreferences;

import loader.ArticleListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BayFindFragment extends MatchdayBaseFragment implements View.OnClickListener, NumberPicker.OnValueChangeListener, ArticleListener {
    private static final String TAG = PlaceholderFragment.class.getName();
    private ViewFinder views;
    private VenueBayLoader bayList;
    private String selectedBay;
    private NumberPicker bayPicker;

    /**
     * Reads back the loader that onDataLoaded stores under API, so onClick sees the same bay data
     * the picker shows.
     */
    private PlayerBaysProvider getBayRepository() {
        return SourceStateStore.getInstance().getState(SourceStateStore.DataSource.API);
    }

    private void setupViews() {
        // The Find button starts disabled and only becomes usable once onDataLoaded receives at
        // least one bay name.
        views.find(R.id.btn_pb_findbay).setClickListener(this).setEnabled(false);
        hideBottomBar();

        showTitle("  ");

        bayPicker = views.find(R.id.bay_input).getViewAs(NumberPicker.class);
        bayPicker.setOnValueChangedListener(this);

        // Placeholder until onDataLoaded sets the first real bay name; the Find button stays
        // disabled meanwhile, so this value is not submitted.
        selectedBay = "0";

        updateWarning();
    }

    private void openYourBay(AppPreferences.ObsaLor obsaLor) {
        AppPreferences.getInstance(getActivity()).saveObsaLor(obsaLor);
        Fragment f = Fragment.instantiate(getContext(), BayYourFragment.class.getName(), getActivity().getIntent().getExtras());
        ((MatchDayBaseActivity) getActivity()).replaceFragmentWithBackStack(f);
    }

    private void openInvalidBay(AppPreferences.ObsaLor obsaLor, int state) {
        AppPreferences.getInstance(getActivity()).saveObsaLor(obsaLor);
        Fragment f = Fragment.instantiate(getContext(), BayInvalidFragment.class.getName());

        Bundle b = new Bundle();
        b.putInt("key_state", state);

        f.setArguments(b);
        ((MatchDayBaseActivity) getActivity()).replaceFragmentWithBackStack(f);
    }

    private void openPendingBay(AppPreferences.ObsaLor obsaLor) {
        AppPreferences.getInstance(getActivity()).saveObsaLor(obsaLor);
        Fragment f = Fragment.instantiate(getContext(), BayPendingFragment.class.getName(), getActivity().getIntent().getExtras());
        ((MatchDayBaseActivity) getActivity()).replaceFragmentWithBackStack(f);
    }

    private void updateWarning() {
        // The warning uses the close time from the FIREBASE source, while onClick checks the close
        // time from the API source.
        String cutOffDate = SourceStateStore.getInstance().getState(SourceStateStore.DataSource.FIREBASE).getRegistrationCloseTime();
        if (TextUtils.isEmpty(cutOffDate)) {
            // When no close time is set, a fixed UTC timestamp is used so the message still shows
            // a time.
            cutOffDate = "2019-01-12T04:30:00Z";
        }
        // Formatted with the pattern "h:mma" (hour, minutes, AM/PM marker), e.g. 7:05PM, and then
        // inserted into the warning string.
        String localTime = AppUtils.formatLocalDate(cutOffDate, "h:mma");
        String messages = getString(R.string.txt_pb_warning_msg, localTime);

        views.find(R.id.text_pb_findbay_warning).setText(messages);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.playerbayfindbayfragment, null);
        views = new ViewFinder(rootView);
        setupViews();

        return rootView;
    }

    @Override
    public void loadData(Context context) {
        // Keyed by the current gameday id, which onClick also stores as the ObsaLor name.
        bayList = new VenueBayLoader(getContext(), this, this, MatchDayManager.getInstance().getGamedayLegacyId());
        attachPresenter(bayList);
    }

    @Override
    public void onDataLoaded() {
        // Publishing the loader under API lets onClick, through getBayRepository, reuse this data.
        SourceStateStore.getInstance().setState(SourceStateStore.DataSource.API, bayList);

        String[] allBays = bayList.getBayNames();
        // On null or empty names nothing changes: the button stays disabled and selectedBay stays
        // "0".
        if (allBays != null && allBays.length > 0) {
            bayPicker.setMinValue(0);
            // Picker values are indexes into allBays; with three names the range is 0..2, and
            // index 2 shows allBays[2].
            bayPicker.setMaxValue(allBays.length - 1);
            // Matches the picker's starting value 0, because onValueChange only fires when the
            // user scrolls.
            selectedBay = allBays[0];
            views.find(R.id.btn_pb_findbay).setEnabled(true);
            views.find(R.id.btn_pb_findbay).getView().setAlpha(1f);

            bayPicker.setFormatter(value -> formatBay(allBays, value));
            bayPicker.setDisplayedValues(allBays);
            // Blocks focus on the picker's inner text field, so no keyboard opens and a bay can
            // only be chosen by scrolling.
            bayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_pb_findbay) {
            AppPreferences.ObsaLor obsaLor = new AppPreferences.ObsaLor();
            obsaLor.name = MatchDayManager.getInstance().getGamedayLegacyId();
            obsaLor.fullName = selectedBay;
            // The "Z" pattern gives an offset such as +1000, and Locale.US keeps ASCII digits
            // whatever the device locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            obsaLor.code = dateFormat.format(new Date());

            // "-1" marks a bay without a player, "-2" a closed registration
            PlayerBaysProvider baysProvider = getBayRepository();
            // Positive while registration is still open; zero or negative once the close time has
            // passed.
            long millis = AppUtils.getMillisUntil(baysProvider.getRegistrationCloseTime());
            if (millis > 0) {
                if (baysProvider.isPlayerBaysEnabled()) {
                    PlayerInfo baysPlayer = baysProvider.getPlayerInfo(selectedBay);
                    // A player id of 0 means the chosen bay has no player assigned.
                    if (baysPlayer.getPlayerId() != 0) {
                        obsaLor.count = baysPlayer.getPlayerId();
                        obsaLor.imageUrl = baysPlayer.getPlayerImage();
                        openYourBay(obsaLor);
                    } else {
                        obsaLor.fullName = "-1";
                        openInvalidBay(obsaLor, -1);
                    }
                } else {
                    // Registration is open but the player-bay feature is off, so the user waits on
                    // the pending screen.
                    openPendingBay(obsaLor);
                }
            } else {
                obsaLor.fullName = "-2";
                openInvalidBay(obsaLor, -2);
            }
        }
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int numberOne, int numberTwo) {
        // numberTwo is the new picker value, used as an index into the same name array that the
        // picker displays.
        selectedBay = bayList.getBayNames()[numberTwo];
    }

    private static String formatBay(String[] allBays, int value) {
        return allBays[value];
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}

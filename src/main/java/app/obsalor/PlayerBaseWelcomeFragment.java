/*
 * First screen of the player-base onboarding. It inflates the welcome layout, hides the bottom bar
 * and blanks the title. Its button swaps in BayFindFragment on the back stack, passing the
 * activity's intent extras as arguments. Dismissing it finishes the host activity; the lifecycle
 * overrides only call super.
 */
package app.obsalor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import au.com.belnebex.R;
import au.com.belnebex.components.matchday.ui.MatchDayBaseActivity;
import au.com.belnebex.util.Dismissible;

import au.com.belnebex.ui.helper.ViewFinder;

public class PlayerBaseWelcomeFragment extends MatchdayBaseFragment implements View.OnClickListener, Dismissible {

    private static final String TAG = PlayerBaseWelcomeFragment.class.getName();
    private ViewFinder viewFinder;

    private void setupViews() {
        viewFinder.find(R.id.btn_pb_welcome).setClickListener(this);

        hideBottomBar();
        // A title of two spaces shows no visible text.
        showTitle("  ");
    }

    @Override
    protected View onCreateContentView(final LayoutInflater inflater, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.playerbase_onboarding_welcome, null);
        viewFinder = new ViewFinder(view);
        setupViews();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pb_welcome:
                // The activity's intent extras become BayFindFragment's arguments. The cast on the
                // next line needs the host to be a MatchDayBaseActivity.
                Fragment bayFindFragment = Fragment.instantiate(getContext(),
                        BayFindFragment.class.getName(), getActivity().getIntent().getExtras());

                ((MatchDayBaseActivity) getActivity()).replaceFragmentWithBackStack(bayFindFragment);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean isDismissable() {
        // Finishing the activity is a side effect of the check, so asking whether this screen is
        // dismissable also closes it.
        getActivity().finish();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void loadData(Context context) {

    }
}

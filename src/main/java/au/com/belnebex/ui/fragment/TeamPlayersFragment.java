/*
 * Hosts a SquadsFragment in a child container and hands it the series_id argument under the name
 * competitionId.
 */
package au.com.belnebex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.fragments.SquadsFragment;
import au.com.belnebex.R;

/**
 * The players of a series' teams (team_id, team_name, series_id): the squads of the series.
 */
public class TeamPlayersFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // The id gives the child transaction a container inside this fragment's own view.
        root.setId(R.id.container);
        // Only on first creation; after recreation the child fragment manager brings the squads
        // fragment back itself.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // requireArguments throws if the fragment was given no arguments; a missing series_id
            // becomes "".
            args.putString("competitionId", requireArguments().getString("series_id", ""));
            SquadsFragment squads = new SquadsFragment();
            squads.setArguments(args);
            getChildFragmentManager().beginTransaction().replace(R.id.container, squads).commit();
        }
        return root;
    }
}

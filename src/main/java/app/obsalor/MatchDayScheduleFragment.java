/*
 * Shows the match-day schedule as a list. onCreateContentView inflates the event-info layout and
 * builds the view finder, then setupRecycler binds a ScheduleAdapter, given both Context and
 * Activity, to the RecyclerView. loadData is empty, so nothing here fetches or pushes schedule
 * data into the adapter.
 */
package app.obsalor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.belnebex.R;

import au.com.belnebex.ui.helper.ViewFinder;
import app.fragments.BaseListFragment;
import app.match.MatchDayLoader;
import matchday.ui.ScheduleAdapter;

public class MatchDayScheduleFragment extends BaseListFragment {
    private static final String TAG = MatchDayScheduleFragment.class.getName();
    private ScheduleAdapter scheduleAdapter;
    private ViewFinder viewFinder;
    private RecyclerView scheduleRecycler;

    @Override
    public void loadData(Context context) {

    }

    /**
     * Looks views up through viewFinder, so it must run after onCreateContentView creates it.
     */
    private void setupRecycler() {
        scheduleRecycler = viewFinder.find(R.id.md_sch_recycler_view).as(RecyclerView.class);
        scheduleAdapter = new ScheduleAdapter(getContext(), getActivity());
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getContext());

        scheduleRecycler.setLayoutManager(layoutManager);
        scheduleRecycler.setAdapter(scheduleAdapter);
        // false lets the list re-measure as its content changes size.
        scheduleRecycler.setHasFixedSize(false);
    }


    @Override
    protected View onCreateContentView(final LayoutInflater inflater, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_info, null);
        viewFinder = new ViewFinder(view);
        setupRecycler();
        return view;
    }
}

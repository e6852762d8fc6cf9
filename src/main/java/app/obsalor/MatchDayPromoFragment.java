/*
 * Shows the match-day partner promotion cards. The content view inflates the promo layout and
 * hands its RecyclerView to setupRecycler, which attaches a PromoCardAdapter with a vertical
 * LinearLayoutManager.
 */
package app.obsalor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.belnebex.R;

import matchday.ui.PromoCardAdapter;

public class MatchDayPromoFragment extends MatchdayBaseFragment {

    private static final String TAG = MatchDayHomeFragment.class.getName();
    private PromoCardAdapter promoAdapter;
    private RecyclerView promoRecycler;

    private void setupRecycler(View view) {

        promoRecycler = (RecyclerView) view.findViewById(R.id.md_pp_recycler_view);
        promoAdapter = new PromoCardAdapter(getContext());

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getContext());

        // setHasFixedSize(true) tells RecyclerView that adapter changes do not change its own
        // size, so it can skip re-measuring.
        promoRecycler.setHasFixedSize(true);
        promoRecycler.setLayoutManager(layoutManager);
        promoRecycler.setAdapter(promoAdapter);
    }


    @Override
    protected View onCreateContentView(final LayoutInflater inflater, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_md_promo, null);
        setupRecycler(view);
        return view;
    }
}

/*
 * Loads the current competitions from the API and turns each returned CurrentCompetitions entry
 * into a CompetitionWrapper and a matching list item. processResponse decides what happens next.
 * With data it calls rebuildAdapter, which fills the wrapper list and a fresh MergeAdapter in the
 * same order. Without data, both are reset to empty. findCompetition then searches only the
 * wrappers built from the latest response.
 */
package app.match;

import android.content.Context;

import au.com.belnebex.api.model.azure.CurrentCompetitions;
import au.com.belnebex.api.model.azure.CurrentCompetitionsResponse;
import au.com.belnebex.api.request.AzureRequestFactory;

import com.android.volley.Request;
import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapters.ItemListAdapter2;
import app.ui.adapters.ItemViewFactory;

import adapters.SetupItemFactory;

import loader.ArticleListener;
import loader.ErrorListener;
import loader.ApiLoader;

import config.SelectionState;

public class CompetitionsLoader extends ApiLoader<CurrentCompetitionsResponse> {

    private MergeAdapter adapter;

    /**
     * Replaced on every response, and read only by findCompetition.
     */
    private List<CompetitionWrapper> wrappers = new ArrayList<CompetitionWrapper>();
    private SelectionState selection = null;


    public CompetitionsLoader(Context context, ArticleListener articleListener,
                             ErrorListener errorListener) {
        super(context, articleListener, errorListener);
    }

    private boolean hasCompetitions(CurrentCompetitionsResponse response) {
        return response !=null && response.currentCompetitionDetails != null && !response.currentCompetitionDetails.isEmpty();
    }

    /**
     * Reads getResponse() directly, so it needs a response whose currentCompetitionDetails is
     * non-null; processResponse checks this before calling. All items go into a single
     * ItemListAdapter2 inside the new MergeAdapter.
     */
    public void rebuildAdapter() {
        adapter = new MergeAdapter();
        wrappers.clear();
        List<ItemViewFactory> factories = new ArrayList<>();
        for (CurrentCompetitions competition: getResponse().currentCompetitionDetails) {
            CompetitionWrapper wrapper = new CompetitionWrapper(competition, selection);

            wrappers.add(wrapper);
            factories.add(new SetupItemFactory(wrapper));
        }
        adapter.addAdapter(new ItemListAdapter2(getContext(), factories));
    }

    public CompetitionWrapper findCompetition(String competionId) {
        // Returns the first wrapper that matches, so a member competition id of a tour returns
        // that tour's wrapper. Null means there was no match or no data.
        for (CompetitionWrapper wrapper: wrappers) {
            if (wrapper.isCompetitionMatch(competionId))
                return wrapper;
        }
        return null;
    }


    @Override
    protected void processResponse(CurrentCompetitionsResponse response) {
        super.processResponse(response);
        if (hasCompetitions(response)) {
            rebuildAdapter();
        } else {
            // Clearing here keeps wrappers and list items from an earlier response out of
            // findCompetition and the view.
            adapter = new MergeAdapter();
            wrappers.clear();
        }
    }

    @Override
    protected Request<?> createRequest() {
        return AzureRequestFactory.currentCompetitionsResponse(this, this);
    }

}

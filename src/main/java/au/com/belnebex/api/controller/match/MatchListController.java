/*
 * Requests a fixture list and flattens it into one list. load() queues the request that
 * createRequest builds. Given a response, setModel rebuilds that list and picks the index to open
 * on, then hands the model to the superclass.
 */
package au.com.belnebex.api.controller.match;

import android.content.Context;

import au.com.belnebex.api.controller.ControllerCallback;
import au.com.belnebex.api.controller.ErrorCallback;
import au.com.belnebex.api.controller.RequestController;
import au.com.belnebex.api.model.azure.Fixture;
import au.com.belnebex.api.model.azure.FixtureListResponse;
import au.com.belnebex.api.request.AzureRequestFactory;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fixtures a home-screen widget steps through (views/fixtures): the completed ones, oldest
 * first, then those in progress, then the upcoming ones.
 */
public class MatchListController extends RequestController<FixtureListResponse> {

    /**
     * The same list is cleared and refilled for each model, and getFixtures returns this instance,
     * so a caller's reference sees every rebuild.
     */
    private final List<Fixture> fixtures = new ArrayList<>();
    private int defaultIndex;

    public MatchListController(Context context, ControllerCallback callback, ErrorCallback errorCallback) {
        super(context, callback, errorCallback);
    }

    public void load(Object cancelObject) {
        addToRequestQueue(cancelObject);
    }

    @Override
    protected Request<?> createRequest() {
        return AzureRequestFactory.fixtureListResponse(this, this, "", "", "", "", 10, 20);
    }

    @Override
    protected void setModel(FixtureListResponse model) {
        fixtures.clear();
        if (model.completedFixtures != null) {
            // Reversed on a copy, so the model's own completed list keeps its order.
            List<Fixture> completed = new ArrayList<>(model.completedFixtures);
            Collections.reverse(completed);
            fixtures.addAll(completed);
        }
        // The widget opens on the first fixture in progress, else on the next upcoming one, else
        // on the latest result.
        defaultIndex = Math.max(fixtures.size() - 1, 0);
        // firstCurrent marks where in-progress and upcoming fixtures begin: with 3 completed and 2
        // in progress it is 3, so defaultIndex moves from 2 to 3.
        int firstCurrent = fixtures.size();
        if (model.inProgressFixtures != null) {
            fixtures.addAll(model.inProgressFixtures);
        }
        if (model.upcomingFixtures != null) {
            fixtures.addAll(model.upcomingFixtures);
        }
        // Only when some current fixture was added does the index leave the latest result.
        if (firstCurrent < fixtures.size()) {
            defaultIndex = firstCurrent;
        }
        // The list and index are complete before the superclass receives the model.
        super.setModel(model);
    }

    public List<Fixture> getFixtures() {
        return fixtures;
    }

    /**
     * This is 0 for an empty list, so check getFixtures() before indexing with it.
     */
    public int getDefaultIndex() {
        return defaultIndex;
    }
}

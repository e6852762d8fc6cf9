/*
 * Requests the fixture summary for one fixture id through AzureRequestFactory. It exposes the
 * summary taken from the response held by the ApiLoader base.
 */
package app.match;

import android.content.Context;

import loader.ApiLoader;
import loader.ArticleListener;
import loader.ErrorListener;

import au.com.belnebex.api.model.azure.FixtureSummary;
import au.com.belnebex.api.model.azure.FixtureSummaryResponse;
import au.com.belnebex.api.request.AzureRequestFactory;

import com.android.volley.Request;

public class FixtureSummaryLoader extends ApiLoader<FixtureSummaryResponse> {

    private String fixtureId;

    public FixtureSummaryLoader(Context context, ArticleListener articleListener, ErrorListener errorListener, String fixtureId) {
        super(context, articleListener, errorListener);
        this.fixtureId = fixtureId;
    }

    @Override
    protected Request<?> createRequest() {
        // The loader is passed as both callback arguments, alongside the fixture id given at
        // construction.
        return AzureRequestFactory.fixtureSummaryResponse( this, this, fixtureId);
    }

    @Override
    protected void onResponseReceived(FixtureSummaryResponse lp) {
        super.onResponseReceived(lp);
    }

    public FixtureSummary getFixtureSummary() {
        // Null both before the base holds a response and when that response carries no summary.
        return getResponse() != null ? getResponse().fixtureSummary : null;
    }
}

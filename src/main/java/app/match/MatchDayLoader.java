/*
 * Loads the match-day response for one match id. When the response arrives, its fixture, summary,
 * promo cards and list sections are unpacked into fields that the getters expose. Request building
 * and response handling plug into the ApiLoader base through createRequest and onResponseReceived.
 */
package app.match;

import android.content.Context;

import app.fixture.FixtureDisplay;
import loader.ApiLoader;
import loader.ArticleListener;
import loader.ErrorListener;

import au.com.belnebex.api.model.azure.FixtureSummary;
import au.com.belnebex.api.model.azure.MatchDayLists;
import au.com.belnebex.api.model.azure.MatchDayResponse;
import au.com.belnebex.api.model.azure.PromoCards;
import au.com.belnebex.api.request.AzureRequestFactory;

import com.android.volley.Request;

import java.util.List;

public class MatchDayLoader extends ApiLoader<MatchDayResponse> {

    private FixtureDisplay fixtureInfo;
    private FixtureSummary summary;
    private List<MatchDayLists> matchDayLists;
    private List<PromoCards> promoCards;
    private String matchId;

    public MatchDayLoader(Context context, ArticleListener articleListener, ErrorListener errorListener, String matchId) {
        super(context, articleListener, errorListener);
        this.matchId = matchId;
    }

    @Override
    protected Request<?> createRequest() {
        // The loader itself is passed as both callback arguments.
        return AzureRequestFactory.matchdayResponse(this, this, matchId);
    }

    @Override
    public void onResponseReceived(MatchDayResponse lp) {
        super.onResponseReceived(lp);
        // Nothing is extracted from a response without a fixture. The other parts are overwritten
        // only when present, so values from an earlier response survive a later one that omits
        // them. Every getter returns null until a response with a fixture arrives.
        if (lp != null && lp.fixture != null) {
            fixtureInfo = new FixtureDisplay(lp.fixture);
            if (lp.fixtureSummary != null) {
                summary = lp.fixtureSummary;
            }
            if (lp.promoCards != null) {
                promoCards = lp.promoCards;
            }

            if (lp.matchDayLists != null) {
                matchDayLists = lp.matchDayLists;
            }
        }
    }

    public FixtureDisplay getFixtureInfo() {
        return fixtureInfo;
    }

    public FixtureSummary getFixtureSummary() {
        return summary;
    }

    public List<MatchDayLists> getMatchDayLists() {
        return matchDayLists;
    }

    public List<PromoCards> getPromoCards() {
        return promoCards;
    }
}

/*
 * Match-day response combining a full fixture, its summary, titled lists and plain promo cards.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class MatchDayResponse extends BaseResponse {
    public Fixture fixture;
    public FixtureSummary fixtureSummary;
    public List<MatchDayLists> matchDayLists;
    public List<PromoCards> promoCards;

    public MatchDayResponse() {
    }
}

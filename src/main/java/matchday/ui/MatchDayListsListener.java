/*
 * Declares a single callback that hands a loaded MatchDayLists object to the implementer.
 */
package matchday.ui;

import au.com.belnebex.api.model.azure.MatchDayLists;

public interface MatchDayListsListener {
    void onMatchDayListsLoaded(MatchDayLists ml);
}

/*
 * Holds two fixed, read-only sets of content display types, read through static getters to tell
 * fixture tiles apart and decide which tiles may show a header.
 */
package au.com.fenlelix.network.model;

import androidx.annotation.Keep;

import java.util.Set;

import kotlin.collections.SetsKt;

@Keep
public final class CarouselCategoryKt {
    /**
     * Built once at class load; Kotlin's setOf keeps the array order when iterated.
     */
    private static final Set<ContentDisplayType> fixtureTileTypes = SetsKt.setOf(new ContentDisplayType[]{ContentDisplayType.FIXTURE_EVENT, ContentDisplayType.FIXTURE_TEAMS, ContentDisplayType.LIVE_FIXTURE_EVENT, ContentDisplayType.LIVE_FIXTURE_TEAMS, ContentDisplayType.LIVE_FIXTURE_NO_STATS});
    /**
     * Holds the same five types as fixtureTileTypes, in another order.
     */
    private static final Set<ContentDisplayType> allowedContentDisplayTypesForTileHeaders = SetsKt.setOf(new ContentDisplayType[]{ContentDisplayType.FIXTURE_EVENT, ContentDisplayType.FIXTURE_TEAMS, ContentDisplayType.LIVE_FIXTURE_TEAMS, ContentDisplayType.LIVE_FIXTURE_EVENT, ContentDisplayType.LIVE_FIXTURE_NO_STATS});

    public static final Set<ContentDisplayType> getAllowedContentDisplayTypesForTileHeaders() {
        return allowedContentDisplayTypesForTileHeaders;
    }

    public static final Set<ContentDisplayType> getFixtureTileTypes() {
        return fixtureTileTypes;
    }
}

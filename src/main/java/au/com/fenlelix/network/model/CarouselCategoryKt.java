package au.com.fenlelix.network.model;

import annotations.Keep;

import java.util.Set;

import kotlin.collections.n0_2;

@Keep
public final class CarouselCategoryKt {
    /**
     * Both sets hold the same five display types in a different order. They are separate sets, so
     * editing one leaves the other, and tile headers can drift from fixture tiles.
     */
    private static final Set<ContentDisplayType> fixtureTileTypes = n0_2.d(new ContentDisplayType[]{ContentDisplayType.FIXTURE_EVENT, ContentDisplayType.FIXTURE_TEAMS, ContentDisplayType.LIVE_FIXTURE_EVENT, ContentDisplayType.LIVE_FIXTURE_TEAMS, ContentDisplayType.LIVE_FIXTURE_NO_STATS});
    private static final Set<ContentDisplayType> allowedContentDisplayTypesForTileHeaders = n0_2.d(new ContentDisplayType[]{ContentDisplayType.FIXTURE_EVENT, ContentDisplayType.FIXTURE_TEAMS, ContentDisplayType.LIVE_FIXTURE_TEAMS, ContentDisplayType.LIVE_FIXTURE_EVENT, ContentDisplayType.LIVE_FIXTURE_NO_STATS});

    public static final Set<ContentDisplayType> getAllowedContentDisplayTypesForTileHeaders() {
        return allowedContentDisplayTypesForTileHeaders;
    }

    public static final Set<ContentDisplayType> getFixtureTileTypes() {
        return fixtureTileTypes;
    }
}

/*
 * Parses a tour with Gson, sorts its competitions by format and reads back the loader's tab names
 * and competition ids.
 */
package app.match;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import au.com.belnebex.api.model.azure.TourDetailResponse;

/**
 * The match-type tabs of a series: its competitions ordered Tests, then ODIs, then the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class TourLoaderTest {

    @Test
    public void competitionsAreOrderedByFormatAndAReloadReplacesTheTabs() {
        // Gson's lenient reader accepts the unquoted names and single quotes. Competition 4 has no
        // formats, and so no display name.
        TourDetailResponse response = new Gson().fromJson("{tour:{competitions:["
                + "{id:3, formats:[{associatedMatchType:'T20I', displayName:'T20'}]},"
                + "{id:1, formats:[{associatedMatchType:'Test', displayName:'Tests'}]},"
                + "{id:4},"
                + "{id:2, formats:[{associatedMatchType:'ODI', displayName:'ODIs'}]}]}}", TourDetailResponse.class);
        // The two callbacks do nothing, since the test reads its results straight from the loader.
        TourLoader loader = new TourLoader(RuntimeEnvironment.getApplication(), () -> { }, error -> { }, "7");

        loader.sortCompetitionsByFormat(response);
        // Sorting the same response twice still leaves three tabs, so a second run replaces the
        // tabs rather than adding to them.
        loader.sortCompetitionsByFormat(response);

        assertEquals(Arrays.asList("Tests", "ODIs", "T20"), loader.getDisplayNames());
        assertEquals("1", loader.getCompetitionId(0));
        assertEquals("3", loader.getCompetitionId(2));
        // Past the three named tabs, index 3 gives an empty string rather than throwing.
        assertEquals("", loader.getCompetitionId(3));
    }
}

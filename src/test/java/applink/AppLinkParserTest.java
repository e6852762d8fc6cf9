/*
 * Checks AppLinkParser's static methods on links under one host. parseLinkType turns a link's path
 * section into a number. The id readers take a fixture id, a player id, a tag or an spId from the
 * link, and give 0 or null when the link has none.
 */
package applink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app links the main screen routes: the action each link type starts, and the ids it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLinkParserTest {

    private static final String HOST = "https://app.example";

    @Test
    public void linksAreTypedByTheirSection() {
        assertEquals(4, AppLinkParser.parseLinkType(HOST + "/"));
        // The fixture id here follows a CA: marker, and this live-blog path counts as type 1, not
        // the type 5 of a bare match path.
        assertEquals(1, AppLinkParser.parseLinkType(HOST + "/matches/CA:123/live-blog"));
        assertEquals(2, AppLinkParser.parseLinkType(HOST + "/videos"));
        assertEquals(3, AppLinkParser.parseLinkType(HOST + "/videos/tag/ashes"));
        assertEquals(5, AppLinkParser.parseLinkType(HOST + "/matches/456"));
        assertEquals(6, AppLinkParser.parseLinkType(HOST + "/news"));
        assertEquals(7, AppLinkParser.parseLinkType(HOST + "/news/a-story"));
        assertEquals(8, AppLinkParser.parseLinkType(HOST + "/players/789"));
        // A section with no case of its own, such as /shop, gives 0.
        assertEquals(0, AppLinkParser.parseLinkType(HOST + "/shop"));
    }

    @Test
    public void idsComeFromTheMarkerOrThePathAndAreMissingOtherwise() {
        assertEquals(123, AppLinkParser.parseFixtureId(HOST + "/matches/CA:123/live-blog"));
        assertEquals(456, AppLinkParser.parseFixtureId(HOST + "/matches/456"));
        // A link with no fixture id gives 0 rather than failing.
        assertEquals(0, AppLinkParser.parseFixtureId(HOST + "/news"));
        assertEquals("789", AppLinkParser.parsePlayerId(HOST + "/players/789"));
        // The same number under /news gives null rather than "789".
        assertNull(AppLinkParser.parsePlayerId(HOST + "/news/789"));
        // The tag is read from the query string here, not from a /tag/ path segment.
        assertEquals("ashes", AppLinkParser.parseAppLink(HOST + "/videos?tag=ashes").getTag());
        assertEquals("spring", AppLinkParser.parseSpId(HOST + "/news?spId=spring"));
    }
}

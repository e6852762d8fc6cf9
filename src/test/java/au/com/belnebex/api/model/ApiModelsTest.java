/*
 * Parses JSON literals of the cricket API's shapes with Gson, then checks the logic the model
 * classes add on top. That logic covers grouping standings, equality of date buckets, fixtures and
 * competitions, emptiness checks on match officials, and enum defaults for match-day events. Each
 * test builds its own models from literals, so the tests share no data.
 */
package au.com.belnebex.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.CompetationDates;
import au.com.belnebex.api.model.azure.CurrentCompetitions;
import au.com.belnebex.api.model.azure.Fixture;
import au.com.belnebex.api.model.azure.FormattedMatchResponse;
import au.com.belnebex.api.model.azure.StandingsResponse;

import app.match.ExtraPanel;
import app.match.VenueCategory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import java.util.Arrays;

/**
 * Parses documents of the shapes the cricket API sends with the Gson setup of GsonRequest, then
 * calls what the screens call on the models.
 */
public class ApiModelsTest {

    /**
     * No type adapters or naming policy are registered, so each model's own field declarations
     * decide how JSON keys map.
     */
    private final Gson gson = new GsonBuilder().create();

    @Test
    public void standingsSplitIntoGroups() {
        StandingsResponse response = gson.fromJson("{\"standings\":["
                + "{\"teamName\":\"Hobart\",\"groupName\":\"Group A\",\"won\":3},"
                + "{\"teamName\":\"Perth\",\"groupName\":\"Group B\"},"
                + "{\"teamName\":\"Sydney\",\"groupName\":\"Group A\"}]}",
                StandingsResponse.class);

        // Two distinct group names make hasGroups true, while the single repeated "Ladder" below
        // makes it false.
        assertTrue(response.hasGroups());
        // The names are deduplicated and keep first-seen order: A, B, A in the input gives A, B.
        assertEquals(Arrays.asList("Group A", "Group B"), response.groupNames);
        // The lookup ignores case: "group a" finds both Hobart and Sydney.
        assertEquals(2, response.getStandingGroupTeams("group a").size());
        // won reads 3 from Hobart, the first Group A team in document order.
        assertEquals(3, response.getStandingGroupTeams("Group A").get(0).won);

        StandingsResponse oneGroup = gson.fromJson(
                "{\"standings\":[{\"groupName\":\"Ladder\"},{\"groupName\":\"Ladder\"}]}",
                StandingsResponse.class);
        assertFalse(oneGroup.hasGroups());
    }

    @Test
    public void fixturesByDateMatchOnTheDayAndOnFixtureIdentity() {
        CompetationDates dates = gson.fromJson("{\"compDateFixtures\":["
                + "{\"startDate\":\"12/10/2021\",\"competitionFixtures\":[{\"competitionID\":5,"
                + "\"fixtures\":[{\"id\":1,\"competitionId\":5,\"isLive\":true,\"resultText\":\"\"}]}]},"
                + "{\"startDate\":\"13/10/2021\",\"competitionFixtures\":[]}]}",
                CompetationDates.class);

        FormattedMatchResponse first = dates.getCompDateFixtures().get(0);
        FormattedMatchResponse second = dates.getCompDateFixtures().get(1);
        assertTrue(first.getCompetitionFixtures().get(0).getFixtures().get(0).isLive);
        // The buckets for 12/10/2021 and 13/10/2021 are unequal.
        assertNotEquals(first, second);

        FormattedMatchResponse sameDay = new FormattedMatchResponse();
        sameDay.setStartDate("12/10/2021");
        // Equality rests on the start date: a bucket with no fixtures equals the parsed bucket of
        // the same day.
        assertEquals(first, sameDay);
        FormattedMatchResponse unreadable = new FormattedMatchResponse();
        unreadable.setStartDate("2021-10-12");
        // A start date written in another format, 2021-10-12, does not equal 12/10/2021.
        assertNotEquals(unreadable, sameDay);

        // a fixture sent again with a new score is the same fixture
        Fixture update = gson.fromJson("{\"id\":1,\"competitionId\":5,\"isLive\":false,"
                + "\"resultText\":\"Hobart won by 4 wickets\"}", Fixture.class);
        // Fixture equality ignores isLive and resultText: id 1 and competitionId 5 match, so the
        // update equals the stored fixture.
        assertEquals(first.getCompetitionFixtures().get(0).getFixtures().get(0), update);
        update.competitionId = 6;
        // Changing competitionId to 6 breaks equality, so competitionId takes part alongside id.
        assertNotEquals(first.getCompetitionFixtures().get(0).getFixtures().get(0), update);
    }

    @Test
    public void competitionsCompareByFirstTourCompetitionOrById() {
        CurrentCompetitions[] list = gson.fromJson("["
                + "{\"competitionId\":1,\"name\":\"Ashes\",\"tourCompetitions\":[{\"id\":7,\"gameType\":1}]},"
                + "{\"competitionId\":2,\"name\":\"Ashes\",\"tourCompetitions\":[{\"id\":7,\"gameType\":1}]},"
                + "{\"competitionId\":1,\"name\":\"Ashes\"},"
                + "{\"competitionId\":1,\"name\":\"BBL\"}]", CurrentCompetitions[].class);

        // Different competitionIds still compare equal when both lists start with tour competition
        // id 7.
        assertEquals(list[0], list[1]);
        // Without tourCompetitions, list[2] differs from list[0] even though both have
        // competitionId 1.
        assertNotEquals(list[0], list[2]);
        assertNotEquals(list[2], list[3]);
        list[3].name = "Ashes";
        // Without tour competitions, both id and name must match: ids 1 and 1 compare equal only
        // once both names are Ashes.
        assertEquals(list[2], list[3]);
    }

    @Test
    public void matchOfficialsWithoutANameCountAsMissing() {
        Umpires umpires = new Umpires();
        umpires.firstUmpire = new Umpire("Smith, J");
        umpires.secondUmpire = new Umpire("");

        // The referee was never set, so it counts as empty.
        assertTrue(umpires.checkIfRefereeEmpty());
        assertFalse(umpires.checkIfFirstUmpireEmpty());
        // An empty name counts as missing, the same as an unset official.
        assertTrue(umpires.checkIfSecondUmpireEmpty());
        assertTrue(umpires.checkIfThirdUmpireEmpty());
    }

    @Test
    public void matchDayEventsKeepTheirDefaultsWhenTheTypeIsAbsent() {
        // A fresh Gson reads the events, and the names FOODS and VENUE_MAP map onto enum
        // constants.
        MatchDayEvent[] events = new Gson().fromJson("["
                + "{\"id\":1,\"eventType\":\"FOODS\",\"eventDetailDisplay\":\"VENUE_MAP\"},"
                + "{\"id\":2,\"eventDetails\":\"Gates open\"}]", MatchDayEvent[].class);

        // The enum constant carries its own drawable, so FOODS resolves to the food icon.
        assertEquals(R.drawable.icon_food, events[0].eventType.eventDrawable);
        assertEquals(ExtraPanel.VENUE_MAP, events[0].eventDetailDisplay);
        // With eventType absent, the NONE default survives parsing instead of becoming null.
        assertEquals(VenueCategory.NONE, events[1].eventType);
        assertEquals(ExtraPanel.NONE, events[1].eventDetailDisplay);
        // With no list in the JSON, filedFlavourInfoList stays null.
        assertNull(events[1].filedFlavourInfoList);
    }
}

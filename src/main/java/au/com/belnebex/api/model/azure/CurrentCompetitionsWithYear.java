/*
 * Groups current competition entries under a year, with a dateFlag beside them; identity depends
 * on the year alone.
 */
package au.com.belnebex.api.model.azure;

import java.util.ArrayList;
import java.util.Objects;

public class CurrentCompetitionsWithYear {

    public ArrayList<CurrentCompetitions> currentCompetitionDetails = new ArrayList<>();
    public int year = 0;
    public boolean dateFlag = false;

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || this.getClass() != o.getClass()) return false;
        CurrentCompetitionsWithYear that = (CurrentCompetitionsWithYear) o;
        // Only year counts, so two groups with the same year but different lists are equal, and
        // fresh instances with year 0 match too.
        return year == that.year;
    }

    @Override
    public int hashCode() {
        return Objects.hash(year);
    }

    public CurrentCompetitionsWithYear() {
    }
}

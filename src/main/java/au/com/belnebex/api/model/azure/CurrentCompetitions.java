/*
 * Describes one current competition or tour entry, with optional nested tourCompetitions and a
 * tourId. Two entries match when their names agree and either their competitionId or the id and
 * gameType of their first tour competition agree.
 */
package au.com.belnebex.api.model.azure;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Equality branches on tourCompetitions; hashCode uses name alone.
 */
public class CurrentCompetitions extends BaseResponse {
    public String bannerUrl;
    public int competitionId;
    public String competitionYear;
    public String endDateTime;
    public int index;
    public boolean isTour;
    public String logoUrl;
    public String name;
    public int order;
    public String startDateTime;
    public ArrayList<Competition> tourCompetitions;
    public int tourId;

    /**
     * Not read by equals or hashCode; starts false.
     */
    public boolean useForTag = false;

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;

        try {
            if (o == null || getClass() != o.getClass()) return false;
            CurrentCompetitions that = (CurrentCompetitions) o;

            // If this side has tour competitions, the other must too: a null or empty
            // that.tourCompetitions makes get(0) throw, and the catch returns false.
            if (tourCompetitions != null && tourCompetitions.size() > 0) {
                return tourCompetitions.get(0).id == that.tourCompetitions.get(0).id
                        && tourCompetitions.get(0).gameType == that.tourCompetitions.get(0).gameType
                        && name.equals(that.name);
            } else {
                // Example: two entries with competitionId 5 and name "Cup" are equal; a null name
                // on this side throws and yields false.
                return competitionId == that.competitionId && name.equals(that.name);
            }

        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Every equal pair shares a name in both branches, so hashing on name alone stays
        // consistent with equals.
        return Objects.hash(name);
    }

    public CurrentCompetitions() {
    }
}

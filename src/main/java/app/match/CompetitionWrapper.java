/*
 * Wraps one CurrentCompetitions record, either parsed from JSON with Gson or passed in, and
 * exposes its fields as display strings and matching checks. A record is either a single
 * competition, matched by competitionId, or a tour, matched through its tourCompetitions list.
 * isCompetitionMatch and isUpcoming both branch on isTour in this way. Field getters return null
 * when no record is held, while the id helpers return an empty string. The SelectionState is only
 * stored and handed back.
 */
package app.match;

import android.text.TextUtils;

import au.com.belnebex.api.model.azure.Competition;
import au.com.belnebex.api.model.azure.CurrentCompetitions;
import au.com.belnebex.util.AppUtils;

import com.google.gson.Gson;

import java.util.Date;

import config.SelectionState;

public class CompetitionWrapper {
    private final CurrentCompetitions competitions;
    private SelectionState selection;


    public CompetitionWrapper(CurrentCompetitions matchList) {
        this.competitions = matchList;
    }

    /**
     * Gson maps the JSON onto CurrentCompetitions, and the result is wrapped even when it is null,
     * in which case hasData() reports false.
     */
    public static CompetitionWrapper parse(String content) {
        Gson gson = new Gson();

        CurrentCompetitions competitons = gson.fromJson(content, CurrentCompetitions.class);
        return new CompetitionWrapper(competitons);
    }

    public String getCompetitionId(){
        String id = "";
        try {
            // A zero id is treated as absent and yields an empty string. A null record throws
            // inside the try and also yields an empty string.
            if (competitions.competitionId != 0)
                id = String.valueOf(competitions.competitionId);
        }catch (Exception e){

        }
        return id;
    }

    public String getDateRange(){
        String range = "";
        // Both dates must be non-empty, so a record with only one date gives an empty range
        // instead of half a range. The raw date strings are passed on, and AppUtils applies the
        // pattern.
        if (!TextUtils.isEmpty(getStartDate()) && !TextUtils.isEmpty(getEndDate()) ) {
            range = AppUtils.formatDateRange(getStartDate(), getEndDate(), "dd MMMM yyyy");
        }
        return range;
    }

    public String getBannerUrl() {
        return hasData() ? competitions.bannerUrl : null;
    }

    public String getLogoUrl() {
        return hasData() ? competitions.logoUrl : null;
    }

    public String getEndDate() {
        return hasData() ? competitions.endDateTime : null;
    }

    public String getStartDate() {
        return hasData() ? competitions.startDateTime : null;
    }


    public String getName() {
        return hasData() ? competitions.name : null;
    }

    /**
     * Serialises only the wrapped record with Gson; the selection state is not included.
     */
    public String toJson3() {
        Gson gson = new Gson();
        return gson.toJson(competitions);
    }


    public boolean isCompetitionMatch(String competitionId){
        int singleCompId = 0;
        try {
            // A non-numeric id makes parseInt throw, which is caught, so the method returns false.
            // For a tour, any member competition with the same id matches; for example "42"
            // matches if one tourCompetitions entry has id 42. Otherwise the record's own
            // competitionId is compared.
            singleCompId = Integer.parseInt(competitionId);
            if (competitions != null) {
                if (competitions.isTour){
                    if (competitions.tourCompetitions != null) {
                        for (Competition competition : competitions.tourCompetitions) {
                            if (competition.id == singleCompId) {
                                return true;
                            }
                        }
                    }
                }else {
                    return competitions.competitionId == singleCompId;
                }
            }
        }catch (Exception e){

        }

        return false;
    }


    public boolean isUpcoming(String compId) {
        Date date = null;
        try {
            if (competitions != null) {
                if (competitions.isTour) {
                    if (competitions.tourCompetitions != null) {
                        for (Competition competition : competitions.tourCompetitions) {
                            // The first tour competition with the given id supplies the start
                            // time. compId is parsed again on each pass, so a non-numeric id
                            // throws and the method ends with false.
                            if (competition.id == Integer.parseInt(compId)) {
                                String dateStr = competition.startDateTime;
                                date = AppUtils.parseUtcToLocal(dateStr);
                                break;
                            }
                        }
                    }
                } else {
                    String dateStr = competitions.startDateTime;
                    date = AppUtils.parseUtcToLocal(dateStr);
                }
                // Upcoming means the parsed start time is after the current time. If no tour
                // competition matched, date is still null and the exception from this call is
                // caught, so false is returned, as it is for any parse failure.
                return date.after(new Date());
            }
        }catch (Exception e){

        }
        return false;

    }

    public SelectionState getSelection() {
        return selection;
    }


    public String getTourId(){
        String id = "";
        try {
            // tourId is converted whatever its value, so a zero tourId gives "0". Only a null
            // record gives an empty string.
            if (competitions != null)
                id = String.valueOf(competitions.tourId);
        }catch (Exception e){

        }

        return id;
    }

    /**
     * Unlike the other getters, this reads the record directly, so callers need hasData() to be
     * true first.
     */
    public boolean isTour(){
        return competitions.isTour;
    }

    public CompetitionWrapper(CurrentCompetitions matchList, SelectionState selection) {
        this.competitions = matchList;
        this.selection = selection;
    }

    public boolean hasData() {
        return competitions != null;
    }


}

/*
 * Loads one tour's details and keeps its competitions in a display order, along with a display
 * name for each. processResponse passes every response to sortCompetitionsByFormat, which refills
 * two parallel lists. As a result, index i of getDisplayNames and getCompetitionId(i) refer to the
 * same competition.
 */
package app.match;

import android.content.Context;

import au.com.belnebex.api.model.azure.Competition;
import au.com.belnebex.api.model.azure.CompetitionFormat;
import au.com.belnebex.api.model.azure.Tour;
import au.com.belnebex.api.model.azure.TourDetailResponse;
import au.com.belnebex.api.request.AzureRequestFactory;
import au.com.belnebex.util.AppUtils;

import com.android.volley.Request;

import java.util.ArrayList;

import loader.ApiLoader;
import loader.ArticleListener;
import loader.ErrorListener;

public class TourLoader extends ApiLoader<TourDetailResponse> {

    private String tourId;
    /**
     * Parallel to displayNames: the same index addresses both the competition and its label.
     */
    private ArrayList<Competition> competitions = new ArrayList<>();
    private ArrayList<String> displayNames = new ArrayList<>();

    public TourLoader(Context context, ArticleListener articleListener, ErrorListener errorListener, String tourId) {
        super(context, articleListener, errorListener);
        this.tourId = tourId;
    }


    // Orders competitions: tests first, then ODIs, then all other formats
    public void sortCompetitionsByFormat(TourDetailResponse response ){
        // Both lists are cleared first, so a null response or tour leaves them empty.
        competitions.clear();
        displayNames.clear();

        ArrayList<Competition> rawCompetitions = new ArrayList<>();
        if (response != null) {
            Tour tour = response.tour;
            if (tour != null) {
                rawCompetitions = response.tour.competitions;
            }
        }

        // Only the first format decides a competition's group, compared case-insensitively, and
        // competitions with no formats are dropped. For example, first formats T20, Test, ODI come
        // out as Test, ODI, T20, and the input order is kept within each group.
        for (Competition competition : rawCompetitions){
            if (competition != null && competition.formats != null && competition.formats.size()>0){
                CompetitionFormat format = competition.formats.get(0);
                if (format.associatedMatchType.equalsIgnoreCase("test")){
                    competitions.add(competition);
                    displayNames.add(format.displayName);
                }
            }
        }
        for (Competition competition : rawCompetitions){
            if (competition != null && competition.formats != null && competition.formats.size()>0){
                CompetitionFormat format = competition.formats.get(0);
                if (format.associatedMatchType.equalsIgnoreCase("odi")){
                    competitions.add(competition);
                    displayNames.add(format.displayName);
                }
            }
        }
        for (Competition competition : rawCompetitions){
            if (competition != null && competition.formats != null && competition.formats.size()>0){
                CompetitionFormat format = competition.formats.get(0);
                if (!format.associatedMatchType.equalsIgnoreCase("test") &&  !format.associatedMatchType.equalsIgnoreCase("odi")){
                    competitions.add(competition);
                    displayNames.add(format.displayName);
                }
            }
        }

    }

    public String getCompetitionId(int index) {
        try {
            // An index past the end returns an empty string. A negative index throws inside the
            // try, which is reported through trackScreen and also returns an empty string.
            if (competitions.size() > index) {
                return String.valueOf(competitions.get(index).id);
            }
        }catch (Exception e){
            AppUtils.trackScreen("Exception in comp id");
        }
        return "";
    }

    @Override
    protected void processResponse(TourDetailResponse response) {
        super.processResponse(response);
        sortCompetitionsByFormat(response);
    }

    @Override
    protected Request<?> createRequest() {
        return AzureRequestFactory.tourDetailResponse(this, this, tourId);
    }

    public ArrayList<String> getDisplayNames() {
        return displayNames;
    }

}

/*
 * Splits standings rows by groupName. createGroups collects the distinct names in first-seen
 * order, getStandingGroupTeams filters rows for one name, and hasGroups rebuilds the names before
 * checking them. standings must be non-null first.
 */
package au.com.belnebex.api.model.azure;

import java.util.ArrayList;

public class StandingsResponse extends BaseResponse{
    public ArrayList<Standings> standings;
    public ArrayList<String> groupNames;
    public void createGroups(){
        groupNames = new ArrayList<>();
        for (int i=0; i<standings.size(); i++){
            // contains uses equals, so names that differ only in case become separate groups here,
            // while the lookup below ignores case.
            if(!groupNames.contains(standings.get(i).groupName)){
                groupNames.add(standings.get(i).groupName);
            }
        }
    }

    public ArrayList<Standings> getStandingGroupTeams(String groupName){
        ArrayList<Standings> standingGroupTeams = new ArrayList<>();
        for(int i =0; i<standings.size(); i++){
            if (standings.get(i).groupName.equalsIgnoreCase(groupName)){
                standingGroupTeams.add(standings.get(i));
            }
        }
        return standingGroupTeams;
    }

    public boolean hasGroups(){
        createGroups();
        // Example: rows in groups A, A and B give two names, so the result is true; a single group
        // gives false.
        return (groupNames.size() > 1);
    }

    public StandingsMetaData standingsFlag;
}

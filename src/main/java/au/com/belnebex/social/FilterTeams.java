package au.com.belnebex.social;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The matches filter: the teams followed, the format (0 for all) and the gender ("" for all).
 */
public class FilterTeams implements Serializable {

    public ArrayList<FollowedTeam> followedTeams = new ArrayList<>();
    public int format;
    public String gender = "";
}

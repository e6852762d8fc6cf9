package au.com.belnebex.social;

import java.util.ArrayList;
import java.util.List;

/**
 * The matches filter: the teams followed, the format (0 for all) and the gender ("" for all).
 */
public class FilterTeams {

    public List<FollowedTeam> followedTeams = new ArrayList<>();
    public int format;
    public String gender = "";
}

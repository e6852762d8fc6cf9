/*
 * Flatter player record listed under Team.playerList. It uses boxed types, so unset numbers and
 * flags stay null rather than becoming 0 or false.
 */
package au.com.belnebex.api.model.azure;

import java.util.ArrayList;
import java.util.List;

public class PlayerList {
    public String initials;
    public String firstName;
    public String middleName;
    public String lastName;
    public String displayName;
    public String type;
    public Integer id;
    public String bio;
    public String birthPlace;
    public String dOB;
    public String height;
    public String bowlingTypeId;
    public String battingHandId;
    public String bowlingHandId;
    public String sitecoreShortGUID;
    public Integer teamId;
    public String imageUrl;
    public Boolean isDelete;
    public Integer createFeedId;
    public String gameTypeId;
    public String didyouKnow;
    public Boolean isActive;
    /**
     * Unlike the other fields, videos and news start as empty lists, so they can be iterated even
     * when never filled.
     */
    public List<Object> videos = new ArrayList<Object>();
    public List<Object> news = new ArrayList<Object>();
}

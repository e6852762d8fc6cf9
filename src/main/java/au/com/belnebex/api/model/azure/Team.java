/*
 * Team record holding both a list of player ids and a list of PlayerList entries. isSelected, type
 * and isExpanded start at 0, 0 and false.
 */
package au.com.belnebex.api.model.azure;

import java.util.List;

public class Team {
    public int id;
    public String name;
    public String shortName;
    public String logoUrl;
    public String backgroundImageUrl;
    public String teambadgeImageUrl;
    public String teamColor;
    public boolean isMatchWinner;
    public List<Integer> players;
   public List<PlayerList> playerList;
    public int isSelected = 0;
    public int type = 0;
    public boolean isExpanded = false;
}

/*
 * Base class for NewsArticle and Video that adds lists of related teams, series, matches and
 * players.
 */
package au.com.belnebex.api.model;

import java.util.List;

public class MediaExtraAttributes {

    public List<Team> teams;
    public List<Series> series;
    public List<Match> matches;
    public List<Player> player;

    /**
     * These nested id-and-name classes use string ids, unlike the top-level Team, Series and Match
     * models, whose ids are ints.
     */
    public static class Team{
        public String id;
        public String name;
    }

    public static class Series{
        public String id;
        public String name;
    }

    public static class Match{
        public String id;
        public String name;
    }

    public static class Player{
        public String id;
        public String name;
    }

}

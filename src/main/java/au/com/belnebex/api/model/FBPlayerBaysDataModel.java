/*
 * Carries the player-bays payload: a Meta block with the match id, an initiated flag and the
 * registration close time, plus a list of players. Player implements PlayerInfo, so code written
 * against that interface can read ids, names, images, styles, handles and fun facts from this
 * model.
 */
package au.com.belnebex.api.model;

import java.util.List;

import app.matchday.PlayerInfo;

public class FBPlayerBaysDataModel {

    public Meta meta;
    public List<Player> players;

    public static class Meta{
        public String matchId;
        public boolean isPlayerBaysInitiated;
        /**
         * Kept as a raw string; no parsing or time handling happens here.
         */
        public String bayRegistrationCloseTime;
    }

    public static class Player implements PlayerInfo {
        public int playerId;
        public String image;
        public String name;
        public String playerStyle;
        public String twitterHandle;
        public String modelName3d;
        /**
         * getFunFacts returns this reference as is, so callers share the same list and get null
         * when none was set.
         */
        public List<String> funFacts;

        public String get3dModelName(){
            return modelName3d;
        }

        @Override
        public List<String> getFunFacts() {
            return funFacts;
        }

        @Override
        public int getPlayerId() {
            return playerId;
        }

        @Override
        public String getPlayerImage() {
            return image;
        }

        @Override
        public String getPlayerName() {
            return name;
        }

        @Override
        public String getPlayingStyle() {
            return playerStyle;
        }

        @Override
        public String getTwitterHandle() {
            return twitterHandle;
        }

    }


}

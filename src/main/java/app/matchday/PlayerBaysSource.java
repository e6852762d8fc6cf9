/*
 * Answers player-bay queries from one player-bays data model: it looks players up by numeric id
 * and treats the bays as enabled only for the match that MatchDayManager currently holds.
 */
package app.matchday;

import android.text.TextUtils;

import au.com.belnebex.api.model.FBPlayerBaysDataModel;

public class PlayerBaysSource implements PlayerBaysProvider {

  private FBPlayerBaysDataModel data;

  public PlayerBaysSource(FBPlayerBaysDataModel dataModel) {
    this.data = dataModel;
  }

  @Override
  public PlayerInfo getPlayerInfo(String key) {
    // An empty key or "0" means no player; any other key must be numeric, or Integer.parseInt
    // throws.
    if(TextUtils.isEmpty(key) || key.equalsIgnoreCase("0")) {
      return null;
    }
    return findPlayerById(Integer.parseInt(key));
  }

  @Override
  public String getRegistrationCloseTime() {
    return data.meta.bayRegistrationCloseTime;
  }

  private PlayerInfo findPlayerById(int playerId) {
    if(data.players == null || playerId == 0) {
      return null;
    }
    for(FBPlayerBaysDataModel.Player player : data.players) {
      if(player.playerId == playerId) {
        return player;
      }
    }
    return null;
  }

  /**
   * Compares ignoring case; without data or meta it reports no match.
   */
  public boolean matchesMatchId(String fixtureId) {
    if(!isMetaPresent()) {
      return false;
    }
    return fixtureId.equalsIgnoreCase(data.meta.matchId);
  }

  @Override
  public boolean isPlayerBaysEnabled() {
    // Enabled only when the data's match id equals the manager's current legacy fixture id, and
    // then only if that match's bays have been started.
    if(MatchDayManager.getInstance() == null ||
       !matchesMatchId(MatchDayManager.getInstance().getGamedayLegacyId())) {
      return false;
    }
    return data.meta.isPlayerBaysInitiated;
  }

  private boolean hasData() {
    return data != null;
  }

  private boolean isMetaPresent() {
    return hasData() && data.meta != null;
  }
}

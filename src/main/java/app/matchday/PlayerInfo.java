/*
 * Read-only details of one player shown for a bay.
 */
package app.matchday;

import java.util.List;

public interface PlayerInfo {
  int getPlayerId();
  String getPlayerImage();
  String getPlayerName();
  String getPlayingStyle();
  List<String> getFunFacts();
  String getTwitterHandle();
}

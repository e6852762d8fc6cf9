/*
 * Fetches a single player record by id through a request built by the factory, and exposes the
 * first player in the response as PlayerInfo. Each getter looks the player up in the current
 * response, so before a response arrives, or when it is empty, they return null or 0.
 */
package app.matchday;

import android.content.Context;
import android.text.TextUtils;

import au.com.belnebex.api.model.azure.FunFact;
import au.com.belnebex.api.model.azure.Player;
import au.com.belnebex.api.model.azure.PlayerResponse;
import au.com.belnebex.api.request.AzureRequestFactory;

import com.android.volley.Request;

import loader.ArticleListener;
import loader.ApiLoader;
import loader.ErrorListener;

import java.util.ArrayList;
import java.util.List;

public class PlayerInfoLoader extends ApiLoader<PlayerResponse> implements PlayerInfo {
  private int playerId;

  public PlayerInfoLoader(Context context, ArticleListener listener,
      ErrorListener errorListener, int playerId) {
    super(context, listener, errorListener);
    this.playerId = playerId;
  }

  private Player findPlayer() {
    if(hasPlayers()) {
      return getResponse().players.get(0);
    }
    return null;
  }

  @Override
  public List<String> getFunFacts() {
    Player player = findPlayer();
    if(player != null && player.funFacts != null && player.funFacts.size() > 0) {
      List<String> facts = new ArrayList<>();
      for(FunFact fact : player.funFacts) {
        facts.add(fact.fact);
      }
      return facts;
    }
    return null;
  }

  @Override
  public int getPlayerId() {
    Player player = findPlayer();
    if(player != null && player.id != 0) {
      return player.id;
    }
    return 0;
  }

  @Override
  public String getPlayerImage() {
    Player player = findPlayer();
    if(player != null) {
      return player.imageUrl;
    }
    return null;
  }

  @Override
  public String getPlayerName() {
    // Falls back to first and last name when no full name is given; e.g. firstName "Ann" with no
    // lastName gives "Ann " with a trailing space, and neither gives "".
    Player player = findPlayer();
    if(player != null) {
      if(!TextUtils.isEmpty(player.name)) {
        return player.name;
      }
      StringBuilder names = new StringBuilder();
      if(!TextUtils.isEmpty(player.firstName)) {
        names.append(player.firstName).append(" ");
      }
      if(!TextUtils.isEmpty(player.lastName)) {
        names.append(player.lastName);
      }
      return names.toString();
    }
    return null;
  }

  @Override
  public String getPlayingStyle() {
    // The types Batter and Bowler, matched ignoring case, are turned into a phrase built from the
    // batting or bowling hand; any other type is returned unchanged.
    Player player = findPlayer();
    if(player != null) {
      String style = player.type;
      if(!TextUtils.isEmpty(style)) {
        if(style.equalsIgnoreCase("Batter")) {
          style = "Bats " + player.battingHand + " " + player.battingHand;
        } else if(style.equalsIgnoreCase("Bowler")) {
          style = "Bowls " + player.bowlingHand + " " + player.bowlingHand;
        }
      }
      return style;
    }
    return null;
  }

  /**
   * Every getter depends on this check, since findPlayer reads index 0.
   */
  public boolean hasPlayers() {
    return hasData() && getResponse().players != null && getResponse().players.size() > 0;
  }

  @Override
  public String getTwitterHandle() {
    return null;
  }

  @Override
  protected Request<?> createRequest() {
    return AzureRequestFactory.playerResponse(this, this, playerId + "");
  }
}

/*
 * Loads a match summary from the network and turns it into display data for a match screen: cards
 * for the latest fallen wicket, the current partnership, the next batsman, the on-strike bowler
 * and the player of the match, plus squads, officials, run rates and status flags. createRequest
 * builds the request from the match and competition ids. When onResponse receives a summary with a
 * fixture, it wraps the fixture in a FixtureDisplay, keeps form and award data, then rebuilds all
 * derived state through resetCards. That rebuild runs in a fixed order: players are first split
 * into home and opponent lookups, because resetInning and updatePlayerOfMatch both resolve player
 * ids through findPlayer. Getters then read the cached inning, maps and cards, and several of them
 * dereference matchInfo without a check, so they assume a response has been handled.
 */
package app.match;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import au.com.belnebex.api.model.CardData;
import au.com.belnebex.api.model.Referee;
import au.com.belnebex.api.model.Umpire;
import au.com.belnebex.api.model.Umpires;
import au.com.belnebex.api.model.azure.Awards;
import au.com.belnebex.api.model.azure.FixtureTitle;
import au.com.belnebex.api.model.azure.Inning;
import au.com.belnebex.api.model.azure.InningBatsman;
import au.com.belnebex.api.model.azure.InningBowler;
import au.com.belnebex.api.model.azure.InningWicket;
import au.com.belnebex.api.model.azure.Official;
import au.com.belnebex.api.model.azure.Partnership;
import au.com.belnebex.api.model.azure.Player;
import au.com.belnebex.api.model.azure.PlayerDetail;
import au.com.belnebex.api.model.azure.SummaryResponse;
import au.com.belnebex.api.model.azure.TeamForm;
import au.com.belnebex.api.model.azure.Video;
import au.com.belnebex.api.request.AzureRequestFactory;
import au.com.belnebex.ui.view.ItemMarker;
import app.fixture.FixtureDisplay;
import app.feed.NewsItem;
import ui.MatchCardView;
import loader.ApiLoader;
import loader.ArticleListener;
import loader.ErrorListener;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MatchSummary2 extends ApiLoader<SummaryResponse> implements ItemMarker {
    /**
     * Official types and the result type; getUmpires and isAbandoned compare against these
     * ignoring case.
     */
    private final String onFieldType = "OnField";
    private final String videoType = "Video";
    private final String refereeType = "MatchReferee";
    private final String abandonedType = "Abandoned";
    /**
     * Position of the partnership card in the last list returned by getCards; it stays -1 until
     * getCards runs while a partnership exists.
     */
    private int cardIndex = -1;
    private String matchId = "";
    private String competitionId = "";
    /**
     * Filled by resetPlayers: the team side holds players whose teamId equals the home team id,
     * and the opponent side holds every other player.
     */
    private HashMap<Integer, Player> teamPlayersById;
    private HashMap<Integer, Player> opponentPlayersById;
    private ArrayList<Player> teamPlayers;
    public List<TeamForm> headToHead;
    public List<TeamForm> teamForm;
    private ArrayList<Player> opponentPlayers;
    /**
     * Current inning's batsmen keyed by playerId; it starts empty so batsmanForPlayer works before
     * any response, and resetInning replaces it.
     */
    private HashMap<Integer, InningBatsman> batsmenById = new HashMap<>();
    private FixtureDisplay matchInfo;
    private Inning inning;
    /**
     * Zero means no current inning has been seen; these keep their last values when a later
     * fixture has no current inning, since resetInning only writes them when one exists.
     */
    private int battingTeamId = 0;
    private int bowlingTeamId = 0;
    private FixtureTitle fixtureTitle;
    private Awards awards;
    private Player playerOfTheMatch;
    /**
     * Cards built during resetCards or on demand; resetCards clears them before each rebuild.
     */
    private PlayerOfMatchCard playerOfMatchCard;
    private BowlerCard bowlerCard;
    private BatsmanCard nextBatsmanCard;
    private BatsmanCard batsmanCard;
    private MatchCardView listener;
    
    public MatchSummary2(Context context,
                         ArticleListener listener,
                         ErrorListener errorListener,
                         String matchId,
                         String competitionId) {
        // Only stores the ids that createRequest sends later.
        super(context, listener, errorListener);
        this.matchId = matchId;
        this.competitionId = competitionId;
    }
    
    /**
     * Builds a list of at most one card for a card id, stamping mId with that id. Unknown ids, and
     * builders that return null, give an empty list. Ids 5 and 6 return the instances cached by
     * resetCards rather than new ones, so setting mId and mTitle changes those shared objects.
     */
    private List<CardData> buildCards(int id) {
        List<CardData> result = new ArrayList<>();
        CardData card;
        // card ids: 0 fall of wicket, 1 partnership, 2 next batsman, 5 player of the match, 6 bowler
        switch (id) {
            case 0:
                card = fallOfWicketCard();
                if (card != null) {
                    card.mId = id;
                    result.add(card);
                }
                break;
            case 1:
                card = getPartnershipCard();
                if (card != null) {
                    card.mId = id;
                    result.add(card);
                }
                break;
            case 2:
                card = buildNextBatsmanCard();
                if (card != null) {
                    card.mId = id;
                    result.add(card);
                }
                break;
            case 6:
                card = getBowlerCard();
                if (card != null) {
                    card.mId = id;
                    result.add(card);
                }
                break;
            case 5:
                card = playerOfMatchCard;
                if (card != null) {
                    card.mId = id;
                    card.mTitle = "PLAYER OF THE MATCH";
                    result.add(card);
                }
                break;
        }
        return result;
    }
    
    /**
     * Needs resetPlayers to have run, since findPlayer reads its maps. When the award names a
     * player found on either side, it picks the home logo URL if the player's teamId equals the
     * home team id, else the away logo, and passes it with the award's run and wicket totals.
     * Otherwise playerOfMatchCard stays as it was, which after resetCards is null.
     */
    private void updatePlayerOfMatch() {
        if (awards != null && awards.playerOfTheMatch != null) {
            playerOfTheMatch = findPlayer(awards.playerOfTheMatch.playerId);
            if (playerOfTheMatch != null) {
                String logoUrl = playerOfTheMatch.teamId == matchInfo.getHomeTeamId() ? matchInfo
                        .getHomeTeamLogoUrl() : matchInfo.getAwayTeamLogoUrl();
                playerOfMatchCard = new PlayerOfMatchCard(playerOfTheMatch,
                        logoUrl,
                        awards.playerOfTheMatch.totalRuns,
                        awards.playerOfTheMatch.totalWickets,
                        matchInfo.getGameType());
            }
        }
    }
    
    /**
     * Returns the current inning's entry for a player, or null when the map is null, is empty or
     * lacks the id.
     */
    private InningBatsman batsmanForPlayer(int playerId) {
        InningBatsman batsman = null;
        if (batsmenById != null && batsmenById.size() > 0) {
            if (batsmenById.containsKey(playerId)) {
                batsman = batsmenById.get(playerId);
            }
        }
        return batsman;
    }
    
    /**
     * Shows the most recent dismissal: after sorting by order, the last wicket is the one with the
     * highest order. Returns null when there are no wickets, the player is on neither side, or no
     * entry in inning.batsmen has that playerId. The built card is also cached in batsmanCard.
     */
    private BatsmanCard fallOfWicketCard() {
        List<InningWicket> wickets = sortedWickets();
        if (wickets != null && wickets.size() > 0) {
            InningWicket wicket = wickets.get(wickets.size() - 1);
            Player player = findPlayer(wicket.playerId);
            if (player != null && hasInning()) {
                // Linear scan of the inning's batsmen; the first entry matching the dismissed
                // player's id wins.
                for (InningBatsman batsman : inning.batsmen) {
                    if (batsman.playerId == wicket.playerId) {
                        batsmanCard = new BatsmanCard(player, batsman, matchInfo.getGameType());
                        return batsmanCard;
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Returns null unless the inning has at least one wicket. Collections.sort works on
     * inning.wickets itself, so the inning's own list is reordered in place for every later
     * reader.
     */
    private List<InningWicket> sortedWickets() {
        List<InningWicket> wickets = hasWickets() ? inning.wickets : null;
        if (wickets != null && !wickets.isEmpty()) {
            // Ascending by order, so orders 3, 1, 2 become 1, 2, 3; entries with equal order keep
            // their relative positions because the sort is stable.
            Collections.sort(wickets, (wicket, other) -> compareWicketOrder(wicket, other));
        }
        return wickets;
    }
    
    private List<Player> getPlayers() {
        // Returns null when the loader holds no data.
        if (getData() != null) {
            return getData().players;
        }
        
        return null;
    }
    
    /**
     * Builds a card for the player named by nextBatsmanId with a null inning entry, so that card
     * carries no video. Returns null when the id is 0 or the player is on neither side.
     */
    private BatsmanCard buildNextBatsmanCard() {
        if (hasNextBatsman()) {
            Player nextBatsman = findPlayer(getData().nextBatsmanId);
            if (nextBatsman != null) {
                nextBatsmanCard = new BatsmanCard(nextBatsman, null, matchInfo.getGameType());
                return nextBatsmanCard;
            }
        }
        
        return null;
    }
    
    /**
     * The name and id pairs include every player, twelfth man too, while the names text leaves the
     * twelfth man out and tags captain and keeper. For A as captain, B as keeper and C as twelfth
     * man, the builder holds "A (c), B (wk), "; trimming leaves a trailing comma, which is then
     * cut to give "A (c), B (wk)".
     */
    private TeamSquad buildTeamSquad(List<Player> squad, String teamName) {
        TeamSquad teamSquad = new TeamSquad();
        StringBuilder squadBuilder = new StringBuilder("");
        teamSquad.players = new ArrayList<>();
        
        for (Player player : squad) {
            teamSquad.players.add(new Pair<>(player.displayName, player.id));
            if (!player.isTwelthMan) {
                squadBuilder.append(player.displayName);
                if (player.isCaptain && player.isWicketKeeper) {
                    squadBuilder.append(" (c/wk), ");
                } else if (player.isCaptain) {
                    squadBuilder.append(" (c), ");
                } else if (player.isWicketKeeper) {
                    squadBuilder.append(" (wk), ");
                } else {
                    squadBuilder.append(", ");
                }
            }
        }
        
        String formattedSquad = squadBuilder.toString().trim();
        
        // The length guard leaves an empty result untouched, such as one from an empty squad or a
        // squad of only twelfth men.
        if (formattedSquad.length() > 1) {
            char c = formattedSquad.charAt(formattedSquad.length() - 1);
            if (c == ',') {
                formattedSquad = formattedSquad.substring(0, formattedSquad.length() - 1);
            }
        }
        
        teamSquad.playerNames = formattedSquad;
        teamSquad.teamName = teamName;
        return teamSquad;
    }
    
    /**
     * Order matters: card fields are cleared first, then players are regrouped, so that
     * resetInning (which builds the bowler card) and updatePlayerOfMatch can resolve ids through
     * findPlayer.
     */
    private void resetCards() {
        playerOfMatchCard = null;
        bowlerCard = null;
        nextBatsmanCard = null;
        batsmanCard = null;
        
        resetPlayers();
        resetInning();
        updatePlayerOfMatch();
    }
    
    @Override
    public void onResponse(SummaryResponse response) {
        super.onResponse(response);
        // A response without a fixture is ignored and keeps all previous state. fixtureTitle and
        // awards are only replaced when present, so a response lacking them leaves the earlier
        // values in place. teamForm and headToHead are always overwritten, possibly with null.
        if (response != null && response.fixture != null) {
            matchInfo = new FixtureDisplay(response.fixture);
            teamForm = response.teamForm;
            headToHead = response.headToHead;
            
            if (response.fixtureTitle != null) {
                fixtureTitle = response.fixtureTitle;
            }
            
            if (response.awards != null) {
                awards = response.awards;
            }
            
            resetCards();
        }
        
    }
    
    /**
     * Returns live cards in display order: the latest wicket if any, then the partnership, then
     * the next batsman. The list is empty when hasPartnership is false, for example once the match
     * is completed. cardIndex records where the partnership card sits: with one wicket card it
     * becomes 1, with none it becomes 0.
     */
    public List<CardData> getCards() {
        List<CardData> cardDatas = new ArrayList<>();
        CardData card;
        
        if (hasPartnership()) {
            if (hasWickets()) {
                List<CardData> wicketCards = buildCards(0);
                if (wicketCards != null) {
                    cardDatas.addAll(wicketCards);
                }
            }
            cardIndex = cardDatas.size();
            // hasPartnership guarantees inning.partnership is non-null, so getPartnershipCard
            // returns a card and the list has an element to take.
            card = buildCards(1).get(0);
            
            if (card != null) {
                cardDatas.add(card);
            }
            
            if (hasNextBatsman()) {
                List<CardData> nextCards = buildCards(2);
                card = nextCards.isEmpty() ? null : nextCards.get(0);
                if (card != null) {
                    cardDatas.add(card);
                }
            }
        }
        
        return cardDatas;
    }
    
    /**
     * Returns the colour value of the side now batting, home or away according to isHomeBatting,
     * or 0 when no batting team id has been recorded.
     */
    public int getOversLimit() {
        if (hasBattingTeam()) {
            return matchInfo.isHomeBatting() ? matchInfo.getHomeTeamColor() : matchInfo
                    .getAwayTeamColor();
        } else {
            return 0;
        }
    }
    
    
    /**
     * Returns the on-strike bowler card cached by resetInning with mId set to 6. Returns null when
     * the inning has no bowler list or no on-strike bowler was matched.
     */
    public CardData getFeaturedBowler() {
        if (hasBowlers()) {
            List<CardData> bowlers = buildCards(6);
            if (bowlers.size() > 0) {
                return bowlers.get(0);
            }
        }
        
        return null;
    }
    
    public int getMatchDay() {
        return hasMatchInfo() ? matchInfo.getFixture().matchDay : 0;
    }
    
    public int getInningNumber() {
        return hasInning() ? inning.inningNumber : 0;
    }
    
    public String getOversBowled() {
        return hasOversBowled() ? inning.oversBowled : "";
    }
    
    
    /**
     * Pairs each partnership player with their inning entry. Any of the four values may be null
     * when an id is on neither side or is not among the batsmen, and the card constructor checks
     * the players for null.
     */
    public PartnershipCard getPartnershipCard() {
        if (hasPartnership()) {
            Partnership partnership = inning.partnership;
            if (partnership != null) {
                return new PartnershipCard(partnership,
                        findPlayer(partnership.firstPlayerId),
                        batsmanForPlayer(partnership.firstPlayerId),
                        findPlayer(partnership.secondPlayerId),
                        batsmanForPlayer(partnership.secondPlayerId),
                        matchInfo.getGameType());
            }
        }
        
        return null;
    }
    
    
    /**
     * Formats the rate to two decimals in the device locale, so 5.456 gives "5.46". A value that
     * formats as zero in that locale, such as "0.00", is treated as no rate and returns null.
     */
    public String getCurrentRunRate() {
        if (hasInning()) {
            try {
                String parsed = String.format(Locale.getDefault(),
                        "%.2f",
                        inning.currentRunRate);
                // Comparing formatted text rather than the double means a tiny rate such as 0.004,
                // which prints as zero, also gives null, while hasCurrentRunRate still reports
                // true for it.
                if (!parsed.equals(String.format(Locale.getDefault(), "%.2f", 0.0))) {
                    return parsed;
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        
        return null;
    }
    
    public String getTitleScore() {
        return fixtureTitle != null ? fixtureTitle.score : "";
    }
    
    public NewsItem getMatchReport() {
        if (getData() != null && getData().matchReport != null) {
            return new NewsItem(getData().matchReport);
        }
        
        return null;
    }
    
    /**
     * Looks in the home side first and falls back to the opponent map, so an id present in both
     * resolves to the home player. Returns null when neither map has the id or when resetPlayers
     * has not run yet.
     */
    public Player findPlayer(int playerId) {
        Player player = null;
        if (teamPlayersById != null && opponentPlayersById != null) {
            if (teamPlayersById.containsKey(playerId)) {
                player = teamPlayersById.get(playerId);
            } else {
                player = opponentPlayersById.get(playerId);
            }
        }
        
        return player;
    }
    
    public List<TeamSquad> getTeamSquads() {
        List<TeamSquad> result = new ArrayList<>();
        
        // Home squad first, away second; the lists come from resetPlayers, so a response must have
        // been handled.
        TeamSquad squad = buildTeamSquad(teamPlayers, matchInfo.getHomeTeamShortName());
        result.add(squad);
        squad = buildTeamSquad(opponentPlayers, matchInfo.getAwayTeamShortName());
        result.add(squad);
        return result;
    }
    
    /**
     * Same formatting as getCurrentRunRate: in a locale using a point, 7.5 gives "7.50" and 0.0
     * gives null; a comma locale gives "7,50".
     */
    public String getRequiredRunRate() {
        if (hasInning()) {
            try {
                String parsed = String.format(Locale.getDefault(),
                        "%.2f",
                        inning.requiredRunRate);
                if (!parsed.equals(String.format(Locale.getDefault(), "%.2f", 0.0))) {
                    return parsed;
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
    
    /**
     * Returns null when the fixture lists no officials; otherwise returns an Umpires object,
     * possibly with every slot empty, whose names read "lastName, initials". The first on-field
     * official fills firstUmpire and each later one overwrites secondUmpire, so with three
     * on-field entries the third ends in the second slot. For the video and referee types the last
     * match wins, and other types are ignored.
     */
    public Umpires getUmpires() {
        Umpires umpires = null;
        List<Official> officials = matchInfo.getOfficials();
        if (officials != null && officials.size() > 0) {
            umpires = new Umpires();
            for (Official official : officials) {
                // umpireType is dereferenced directly, so each official needs a non-null type.
                if (official.umpireType.equalsIgnoreCase(onFieldType)) {
                    if (umpires.firstUmpire == null) {
                        umpires.firstUmpire = new Umpire(new StringBuilder()
                                .append(official.lastName)
                                .append(", ")
                                .append(official.initials)
                                .toString());
                    } else {
                        umpires.secondUmpire = new Umpire(new StringBuilder()
                                .append(official.lastName)
                                .append(", ")
                                .append(official.initials)
                                .toString());
                    }
                } else if (official.umpireType.equalsIgnoreCase(videoType)) {
                    umpires.thirdUmpire = new Umpire(new StringBuilder()
                            .append(official.lastName)
                            .append(", ")
                            .append(official.initials)
                            .toString());
                } else if (official.umpireType.equalsIgnoreCase(refereeType)) {
                    umpires.referee = new Referee(new StringBuilder()
                            .append(official.lastName)
                            .append(", ")
                            .append(official.initials)
                            .toString());
                }
            }
        }
        
        return umpires;
    }
    
    
    public boolean hasCommentary() {
        // Defaults to true when no data is loaded, as does hasScoreCard.
        return getData() != null ? getData().hasCommentary : true;
    }
    
    public boolean hasCurrentRunRate() {
        // Exact comparison with zero; see getCurrentRunRate for how tiny values differ.
        return inning != null && inning.currentRunRate != 0.0;
    }
    
    public boolean hasWickets() {
        return hasWicketList() && inning.wickets.size() > 0;
    }
    
    public boolean hasNextBatsman() {
        // An id of 0 means there is no next batsman.
        return hasData() && getData().nextBatsmanId != 0;
    }
    
    public boolean hasPartnership() {
        // Dereferences matchInfo, so it must not run before a response with a fixture has been
        // handled. It is false once the match is completed, even if a partnership is still
        // present.
        return !matchInfo.isCompleted() && inning != null && inning.partnership != null
                && inning.partnership != null;
    }
    
    public boolean hasRequiredRunRate() {
        return inning != null && inning.requiredRunRate != 0.0;
    }
    
    public boolean hasScoreCard() {
        return getData() != null ? getData().hasScoreCard : true;
    }
    
    /**
     * True only for a resultType equal to "Abandoned" ignoring case; null, empty or other values
     * give false.
     */
    public boolean isAbandoned() {
        boolean isAbandoned = false;
        if (hasMatchInfo() && matchInfo.getFixture() != null) {
            String resultType = matchInfo.getFixture().resultType;
            if (!TextUtils.isEmpty(resultType) && resultType.equalsIgnoreCase(abandonedType)) {
                isAbandoned = true;
            }
        }
        return isAbandoned;
    }
    
    /**
     * Rebuilds all four collections from scratch on each call, leaving them empty when there is no
     * matchInfo or no player list. A player whose id repeats appears twice in the list, while the
     * map keeps only the later one.
     */
    public void resetPlayers() {
        teamPlayersById = new HashMap<>();
        opponentPlayersById = new HashMap<>();
        teamPlayers = new ArrayList<>();
        opponentPlayers = new ArrayList<>();
        if (matchInfo != null) {
            int teamId = matchInfo.getHomeTeamId();
            List<Player> players = getPlayers();
            if (players != null) {
                for (Player player : players) {
                    if (player.teamId == teamId) {
                        teamPlayers.add(player);
                        teamPlayersById.put(player.id, player);
                    } else {
                        opponentPlayers.add(player);
                        opponentPlayersById.put(player.id, player);
                    }
                }
            }
        }
    }
    
    public boolean hasVideoReplays() {
        // False when there is no data or match info.
        return hasMatchInfo() ? matchInfo.getFixture().isVideoReplays : false;
    }
    
    /**
     * Does nothing without match info, leaving inning and batsmenById as before. Otherwise it
     * takes the current inning, indexes its batsmen by playerId (a repeated id keeps the last
     * entry) and caches a card for the first bowler flagged on strike whose player can be found.
     * An on-strike bowler found on neither side is skipped and the search continues.
     */
    public void resetInning() {
        if (hasMatchInfo()) {
            batsmenById = new HashMap<>();
            inning = matchInfo.getCurrentInning();
            if (inning != null) {
                battingTeamId = inning.battingTeamId;
                bowlingTeamId = inning.bowlingTeamId;
                if (inning.batsmen != null) {
                    for (InningBatsman batsman : inning.batsmen) {
                        batsmenById.put(batsman.playerId, batsman);
                    }
                }
                
                if (inning.bowlers != null) {
                    for (InningBowler bowler : inning.bowlers) {
                        if (bowler.isOnStrike) {
                            Player player = findPlayer(bowler.playerId);
                            if (player != null) {
                                bowlerCard = new BowlerCard(player,
                                        bowler,
                                        matchInfo.getGameType());
                                break;
                            }
                        }
                    }
                }
            }
            
        }
    }

    /**
     * Orders wickets ascending by their order field: 1 when the first is later, -1 when it is
     * earlier, 0 when equal.
     */
    private static int compareWicketOrder(InningWicket wicket1, InningWicket wicket2) {
        int compare = 0;
        if (wicket1.order > wicket2.order) {
            compare = 1;
        } else if (wicket1.order < wicket2.order) {
            compare = -1;
        }

        return compare;
    }

    public boolean isUmpiresMissing() {
        // True only when the fixture has no officials; a list with no recognised types still gives
        // a non-null, empty Umpires.
        return getUmpires() == null;
    }
    
    public boolean hasNoNote() {
        return TextUtils.isEmpty(matchInfo.getVenueName());
    }
    
    public void setListener(MatchCardView listener) {
        this.listener = listener;
    }
    
    public FixtureDisplay getMatchInfo() {
        return matchInfo;
    }
    
    
    public BowlerCard getBowlerCard() {
        return bowlerCard;
    }
    
    public String getGround() {
        return matchInfo.getDisplayDateRange();
    }
    
    public int getCardIndex() {
        return cardIndex;
    }
    
    public List<TeamForm> getHeadToHead() {
        return headToHead;
    }
    
    public CardData getPlayerOfMatchCard() {
        return playerOfMatchCard != null ? playerOfMatchCard : null;
    }
    
    public MatchCardView getCardListener() {
        return listener;
    }
    
    public List<TeamForm> getTeamForm() {
        return teamForm;
    }
    
    public String getMatchTitle() {
        return matchInfo.getTossResult();
    }
    
    public String getNote() {
        // Venue name, or empty text when the name is null or empty.
        return hasNoNote() ? "" : matchInfo.getVenueName();
    }
    
    public boolean hasBattingTeam() {
        return battingTeamId != 0;
    }
    
    public boolean hasBowlers() {
        return hasInning() && inning.bowlers != null;
    }
    
    public boolean hasOversBowled() {
        return hasInning() && !TextUtils.isEmpty(inning.oversBowled);
    }
    
    public boolean hasInning() {
        return hasMatchInfo() && inning != null;
    }
    
    public boolean hasMatchInfo() {
        return hasData() && matchInfo != null;
    }
    
    @Override
    protected Request<?> createRequest() {
        // Builds the summary request from the match and competition ids given to the constructor.
        return AzureRequestFactory
                .summaryResponse(this, this, matchId, competitionId);
    }
    
    public boolean hasWicketList() {
        return hasInning() && inning.wickets != null;
    }
    
    public boolean hasLiveUpdates() {
        return matchInfo.isLive();
    }
    
    /**
     * Holds both partnership players with their inning entries and picks an image per player. The
     * player's imageUrl is the default, replaced by the first playerDetails entry whose gameType
     * matches ignoring case and has a non-empty imageUrl. With details for types A and B and
     * gameType "b", B's URL is used. A null player leaves its image URL null.
     */
    public class PartnershipCard extends CardData {
        private Partnership partnership;
        private Player firstPlayer;
        private Player secondPlayer;
        private InningBatsman batsman;
        private InningBatsman secondBatsman;
        private String firstImageUrl;
        private String secondImageUrl;
        
        public PartnershipCard(Partnership partnership,
                               Player firstPlayer,
                               InningBatsman batsman,
                               Player secondPlayer,
                               InningBatsman batsman2,
                               String gameType) {
            this.partnership = partnership;
            this.firstPlayer = firstPlayer;
            this.secondPlayer = secondPlayer;
            this.batsman = batsman;
            secondBatsman = batsman2;
            
            if (firstPlayer != null) {
                firstImageUrl = firstPlayer.imageUrl;
            }
            
            if (firstPlayer != null && firstPlayer.playerDetails != null &&
                    firstPlayer.playerDetails
                    .size() >
                    0) {
                for (PlayerDetail playerDetail : firstPlayer.playerDetails) {
                    if (playerDetail.gameType
                            .equalsIgnoreCase(gameType) &&
                            !TextUtils
                                    .isEmpty(playerDetail.imageUrl)) {
                        firstImageUrl = playerDetail.imageUrl;
                        break;
                    }
                }
            }
            
            if (secondPlayer != null) {
                secondImageUrl = secondPlayer.imageUrl;
            }
            
            if (secondPlayer != null && secondPlayer.playerDetails != null &&
                    secondPlayer.playerDetails
                    .size() >
                    0) {
                for (PlayerDetail playerDetail : secondPlayer.playerDetails) {
                    if (playerDetail.gameType
                            .equalsIgnoreCase(gameType) &&
                            !TextUtils
                                    .isEmpty(playerDetail.imageUrl)) {
                        secondImageUrl = playerDetail.imageUrl;
                        break;
                    }
                }
            }
        }
        
        public InningBatsman getBatsman() {
            return batsman;
        }
        
        public InningBatsman getSecondBatsman() {
            return secondBatsman;
        }
        
        public Partnership getPartnership() {
            return partnership;
        }
        
        public Player getFirstPlayer() {
            return firstPlayer;
        }
        
        public String getFirstImageUrl() {
            return firstImageUrl;
        }
        
        public Player getSecondPlayer() {
            return secondPlayer;
        }
        
        public String getSecondImageUrl() {
            return secondImageUrl;
        }
    }
    
    /**
     * Requires a non-null player; the image is chosen as in PartnershipCard. The video fields come
     * from the inning entry: videoId stays empty and video stays null when the entry is null, as
     * for the next batsman card, or when it has no videos. Otherwise the first video whose id
     * converts to non-empty text is kept.
     */
    public class BatsmanCard extends CardData {
        private Player player;
        private InningBatsman batsman;
        private String imageUrl;
        private String videoId;
        private Video video;
        
        public BatsmanCard(Player player, InningBatsman inningBatsman, String gameType) {
            this.player = player;
            batsman = inningBatsman;
            imageUrl = player.imageUrl;
            
            if (player.playerDetails != null && player.playerDetails.size() > 0) {
                for (PlayerDetail playerDetail : player.playerDetails) {
                    if (playerDetail.gameType.equalsIgnoreCase(gameType) &&
                            !TextUtils
                                    .isEmpty(playerDetail.imageUrl)) {
                        imageUrl = playerDetail.imageUrl;
                        break;
                    }
                }
            }
            
            videoId = "";
            
            if (batsman != null) {
                if (batsman.videos != null && batsman.videos.size() > 0) {
                    for (Video item : batsman.videos) {
                        if (!TextUtils.isEmpty("" + item.videoId)) {
                            video = item;
                            videoId = "" + item.videoId;
                            break;
                        }
                    }
                }
            }
        }
        
        public String getImageUrl() {
            return imageUrl;
        }
        
        public InningBatsman getBatsman() {
            return batsman;
        }
        
        public Player getPlayer() {
            return player;
        }
        
        public Video getVideo() {
            return video;
        }
        
        public String getVideoId() {
            return videoId;
        }
    }
    
    /**
     * Requires a non-null player; the image comes from the first detail matching the game type
     * with a non-empty URL, else from the player's own imageUrl.
     */
    public class BowlerCard extends CardData {
        private Player player;
        private InningBowler bowler;
        private String imageUrl;
        
        public BowlerCard(Player player, InningBowler bowler, String gameType) {
            this.player = player;
            this.bowler = bowler;
            imageUrl = player.imageUrl;
            
            if (player.playerDetails != null && player.playerDetails.size() > 0) {
                for (PlayerDetail playerDetail : player.playerDetails) {
                    if (playerDetail.gameType.equalsIgnoreCase(gameType) &&
                            !TextUtils
                                    .isEmpty(playerDetail.imageUrl)) {
                        imageUrl = playerDetail.imageUrl;
                        break;
                    }
                }
            }
        }
        
        public String getImageUrl() {
            return imageUrl;
        }
        
        public InningBowler getBowler() {
            return bowler;
        }
        
        public Player getPlayer() {
            return player;
        }
    }
    
    /**
     * Uses the same image rule as the other cards. teamName holds whatever text the caller passes,
     * which updatePlayerOfMatch fills with a team logo URL.
     */
    public class PlayerOfMatchCard extends CardData {
        private Player player;
        private String imageUrl;
        private String teamName;
        private int runs;
        private int wickets;
        
        public PlayerOfMatchCard(Player player,
                                 String teamName,
                                 int runs,
                                 int wickets, String gameType) {
            this.player = player;
            this.teamName = teamName;
            this.runs = runs;
            this.wickets = wickets;
            imageUrl = player.imageUrl;
            
            if (player.playerDetails != null && player.playerDetails.size() > 0) {
                for (PlayerDetail playerDetail : player.playerDetails) {
                    if (playerDetail.gameType.equalsIgnoreCase(gameType) &&
                            !TextUtils
                                    .isEmpty(playerDetail.imageUrl)) {
                        imageUrl = playerDetail.imageUrl;
                        break;
                    }
                }
            }
        }
        
        public String getImageUrl() {
            return imageUrl;
        }
        
        public Player getPlayer() {
            return player;
        }
        
        public int getRuns() {
            return runs;
        }
        
        public String getTeamName() {
            return teamName;
        }
        
        public int getWickets() {
            return wickets;
        }
    }
    
    /**
     * playerNames is the formatted text from buildTeamSquad; players lists every squad member,
     * twelfth man included, as a display name and id pair.
     */
    public class TeamSquad {
        public String teamName;
        public String playerNames;
        public List<Pair<String, Integer>> players = new ArrayList<>();
    }
}

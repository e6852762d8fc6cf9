/*
 * A batting partnership, holding each partner's id, runs, balls and strike flag, plus the totals,
 * run rate and whether it is current. Extending CardData lets it be used wherever that type is
 * expected.
 */
package au.com.belnebex.api.model.azure;

import au.com.belnebex.api.model.CardData;

public class Partnership extends CardData {
    public int firstPlayerBallsFaced;
    public int firstPlayerId;
    public boolean firstPlayerIsOnStrike;
    public int firstPlayerRunsScored;
    public boolean isCurrent;
    public double runrate;
    public int secondPlayerBallsFaced;
    public int secondPlayerId;
    public boolean secondPlayerIsOnStrike;
    public int secondPlayerRunsScored;
    public int totalBallsFaced;
    public int totalRunsScored;

    public Partnership() {
    }
}

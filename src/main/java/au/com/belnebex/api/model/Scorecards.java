/*
 * Models a scorecard response: meta data naming its series, and a full scorecard made of innings,
 * each listing batsmen, bowlers and string-valued totals. Innings also derives its dismissed
 * batsmen by filtering its batsmen list and ordering the result by the wicket number in each
 * fall-of-wicket value.
 */
package au.com.belnebex.api.model;

import android.text.TextUtils;

import au.com.belnebex.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings({"CanBeFinal", "unused"})
public class Scorecards {
    public Meta meta;
    public FullScorecard fullScorecard;

    public class Meta {
        public Series series;
    }

    public class FullScorecard {
        public ArrayList<Innings> innings;
    }

    public static class Innings {
        public static final String BATSMAN_NOT_OUT = "not out";
        public static final String FULL_OF_WICKETS_PATTERN = "[0-9]-[0-9]"; /**{@link java.util.regex.Pattern}*/
        public String run;
        public int id;
        public ArrayList<Batsman> batsmen;
        public ArrayList<Bowlers> bowlers;
        public String extra;
        public boolean isDeclared;
        public String noBall;
        public String wide;
        public String wicket;
        public String bye;
        public String legBye;
        public String over;
        public String name;
        public Team team;
        public String runRate;
        public String requiredRunRate;

        /**
         * Builds and returns a new list and leaves batsmen itself untouched; batsmen must be
         * non-null because isEmpty is called on it, and an empty batsmen list gives an empty
         * result.
         */
        public ArrayList<Batsman> getOutBatsmenList() {
            ArrayList<Batsman> tempList = new ArrayList<>();
            if (!batsmen.isEmpty()) {
                for (Batsman batsman : batsmen) {
                    // Keeps a batsman only when howOut is set, is not exactly "not out", and
                    // DeviceUtils.matches accepts fallOfWicket against the pattern; the sort below
                    // relies on this check to parse each kept value.
                    if (!TextUtils.isEmpty(batsman.howOut) && !batsman.howOut.equals(BATSMAN_NOT_OUT) && DeviceUtils.matches(batsman.fallOfWicket, FULL_OF_WICKETS_PATTERN)) {
                        tempList.add(batsman);
                    }
                }
            }
            // Orders by the integer before the first "-": for "2-30" and "1-12" the keys are 2 and
            // 1, so "1-12" comes first. Equal keys return 0, and Collections.sort is stable, so
            // such batsmen keep their original list order.
            Collections.sort(tempList, (p1, p2) -> {
                Integer wicketNumber1 = Integer.valueOf(p1.fallOfWicket.split("-")[0]);
                Integer wicketNumber2 = Integer.valueOf(p2.fallOfWicket.split("-")[0]);
                if (wicketNumber1 < wicketNumber2) {
                    return -1;
                } else if (wicketNumber1 > wicketNumber2) {
                    return 1;
                } else {
                    return 0;
                }
            });
            return tempList;
        }
    }

    public class Batsman {
        public int id;
        public String name;
        public String runs;
        public String balls;
        public String fours;
        public String sixes;
        public String strikeRate;
        public String fallOfWicket;
        public String fallOfWicketOver;
        public String howOut;
        public String imageURL;
        public String fowOrder;
        public String videoReplayId;
    }

    public class Bowlers {
        public int id;
        public String name;
        public String overs;
        public String maidens;
        public String runsConceded;
        public String wickets;
        public String wides;
        public String noBalls;
        public String economy;
        public String imageURL;
    }

}

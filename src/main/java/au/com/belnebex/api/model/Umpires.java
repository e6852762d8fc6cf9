/*
 * Groups a referee and three umpires. Each check method returns true when that person is null or
 * has a null or empty name.
 */
package au.com.belnebex.api.model;

import android.text.TextUtils;

public class Umpires {

    public Referee referee;
    public Umpire firstUmpire;
    public Umpire secondUmpire;
    public Umpire thirdUmpire;

    public boolean checkIfRefereeEmpty(){

        // TextUtils.isEmpty treats null and "" as empty but not whitespace, so a name of " "
        // counts as present.
        if (referee == null || TextUtils.isEmpty(referee.name)) {
            return true;
        }else{
            return false;
        }
    }

    public boolean checkIfFirstUmpireEmpty(){

        if (firstUmpire == null || TextUtils.isEmpty(firstUmpire.name)) {

            return true;
        }else{
            return false;
        }
    }

    public boolean checkIfSecondUmpireEmpty(){

        if (secondUmpire == null || TextUtils.isEmpty(secondUmpire.name)) {
            return true;
        }else{
            return false;
        }
    }

    public boolean checkIfThirdUmpireEmpty(){

        if (thirdUmpire == null || TextUtils.isEmpty(thirdUmpire.name)) {
            return true;
        }else{
            return false;
        }
    }

}

package au.com.belnebex.components.matchday.controller;

import java.util.Locale;

public enum UserDefinedAction {
    PLAYER_BAYS("player bay"),
    PARTNER_PROMOTIONS("partner promotion");

    public String mTitle;

    private UserDefinedAction(String title) {
        this.mTitle = title;
    }


    /**
     * Matches by substring after lower-casing in Locale.US, so "Player Bays" finds PLAYER_BAYS;
     * the first constant in declaration order wins and null means no match.
     */
    public static UserDefinedAction getUserDefinedAction(String actionName) {
        for (UserDefinedAction action : UserDefinedAction.values()) {
            if (actionName.toLowerCase(Locale.US).trim().contains(action.mTitle)) {
                return action;
            }
        }

        return null;
    }
}

/*
 * Stand-in for the Insider SDK's InsiderIdentifiers (com.useinsider:insider, which no registry
 * serves).
 */
package com.useinsider.insider;

public class InsiderIdentifiers {

    private String userId;

    public InsiderIdentifiers addUserID(String userId) {
        this.userId = userId;
        return this;
    }
}

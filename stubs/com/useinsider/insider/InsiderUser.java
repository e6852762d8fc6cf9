/*
 * Stand-in for the Insider SDK's InsiderUser (com.useinsider:insider, which no registry serves).
 */
package com.useinsider.insider;

public class InsiderUser {

    private InsiderIdentifiers identifiers;

    public void login(InsiderIdentifiers identifiers) {
        this.identifiers = identifiers;
    }
}

/*
 * Names a match official, with initials, umpire type and a retired flag.
 */
package au.com.belnebex.api.model.azure;

public class Official {
    public String firstName;
    public boolean hasRetired;
    public String initials;
    public String lastName;
    public String umpireType;

    public Official() {
    }
}

package au.com.belnebex.social;

/**
 * Model for the account that conflicts with a login, in a Gigya response. The app reads none of its members.
 */
public class ConflictingAccount 
{
}

package au.com.belnebex.social;

/**
 * Model for one validation error of the account's data. The app reads none of its members.
 */
public class ValidationErrors 
{
}

/*
 * Two string arrays, verified and unverified, filled by field name when an account response is
 * parsed.
 */
package au.com.belnebex.social;

public class Emails 
{
	String[] unverified;
	String[] verified;
}

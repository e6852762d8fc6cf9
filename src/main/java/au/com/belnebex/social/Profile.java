package au.com.belnebex.social;

/**
 * Model for the account's profile in a Gigya response. Field names match their JSON keys.
 */
public class Profile 
{
	public String email;
	public String firstName;
	public String lastName;

	public String getFirstName() 
	{
		return firstName;
	}

	public String getLastName() 
	{
		return lastName;
	}
}

/*
 * Holds the custom data object nested under the data key of an account response
 * (GigyaResponse.data), filled by field name when that JSON is parsed; each field is public and
 * most also have a plain getter and setter.
 */
package au.com.belnebex.social;

public class Data 
{
	public String avsID;
	/**
	 * bbl_team has no getter or setter, so it is only read and written directly as a field.
	 */
	public String bbl_team;
	/**
	 * An array that stays null when the JSON has no validationErrors key.
	 */
	public ValidationErrors[] validationErrors;
	public String localizedMessage;
	public String myCricketId;
	public String terms;
	
	public String getAvsID() 
	{
		return avsID;
	}

	public String getLocalizedMessage() 
	{
		return localizedMessage;
	}

	public String getMyCricketId() 
	{
		return myCricketId;
	}

	public String getTerms() 
	{
		return terms;
	}

	public ValidationErrors[] getValidationErrors() 
	{
		return validationErrors;
	}

	public void setAvsID(String avsID) 
	{
		this.avsID = avsID;
	}

	public void setLocalizedMessage(String localizedMessage) 
	{
		this.localizedMessage = localizedMessage;
	}

	public void setMyCricketId(String myCricketId) 
	{
		this.myCricketId = myCricketId;
	}

	public void setTerms(String terms) 
	{
		this.terms = terms;
	}

	public void setValidationErrors(ValidationErrors[] validationErrors) 
	{
		this.validationErrors = validationErrors;
	}
}

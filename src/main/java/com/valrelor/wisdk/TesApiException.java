package com.valrelor.wisdk;

/**
 * This class is representing a Welcome Interruption API exception.
 */
public class TesApiException extends Exception {

	/**
	 * Create a new api exception with a given message.
	 * @param message The given message.
	 */
	public TesApiException(String message) {

		//= call super constructor
		super(message);
	}

	/**
	 * Create a new api exception with a given message and exception.
	 * @param message The given message.
	 * @param throwable Any throwable exception.
	 */
	public TesApiException(String message, Throwable throwable) {

		//= call super constructor
		super(message, throwable);
	}
}

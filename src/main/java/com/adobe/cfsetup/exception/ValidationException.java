package com.adobe.cfsetup.exception;

/**
 * A value the user gave breaks a rule of its category.
 */
public class ValidationException extends CFSetupException {

	public ValidationException(String message) {
		super(message);
	}
}

package com.adobe.coldfusion.Validators;

/**
 * Checks one answer. A validator that refuses shows the message that says why.
 */
public interface InputValidator<T>
{
	Boolean isInputValid(T input);
}

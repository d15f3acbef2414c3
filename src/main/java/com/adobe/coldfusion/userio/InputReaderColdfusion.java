package com.adobe.coldfusion.userio;

import com.adobe.coldfusion.Validators.InputValidator;
import com.adobe.coldfusion.loc.Constants;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads one answer from the console: shows the heading and help, asks until the validator accepts
 * the answer or the retries are used up, and then ends the installer with the error message.
 */
public abstract class InputReaderColdfusion<T>
{
	/** One reader for all prompts, so lines piped in are not lost between prompts. */
	private static final BufferedReader STANDARD_INPUT = new BufferedReader(new InputStreamReader(System.in));

	private String sectionHeading;
	private String helpMessage;
	private T defaultValue;
	private InputValidator<T> validator;
	private int retries = 3;
	private String customErrorMessage = Constants.COLDFUSION_ERR_EXCEEDS_MAX_ATTEMPT;
	private boolean inputMasking = false;

	public InputReaderColdfusion<T> withSectionHeading(String sectionHeading)
	{
		this.sectionHeading = sectionHeading;
		return this;
	}

	public InputReaderColdfusion<T> withHelpMessage(String helpMessage)
	{
		this.helpMessage = helpMessage;
		return this;
	}

	/** Taken when the answer is empty, and shown in brackets after the prompt. */
	public InputReaderColdfusion<T> withDefaultValue(T defaultValue)
	{
		this.defaultValue = defaultValue;
		return this;
	}

	public InputReaderColdfusion<T> withValidator(InputValidator<T> validator)
	{
		this.validator = validator;
		return this;
	}

	/** How many times a refused answer is asked again. */
	public InputReaderColdfusion<T> withRetries(int retries)
	{
		this.retries = retries;
		return this;
	}

	public InputReaderColdfusion<T> withCustomErrorMessage(String customErrorMessage)
	{
		this.customErrorMessage = customErrorMessage;
		return this;
	}

	public InputReaderColdfusion<T> withInputMasking(boolean inputMasking)
	{
		this.inputMasking = inputMasking;
		return this;
	}

	/** Turns the typed text into the answer; throws NumberFormatException when it does not fit. */
	protected abstract T parse(String answer);

	public T read(String prompt)
	{
		if (sectionHeading != null) {
			System.out.println();
			System.out.println(sectionHeading);
		}
		if (helpMessage != null) {
			System.out.println(helpMessage);
		}
		for (int attempt = 0; attempt <= retries; attempt++) {
			System.out.print(prompt + (defaultValue == null ? "" : " [" + defaultValue + "]") + ": ");
			System.out.flush();
			String answer = readLine();
			if (answer == null) {
				break;
			}
			try {
				T value = answer.isEmpty() && defaultValue != null ? defaultValue : parse(answer);
				if (validator == null || validator.isInputValid(value)) {
					return value;
				}
			} catch (NumberFormatException e) {
			}
		}
		ConsoleMessages.errorAndExit(customErrorMessage);
		return null;
	}

	/** A masked answer is not echoed on a console; piped input is read as plain lines. */
	private String readLine()
	{
		Console console = System.console();
		String line;
		try {
			if (console == null) {
				line = STANDARD_INPUT.readLine();
				System.out.println();
			} else if (inputMasking) {
				char[] password = console.readPassword();
				line = password == null ? null : new String(password);
			} else {
				line = console.readLine();
			}
		} catch (IOException e) {
			return null;
		}
		return line == null || inputMasking ? line : line.trim();
	}
}

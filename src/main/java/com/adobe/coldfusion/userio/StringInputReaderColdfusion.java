/*
 * Returns the text as read; read already trimmed unmasked input.
 */
package com.adobe.coldfusion.userio;

public class StringInputReaderColdfusion extends InputReaderColdfusion<String>
{
	@Override
	protected String parse(String answer)
	{
		return answer;
	}
}

/*
 * Integer answers; non-numeric text throws, costing one attempt.
 */
package com.adobe.coldfusion.userio;

public class IntegerInputReaderColdfusion extends InputReaderColdfusion<Integer>
{
	@Override
	protected Integer parse(String answer)
	{
		return Integer.valueOf(answer);
	}
}

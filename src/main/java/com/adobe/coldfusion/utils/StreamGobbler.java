package com.adobe.coldfusion.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a process's output stream to its end on its own thread.
 */
public class StreamGobbler implements Runnable
{
	private final InputStream inputStream;
	private String result = "";

	public StreamGobbler(InputStream inputStream)
	{
		this.inputStream = inputStream;
	}

	@Override
	public void run()
	{
		try {
			result = new String(inputStream.readAllBytes());
		} catch (IOException e) {
		}
	}

	public String getResult()
	{
		return result;
	}
}

package com.adobe.coldfusion.constants;

import com.adobe.coldfusion.enums.OperatingSystem;

/**
 * Set once by ColdfusionInstaller before any step runs.
 */
public class StaticVars
{
	/** True when the install folder is the WEB-INF folder of a Java EE deployment. */
	public static boolean isJavaEE = false;
	public static OperatingSystem currentOperatingSystem;
}

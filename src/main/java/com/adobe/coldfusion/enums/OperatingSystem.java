/*
 * The platforms the installer tells apart; StaticVars holds the current one.
 */
package com.adobe.coldfusion.enums;

public enum OperatingSystem
{
	LINUX, OSX, SOLARIS, WINDOWS
}

/*
 * Declares the contract each platform subclass fills in, with no shared state: summaries to print,
 * prompts that return answers as a String-to-String map, and install and uninstall actions that
 * take such a map, each paired with a post step.
 */
package com.adobe.coldfusion;

import java.util.HashMap;

/**
 * The install and uninstall steps of one platform, in the order ColdfusionInstaller runs them.
 */
public abstract class InstallUninstallAction
{
	public abstract void printInstallSummary();

	public abstract void printUninstallSummary();

	public abstract HashMap<String, String> getUserInputForInstallation();

	public abstract HashMap<String, String> getUserInputForUnInstallation();

	public abstract void performInstallationAction(HashMap<String, String> userInputs);

	public abstract void performPostInstallationAction(HashMap<String, String> userInputs);

	public abstract void performUnInstallationAction(HashMap<String, String> userInputs);

	public abstract void performPostUnInstallationAction(HashMap<String, String> userInputs);
}

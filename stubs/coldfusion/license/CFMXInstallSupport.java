package coldfusion.license;

/**
 * Stand-in for the product's licence check, which no registry serves. It knows no serial number,
 * so it refuses every one: an install with a serial number (install type 1) never passes here.
 */
public class CFMXInstallSupport
{
	public CFMXInstallSupport(String serialNumber)
	{
	}

	/** Whether the licence check accepts the serial number: never. */
	public boolean isValid()
	{
		return false;
	}

	public boolean isCFCurrentVer()
	{
		return false;
	}

	public boolean isUpgrade()
	{
		return false;
	}

	public static boolean isValidKeyPair(CFMXInstallSupport previous, CFMXInstallSupport current)
	{
		return false;
	}
}

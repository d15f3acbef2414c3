package com.zerog.ia.api.pub;

/** Stand-in for the host's failure of a custom action after which the install goes on. */
public class NonfatalInstallException extends InstallException
{
    public NonfatalInstallException()
    {
    }

    public NonfatalInstallException(String message)
    {
        super(message);
    }
}

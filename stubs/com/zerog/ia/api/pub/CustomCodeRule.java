package com.zerog.ia.api.pub;

/** Stand-in for the host's base of a custom rule; the host sets ruleProxy before evaluateRule. */
public abstract class CustomCodeRule
{
    protected InstallerProxy ruleProxy;

    public abstract boolean evaluateRule();
}

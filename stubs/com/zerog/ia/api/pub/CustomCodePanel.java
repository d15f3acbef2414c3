package com.zerog.ia.api.pub;

import java.awt.Panel;

/** Stand-in for the host's base of a custom panel, shown by the host in its window. */
public abstract class CustomCodePanel extends Panel
{
    public abstract boolean setupUI(CustomCodePanelProxy proxy);

    public boolean okToContinue()
    {
        return true;
    }
}

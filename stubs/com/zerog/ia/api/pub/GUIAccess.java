package com.zerog.ia.api.pub;

/** Stand-in for the host's GUI service handed to custom panels; the panels call none of it. */
public interface GUIAccess
{
}

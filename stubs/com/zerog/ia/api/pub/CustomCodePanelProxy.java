package com.zerog.ia.api.pub;

import java.util.Map;

/** Stand-in for the proxy the host hands a custom panel: variables and the GUI service. */
public class CustomCodePanelProxy extends InstallerProxy
{
    public CustomCodePanelProxy(Map<String, Object> variables)
    {
        super(variables);
    }

    public Object getService(Class<?> service)
    {
        return service == GUIAccess.class ? new GUIAccess() { } : null;
    }
}

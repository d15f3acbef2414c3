package com.adobe.ia.action;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.regex.Pattern;

public class PortValidator extends CustomCodeRule
{

    /**
     * Returns true for anything that is not a port from 1 to 65535. Only ASCII digits match, so
     * "-1" and "" return true. "080" parses to 80 and returns false.
     */
    @Override
    public boolean evaluateRule()
    {

        String port = ruleProxy.substitute("$PORT_TO_CHECK$");
        String regex = "\\d+";

        if (Pattern.matches(regex, port))
        {
            int intPort;
            try
            {
                intPort = Integer.parseInt(port);
            }
            catch (NumberFormatException ex)
            {
                // Too many digits for an int, so not a valid port
                return true;
            }

            // Port number can only be from 1 to 65535
            if (intPort >= 1 && intPort <= 65535)
            {
                return false;
            }
            return true;
        }
        else
        {
            return true;
        }
    }
}

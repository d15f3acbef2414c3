/*
 * Accepts an empty admin IP list, or a comma-separated one in which IPValidate expands every entry
 * to a non-empty result; a null or empty expansion, or any exception, rejects the whole list.
 */
package com.adobe.coldfusion.Validators;

import com.adobe.utils.IPValidate;

import java.util.StringTokenizer;

public class AdminIpValidator implements InputValidator<String>
{
    @Override
    public Boolean isInputValid(String input)
    {
        if (input.isEmpty()) {
            return true;
        }

        try {
            StringTokenizer allowedIPList = new StringTokenizer(input, ",");

            while (allowedIPList.hasMoreTokens()) {
                String curAdminIP = IPValidate.getExpandedIPNValidate(allowedIPList.nextToken());
                if (curAdminIP == null || curAdminIP.equals(""))
                    return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
}

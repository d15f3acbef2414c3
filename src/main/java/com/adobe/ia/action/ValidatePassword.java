/*
 * Install rule on the substituted $PASSWORD$ value: it holds for a weak password and is false once
 * the password passes the complexity check.
 */
package com.adobe.ia.action;

import com.adobe.coldfusion.utils.XPlatUtils;
import com.zerog.ia.api.pub.CustomCodeRule;

/**
 * Returns true exactly when $PASSWORD$ fails XPlatUtils.isPasswordComplex.
 */
public class ValidatePassword extends CustomCodeRule
{

    @Override
    public boolean evaluateRule()
    {
        String password = ruleProxy.substitute("$PASSWORD$");

        return !XPlatUtils.isPasswordComplex(password);
    }
}

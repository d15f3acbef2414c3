package com.adobe.ia.action;

import com.zerog.ia.api.pub.CustomCodeRule;

/**
 * Returns true exactly when $PASSWORD$ fails PasswordField.isPasswordComplex.
 */
public class ValidatePassword extends CustomCodeRule
{

    @Override
    public boolean evaluateRule()
    {
        String password = ruleProxy.substitute("$PASSWORD$");

        return !PasswordField.isPasswordComplex(password);
    }
}

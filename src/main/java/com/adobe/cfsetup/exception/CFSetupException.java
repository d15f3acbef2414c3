/*
 * Unchecked error of the settings command line, with an optional underlying cause.
 */
package com.adobe.cfsetup.exception;

public class CFSetupException extends RuntimeException {

    public CFSetupException(String message) {
        super(message);
    }

    public CFSetupException(String message, Throwable cause) {
        super(message, cause);
    }
}

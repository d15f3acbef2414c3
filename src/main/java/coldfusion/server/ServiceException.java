/*
 * A checked exception that wraps the cause of a service failure.
 */
package coldfusion.server;

public class ServiceException extends Exception {

    public ServiceException(Throwable cause) {
        super(cause);
    }
}

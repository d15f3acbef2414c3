package coldfusion.runtime;

/**
 * The base of the runtime's exceptions.
 */
public class NeoException extends RuntimeException {

    public NeoException() {
    }

    public NeoException(String message) {
        super(message);
    }
}

package coldfusion.runtime;

/**
 * The component a remote call is made on.
 */
public class TemplateProxy {
}

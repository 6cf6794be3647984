package lambda;

/**
 * Common parent of the app's function interfaces.
 */
public interface Function {
}

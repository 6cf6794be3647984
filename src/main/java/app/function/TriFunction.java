package app.function;

import kotlin.Function;

/**
 * Function with three parameters that returns a value.
 */
public interface TriFunction extends Function {
    /**
     * Arguments and result are untyped, so implementations must cast each one.
     */
    Object apply(Object param1, Object param2, Object param3);
}

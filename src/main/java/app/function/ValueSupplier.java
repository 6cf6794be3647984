package app.function;

import kotlin.Function;

/**
 * Function without parameters that returns a value.
 */
public interface ValueSupplier extends Function {
    /**
     * Result is an untyped Object, so callers must cast it themselves.
     */
    Object supply();
}

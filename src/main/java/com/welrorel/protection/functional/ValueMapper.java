/*
 * Mapper that runs its stored function on each value through Wrappers.applyOne, passing the stored
 * class along, and returns that call's result.
 */
package com.welrorel.protection.functional;

final class ValueMapper implements Mapper {
    private final ThrowingFunction function;
    private final Class            type;

    public ValueMapper(ThrowingFunction function, Class type) {
        this.function = function;
        this.type = type;
    }

    @Override
    public final Object apply(Object value) {
        return Wrappers.applyOne(function, type, value);
    }
}

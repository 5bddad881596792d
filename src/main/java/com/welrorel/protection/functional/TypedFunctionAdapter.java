/*
 * Adapts a TwoArgFunction and a Class to ErrorHandler by passing every getToken call, with both of
 * its arguments, to Wrappers.applyTwo.
 */
package com.welrorel.protection.functional;

final class TypedFunctionAdapter implements ErrorHandler {

    private final TwoArgFunction function;
    private final Class type;

    public TypedFunctionAdapter(TwoArgFunction function, Class type) {
        this.function = function;
        this.type = type;
    }

    @Override
    public final Object getToken(Object o1, Object o2) {
        return Wrappers.applyTwo(function, type, o1, o2);
    }

}

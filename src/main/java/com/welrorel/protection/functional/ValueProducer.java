/*
 * Producer that gets a value from its stored supplier through Wrappers.tryGet, passing the stored
 * class along, on every produce call.
 */
package com.welrorel.protection.functional;

final class ValueProducer implements Producer {
    private final ThrowingSupplier supplier;
    private final Class            type;

    public ValueProducer(ThrowingSupplier supplier, Class type) {
        this.supplier = supplier;
        this.type = type;
    }

    @Override
    public final Object produce() {
        return Wrappers.tryGet(supplier, type);
    }
}

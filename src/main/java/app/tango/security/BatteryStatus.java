package app.tango.security;

/**
 * What BatteryInfoReader reads: the remaining capacity in percent and whether the sticky battery
 * broadcast matched the expected state.
 */
public final class BatteryStatus {
    public final int capacity;
    public final boolean matches;

    BatteryStatus(int capacity, boolean matches) {
        this.capacity = capacity;
        this.matches = matches;
    }
}

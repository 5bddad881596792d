package app.tango.protection;

/**
 * How a ProtectionConfig was made: without a key (STANDARD) or with one (KEYED).
 */
public enum ConfigMode {
    STANDARD,
    KEYED
}

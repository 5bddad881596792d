package app.tango.protection;

/**
 * A named input of KeyFactory.create.
 */
public final class NamedEntry {
    public final String name;

    public NamedEntry(String name) {
        this.name = name;
    }
}

package app.tango.protection;

/**
 * A part of a ListenerBundle. No caller in the tree reads a member of it.
 */
public interface HoverHandler {
}

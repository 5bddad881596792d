package app.tango.protection;

/**
 * The result type of the future that an AsyncResultProvider hands out. No caller in the tree
 * reads a member of it.
 */
public final class AsyncResult {
}

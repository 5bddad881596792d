package app.tango.internal;

/**
 * The body part of a ResponseData. No caller in the tree reads a member of it.
 */
public final class Payload {
}

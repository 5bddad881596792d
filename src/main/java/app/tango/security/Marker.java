package app.tango.security;

/**
 * Empty interface with no methods, usable as a type tag.
 */
public interface Marker {}

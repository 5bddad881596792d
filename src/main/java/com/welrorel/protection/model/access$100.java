package com.welrorel.protection.model;

/**
 * Key of a step that DurationTracker times. No caller in the tree reads a member of it.
 */
public interface access$100 {
}

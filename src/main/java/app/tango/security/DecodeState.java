package app.tango.security;

/**
 * Cursor of the hidden-string decoder in BatteryInfoReader. Only the field its caller touches.
 */
final class DecodeState {
    int index;
}

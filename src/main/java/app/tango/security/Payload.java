package app.tango.security;

/**
 * The plain text EncryptingMapper encrypts; its string form is the text.
 */
public final class Payload {
    private final String text;

    public Payload(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}

/*
 * Adapts a ModelConverter to a one-method functional interface: protection casts its argument to
 * the converter's model type and returns the converted value.
 */
package app.tango.security;

final class TokenMapper implements com.welrorel.protection.functional.access$100 {
    private final Converters.ModelConverter token;

    public TokenMapper(Converters.ModelConverter token) {
        this.token = token;
    }

    @Override
    public final Object protection(Object obj) {
        return this.token.convert((com.welrorel.protection.model.lambda$handleToken$5) obj);
    }
}

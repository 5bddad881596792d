package app.tango.o;

import com.welrorel.protection.model.lambda$handleToken$5;

/**
 * Maps a cached token to whether the refresh task still counts it as valid.
 */
final class ValidityCheck implements com.welrorel.protection.functional.access$100 {
    private final TokenCache.TokenTask task;

    ValidityCheck(TokenCache.TokenTask task) {
        this.task = task;
    }

    @Override
    public Object protection(Object token) {
        return task.isTokenValid((lambda$handleToken$5) token);
    }
}

package app.tango.internal;

import com.welrorel.protection.functional.Receiver;
import com.welrorel.protection.model.handleToken;

/**
 * Receives the answer's token, when there is one, and writes it into the record being built
 * (AcceptWriter.createChildren).
 */
final class TokenAppender implements Receiver<handleToken> {
    private final DataRecordBuilder builder;

    TokenAppender(DataRecordBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void accept(handleToken token) {
        AcceptWriter.appendToken(builder, token);
    }
}

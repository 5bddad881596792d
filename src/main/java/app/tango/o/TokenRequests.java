package app.tango.o;

import app.tango.internal.AcceptReader;
import app.tango.internal.DataRecord;
import app.tango.internal.HttpRequest;
import app.tango.internal.HttpResponse;
import app.tango.internal.HttpTransport;
import app.tango.security.MonotonicClock;
import app.tango.security.RequestPayload;
import app.tango.security.TokenRequest;
import app.tango.security.TokenRequestMapper;
import com.welrorel.protection.functional.ErrorHandler;
import com.welrorel.protection.functional.Try;
import com.welrorel.protection.functional.Wrappers;
import com.welrorel.protection.functional.isSubclassErrorHandlingOn;
import com.welrorel.protection.functional.setSubclassErrorHandlingOn;
import com.welrorel.protection.model.NetworkFailureException;
import com.welrorel.protection.model.accept;
import com.welrorel.protection.model.addErrorHandler;
import com.welrorel.protection.model.handleToken;
import com.welrorel.protection.model.lambda$handleToken$5;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The token request: the request (TokenRequestMapper) goes as the body of a POST to the
 * protection endpoint through HttpTransport, and the token comes from the endpoint's answer
 * (AcceptReader), valid for the answer's number of seconds on the MonotonicClock.
 */
public final class TokenRequests {
    /** Posts a payload to a URL through the SDK's transport. */
    private static final ErrorHandler<URL, addErrorHandler<?>, Try<HttpResponse, IOException>> SEND =
            (url, payload) -> Wrappers.<HttpResponse, IOException>create(() -> HttpTransport.getInstance().BuildConfig(
                    new HttpRequest(url, HttpRequest.Method.POST,
                            Collections.singletonMap("Content-Type", "application/json"),
                            isSubclassErrorHandlingOn.Protection(payload.ErrorHandler))), IOException.class).getToken();

    private TokenRequests() {
    }

    /**
     * One fetch; the request is made at the start of it. A failure (making the request, the
     * transport, an answer that is not a 2xx or has no token) gives a token that is already
     * expired, so the next request fetches again.
     */
    @SuppressWarnings("unchecked")
    public static lambda$handleToken$5<Try<String, NetworkFailureException>> fetch(URL url,
            setSubclassErrorHandlingOn<TokenRequest> request) {
        long now = MonotonicClock.monotonicMillis();
        try {
            RequestPayload body = TokenRequestMapper.toRequestPayload(request.getToken());
            addErrorHandler<?> payload = (addErrorHandler<?>) StringConverter.INSTANCE.protection(body.body);
            HttpResponse response = ((Try<HttpResponse, IOException>) new UrlRequestFunction(SEND, url)
                    .protection(payload)).getOrThrow();
            if (!response.successful) {
                throw new IOException("HTTP " + response.statusCode);
            }
            accept answer = (accept) StringParser.INSTANCE.protection(new String(response.body, StandardCharsets.UTF_8));
            isSubclassErrorHandlingOn<Object> token = answer.BuildConfig.Protection(ConvertTokenFunction.INSTANCE);
            if (token.protection()) {
                throw new IOException("no token in the answer: " + answer.protection);
            }
            long validFor = (Long) new ToMillisMapper(TimeUnit.SECONDS).protection(answer.getToken);
            return new lambda$handleToken$5<>(Try.success((String) token.BuildConfig()), now + validFor);
        } catch (IOException | RuntimeException e) {
            return new lambda$handleToken$5<>(Try.failure(new NetworkFailureException("Token request to " + url + " failed", e)), now);
        }
    }

    /** The request body text as the payload sent for a token. */
    static addErrorHandler<handleToken> convert(String body) {
        return new addErrorHandler<>(body);
    }

    /** Reads the endpoint's answer, a JSON object. */
    static accept parse(String answer) {
        return AcceptReader.parseAccept(DataRecord.parse(answer));
    }

    /** The text of a token. */
    static String convertToken(handleToken token) {
        return token.ErrorHandler;
    }

    /** Sends the payload to url through send. */
    static <R> R requestFromUrl(ErrorHandler<URL, addErrorHandler<?>, R> send, URL url, addErrorHandler<?> payload) {
        return send.getToken(url, payload);
    }
}

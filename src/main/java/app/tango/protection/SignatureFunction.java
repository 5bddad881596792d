/*
 * Implements ErrorHandler.getToken by casting its arguments to a map entry and a byte array. It
 * builds a token string from three parts: the encoded payload, a nested token from the entry's
 * BuildConfig and ErrorHandler fields, and the formatted TokenSource held since construction. The
 * string is returned wrapped in a BuildConfig. Two static counters modulo 128 shared by all
 * instances are advanced on each call, and their parity chooses the branch.
 */
package app.tango.protection;

public final class SignatureFunction implements com.welrorel.protection.functional.ErrorHandler {
	    private static int tokenCounter = 1;
	    private static int tokenIndex = 0;
	
	    private final TokenSource fadingEdge;
	
	    public SignatureFunction(TokenSource fadingEdge) {
	        this.fadingEdge = fadingEdge;
	    }
	
	    @Override
	    public Object getToken(Object entry, Object payload) {
	        int idx = tokenIndex;
	        // Twice the OR minus the XOR equals idx + 95; tokenIndex 0 gives 95, which is odd.
	        int step1 = (idx | 0x5f) << 1;
	        int step2 = idx ^ 0x5f;
	        tokenCounter = ((step1 - step2) % 128);
	        // Wrong argument types fail here with ClassCastException before any token work.
	        com.welrorel.protection.model.lambda$createDefaultErrorHandlerMap$6 mapEntry = (com.welrorel.protection.model.lambda$createDefaultErrorHandlerMap$6) entry;
	        byte[] data = (byte[]) payload;
	
	        if ((tokenCounter % 2) != 0) {
	            return buildConfig(mapEntry, data);
	        } else {
	            buildConfig(mapEntry, data);
	            try {
	                throw null;
	            } catch (Throwable t) {
	                throw t;
	            }
	        }
	    }
	
	    private com.welrorel.protection.model.BuildConfig buildConfig(
	            com.welrorel.protection.model.lambda$createDefaultErrorHandlerMap$6 mapEntry,
	            byte[] data) {
	
	        // The inner builder finishes first, and its result is added to the outer token as one
	        // part, placed between the encoded payload and the source.
	        String token = TokenBuilder.newBuilder().append(ByteEncoder.encode(data))
	                .add(
	                        TokenBuilder.newBuilder().add(ValueFormatter.format(mapEntry.BuildConfig))
	                                .add(NameFormatter.format(mapEntry.ErrorHandler))
	                                .build()
	                )
	                .add(SourceFormatter.format(fadingEdge))
	                .build()
	                .toString();
	
	        com.welrorel.protection.model.BuildConfig result = new com.welrorel.protection.model.BuildConfig(token);
	
	        // The new index is tokenCounter + 113.
	        int nextIdx = tokenCounter + 114 - 1;
	        tokenIndex = nextIdx % 128;
	
	        if ((nextIdx % 2) == 0) {
	            return result;
	        }
	        try {
	            throw null;
	        } catch (Throwable t) {
	            throw t;
	        }
	    }
	}

/*
 * Consumer bound at construction to one TokenBuilder; each accepted message is cast to float[] and
 * handed, with that builder, to SampleCollector.access$3400.
 */
package app.tango.protection;

import java.util.function.Consumer;

final class FloatSampleConsumer implements Consumer {
	final private TokenBuilder enabled;
	public FloatSampleConsumer(TokenBuilder enabled) {
		this.enabled = enabled;
 }
	@Override
	public void accept(Object msg) {
		// A message that is not a float[] fails here with ClassCastException before anything is
		// forwarded.
		SampleCollector.access$3400(enabled, (float[]) msg);
 }
}

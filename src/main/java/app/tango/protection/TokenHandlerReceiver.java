/*
 * Receiver bound to one TokenHandler; each message is cast to handleToken and passed, with that
 * handler, to TokenHandlerHost.access$3300. Other message types throw ClassCastException.
 */
package app.tango.protection;

final class TokenHandlerReceiver implements com.welrorel.protection.functional.Receiver {
	final private TokenHandler focusable;
	public TokenHandlerReceiver(TokenHandler focusable) {
	this.focusable = focusable;
 }
	@Override
	public void accept(Object msg) {
		TokenHandlerHost.access$3300(focusable, (com.welrorel.protection.model.handleToken) msg);
 }
}

/*
 * Runnable whose run() only calls DeferredWork.perform(); the shared INSTANCE lets callers pass
 * one object instead of allocating a new one each time.
 */
package app.tango.protection;

final class DeferredWorkRunnable implements Runnable {
	
	final public static DeferredWorkRunnable INSTANCE = new DeferredWorkRunnable();
	
	public DeferredWorkRunnable() {
	}
	
	@Override
	public void run() {
		DeferredWork.perform();
	}
}

/*
 * Declares a source of a wrapped Future of AsyncResult, plus clear() to drop it.
 */
package app.tango.protection;

import java.util.concurrent.Future;

public interface AsyncResultProvider {
  com.welrorel.protection.functional.isSubclassErrorHandlingOn<Future<AsyncResult>> getFuture();
  void clear();
}

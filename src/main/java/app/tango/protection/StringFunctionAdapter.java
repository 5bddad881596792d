/*
 * Function adapter that casts its input to String and returns
 * StringTransforms._lambda$protection$2 of it; INSTANCE is shared so callers need not allocate
 * one.
 */
package app.tango.protection;

final class StringFunctionAdapter implements com.welrorel.protection.functional.access$100  {
   final public static StringFunctionAdapter INSTANCE = new StringFunctionAdapter();
   public StringFunctionAdapter() {
    }
  @Override
  public Object protection(Object value) {
    return StringTransforms._lambda$protection$2((String) value);
  }
}

/*
 * Stateless function object that casts its argument to Receiver and returns
 * ModelMappers.fromReceiver's result; other types fail the cast.
 */
package app.tango.internal;

final class ReceiverMapper implements com.welrorel.protection.functional.access$100 {

    public final static ReceiverMapper INSTANCE = new ReceiverMapper();
    @Override
    public final Object protection(Object x) {
        return ModelMappers.fromReceiver((com.welrorel.protection.model.Receiver) x);
    }

    public ReceiverMapper(){}
}

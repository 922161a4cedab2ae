/*
 * A ClassCastException subtype that carries only the given message.
 */
package app.shim.kotlin;

public final class CastFailure extends ClassCastException {
    public CastFailure(String message) {
        super(message);
    }
}

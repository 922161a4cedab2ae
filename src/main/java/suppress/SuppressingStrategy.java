/*
 * Attaches one throwable to another as suppressed through the reflectively found addSuppressed,
 * doing nothing when that method was not found, and hands out a default suppression strategy.
 */
package suppress;

import java.lang.reflect.Method;

import runtime.Check;

import strategy.DefaultSuppressionStrategy;
import strategy.SuppressionStrategy;

public class SuppressingStrategy {
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Check.checkParameterNotNull(cause, "cause");
            Check.checkParameterNotNull(exception, "exception");
            Method addSuppressedMethod = AddSuppressedHolder.addSuppressedMethod;
            if (addSuppressedMethod != null) {
                addSuppressedMethod.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public SuppressionStrategy createStrategy() {
        return new DefaultSuppressionStrategy();
    }

    // rethrows any throwable, checked or not, unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the compiler accepts throwing a checked exception here; the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}

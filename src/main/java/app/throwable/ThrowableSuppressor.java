package app.throwable;

import suppress.SuppressingStrategy;

import v4.Check;

public class ThrowableSuppressor extends SuppressingStrategy {

    @Override
    public final void addSuppressed(
            final Throwable cause, final Throwable exception
    ) {

        // Both arguments are checked first, so null is rejected the same way on every API level.
        Check.checkNotNull(cause, "cause");
        Check.checkNotNull(exception, "exception");

        // Versions below 19 use the base implementation; an unknown version counts as new enough.
        Integer apiLevel = PlatformVersion.apiLevel;
        if (apiLevel != null && apiLevel.intValue() < 19) {
            super.addSuppressed(cause, exception);
        } else cause.addSuppressed(exception);
    }
}

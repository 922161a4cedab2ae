/*
 * Represents a failure as a Failure object holding a Throwable. exceptionOrNull takes any object
 * and returns the exception only when that object is a Failure, and null for anything else.
 */
package app.shim.kotlin;

import java.io.Serializable;

import android.support.v4.media.TextBuilder;
import checks.RuntimeChecks;

public final class Result<T> implements Serializable {

    public static final class Failure implements Serializable {
        public final Throwable exception;

        @Override
        public final String toString() {
            StringBuilder sb = TextBuilder.startWith("Failure(");
            sb.append(this.exception);
            sb.append(')');
            return sb.toString();
        }

        public Failure(Throwable th) {
            // A Failure can never hold a null exception, which hashCode relies on.
            RuntimeChecks.checkParameterNotNull(th, "exception");
            this.exception = th;
        }

        @Override
        public final boolean equals(Object obj) {
            // Equality depends only on the wrapped exceptions, which matches hashCode delegating
            // to the exception.
            return (obj instanceof Failure) && RuntimeChecks.areEqual(this.exception, ((Failure) obj).exception);
        }

        @Override
        public final int hashCode() {
            return this.exception.hashCode();
        }
    }

    public static final Throwable exceptionOrNull(Object obj) {
        // Any non-Failure object, including null, yields null.
        if (obj instanceof Failure) {
            return ((Failure) obj).exception;
        }
        return null;
    }
}

/*
 * Holds a value built on first request, using double-checked locking so that racing callers share
 * one computation. value starts as the UninitializedValue marker; forceValue returns it directly
 * once set, otherwise it runs the initializer under the lock.
 */
package app.shim.kotlin;

import java.io.Serializable;

import markers.UninitializedValue;
import functions.Initializer;
import checks.RuntimeChecks;

public final class Lazy<T> implements LazyValue<T>, Serializable {
    public Initializer<? extends T> initializer;
    /**
     * volatile makes a value written under the lock visible to callers taking the unlocked fast
     * path.
     */
    public volatile Object value = UninitializedValue.INSTANCE;
    public final Object lock = this;

    @Override
    public final String toString() {
        // Calls forceValue only after the check, so toString never triggers initialization.
        return (this.value != UninitializedValue.INSTANCE ? 1 : 0) != 0 ? String.valueOf(forceValue()) : "Lazy value not initialized yet.";
    }

    public Lazy(Initializer initializer) {
        this.initializer = initializer;
    }

    @Override
    public final T forceValue() {
        T t;
        T t2 = (T) this.value;
        UninitializedValue uninitializedValue = UninitializedValue.INSTANCE;
        if (t2 != uninitializedValue) {
            return t2;
        }
        // Check again under the lock so the initializer runs only once
        synchronized (this.lock) {
            t = (T) this.value;
            if (t == uninitializedValue) {
                Initializer<? extends T> initializer = this.initializer;
                RuntimeChecks.checkNotNull(initializer);
                // If invoke throws, value stays the marker and the initializer is kept, so the
                // next call tries again.
                t = initializer.invoke();
                this.value = t;
                // Dropping the initializer releases whatever it references once the value is
                // stored.
                this.initializer = null;
            }
        }
        return t;
    }
}

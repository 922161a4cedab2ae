/*
 * Stateless strategy whose isCached answers false for every model and target; callers share the
 * static instance.
 */
package app.diskcache;

import androidx.lifecycle.l0_2;

public final class NoCacheStrategy implements CacheStrategy {

    public static final NoCacheStrategy instance = new NoCacheStrategy();
    public static final l0_2 lifecycle = new l0_2();

    @Override
    public final boolean isCached(Object model, Target _target) {
        return false;
    }
}

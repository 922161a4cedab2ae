/*
 * A no-argument Kotlin function (Lambda arity 0) shared through INSTANCE. Because lazy runs it at
 * most once, each SelectImagesFragment ends up with one ProcessingImagesFragment.
 */
package app.player;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplier for processingFragmentLazy; every invoke builds a new ProcessingImagesFragment.
 */
public final class ProcessJobFactory extends Lambda implements Function0 {
    public static final ProcessJobFactory INSTANCE;

    public ProcessJobFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new ProcessingImagesFragment();
    }

    static {
        INSTANCE = new ProcessJobFactory();
    }
}

/*
 * Creates one shared default w_2 value when the class loads, and gives each instance its own
 * configs container and an AtomicReference that starts out holding null.
 */
package app.core;

import a3.g_2;

import i3.i;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import o2.m_2;
import o2.w_2;

public final class ConfigRegistry {
    public static final w_2<?, ?, ?> defaultConfig;
    public final s.a_2<i, w_2<?, ?, ?>> configs;
    public final AtomicReference<i> pending;

    static {
        // The default uses Object for every type argument and holds a single m_2 in an immutable
        // one-element list.
        defaultConfig = new w_2<>(Object.class, Object.class, Object.class,
                Collections.singletonList(new m_2<>(Object.class, Object.class, Object.class,
                        Collections.emptyList(), new g_2(), null)), null);
    }
    
    public ConfigRegistry() {
        this.configs = new s.a_2<>();
        this.pending = new AtomicReference<i>();
    }
}

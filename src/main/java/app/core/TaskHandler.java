/*
 * Acts as a callback that casts its single target to the type each method needs. b builds a w0_2
 * from a zd0 target's context, its p().g and a path string, then calls that object's b(). g sets a
 * flag on a uz target, and failures are dropped.
 */
package app.core;

import java.util.ArrayList;
import java.util.Objects;

import m4.dz;
import m4.px1;
import m4.u90;
import m4.uz;
import m4.zd0;

import u3.w0_2;

public final class TaskHandler implements px1, u90 {
    public final Object target;

    public TaskHandler(Object target) {
        this.target = target;
    }

    public TaskHandler() {
        this.target = new ArrayList();
    }

    @Override
    public final void b(final Object o) {
        final String path = (String)o;
        new w0_2(((zd0)this.target).getContext(), ((zd0)this.target).p().g, path).b();
    }

    @Override
    public final void g(final Object o) {
        final uz target = (uz)this.target;
        final dz result = (dz)o;
        // A null target fails here with NullPointerException, because the casts above let null
        // through.
        Objects.requireNonNull(target);
        // The flag is only ever set to 1 and is never reset when h() is false.
        if (result.h()) {
            target.g = 1;
        }
    }

    @Override
    public final void h(final Throwable exception) {
        // Failures are ignored.
    }
}

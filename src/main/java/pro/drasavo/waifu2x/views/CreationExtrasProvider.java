/*
 * Returns the activity's i() value each time it is invoked; MainActivity passes it as the last
 * argument when building its view-model holder.
 */
package pro.drasavo.waifu2x.views;

import androidx.activity.ComponentActivity;

import o5.a_2;

import p5.h_2;

public final class CreationExtrasProvider extends h_2 implements a_2 {
    public final ComponentActivity activity;

    public CreationExtrasProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object a() {
        return this.activity.i();
    }
}

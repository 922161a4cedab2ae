/*
 * Returns the activity's o() value on each call; MainActivity passes it as the second argument of
 * its view-model holder, ahead of the factory and creation-extras suppliers.
 */
package pro.drasavo.waifu2x.views;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.m0_2;

import o5.a_2;

import p5.g_2;
import p5.h_2;

public final class ViewModelStoreProvider extends h_2 implements a_2 {
    public final ComponentActivity activity;

    public ViewModelStoreProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object a() {
        m0_2 store = this.activity.o();
        g_2.e(store, "viewModelStore");
        return store;
    }
}

/*
 * Returns the activity's y() value on each call; MainActivity passes this object to its view-model
 * holder as the factory supplier, between the store and creation-extras suppliers.
 */
package pro.drasavo.waifu2x.views;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.k0_2;

import o5.a_2;

import p5.g_2;
import p5.h_2;

public final class ViewModelFactoryProvider extends h_2 implements a_2 {
    public final ComponentActivity activity;

    public ViewModelFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object a() {
        k0_2.b_2 factory = this.activity.y();
        g_2.e(factory, "defaultViewModelProviderFactory");
        return factory;
    }
}

package pro.drasavo.waifu2x;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.d0_2;

import j6.a_2;

import k6.h_2;
import k6.i;

/**
 * Supplies the activity's view model store, which MainActivity uses to get its ImageTaskViewModel.
 */
public final class ViewModelStoreProvider extends i implements a_2
{
	public ViewModelStoreProvider(ComponentActivity activity)
	{
		super(0);
		this.activity = activity;
	}

	@Override
	public final Object b()
	{
		d0_2 store = activity.i();
		h_2.e(store, "viewModelStore");
		return store;
	}

	public final ComponentActivity activity;
}

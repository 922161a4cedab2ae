/*
 * Supplies the given activity's ViewModelStore each time it is invoked, serving as the store
 * source for a lazily created view model such as MainActivity's.
 */
package pro.drasavo.waifu2x;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda implements Function0
{
	public ViewModelStoreProvider(ComponentActivity activity)
	{
		super(0);
		this.activity = activity;
	}

	@Override
	public final Object invoke()
	{
		ViewModelStore store = activity.getViewModelStore();
		Intrinsics.checkNotNullExpressionValue(store, "viewModelStore");
		return store;
	}

	public final ComponentActivity activity;
}

package pro.drasavo.waifu2x;

import androidx.activity.ComponentActivity;

import j6.a_2;

import k6.i;

/**
 * Supplies activity.n() as the factory producer for MainActivity's view model.
 */
public final class ViewModelStoreOwnerFactory extends i implements a_2
{
	public ViewModelStoreOwnerFactory(ComponentActivity activity)
	{
		super(0);
		this.activity = activity;
	}

	@Override
	public final Object b()
	{
		return activity.n();
	}

	public final ComponentActivity activity;
}

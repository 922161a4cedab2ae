/*
 * Wraps a ComponentActivity as a Kotlin zero-argument function that returns the activity's default
 * view model factory, fetched anew at each invoke call.
 */
package pro.drasavo.waifu2x;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Supplies activity.getDefaultViewModelProviderFactory() as the factory producer for MainActivity's view model.
 */
public final class ViewModelFactoryProvider extends Lambda implements Function0
{
	public ViewModelFactoryProvider(ComponentActivity activity)
	{
		// The Lambda superclass takes the function's arity, which is zero here to match Function0.
		super(0);
		this.activity = activity;
	}

	@Override
	public final Object invoke()
	{
		return activity.getDefaultViewModelProviderFactory();
	}

	public final ComponentActivity activity;
}

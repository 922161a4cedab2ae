package pro.drasavo.waifu2x;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Supplies the view model factory from the same host object the store getter uses.
 */
public final class ViewModelFactoryGetter extends Lambda implements Function0 {
    public final Fragment $this_activityViewModels;

    public ViewModelFactoryGetter(Fragment fragment) {
        super(0);
        this.$this_activityViewModels = fragment;
    }

    @Override
    public final Object invoke() {
        return this.$this_activityViewModels.requireActivity().getDefaultViewModelProviderFactory();
    }
}

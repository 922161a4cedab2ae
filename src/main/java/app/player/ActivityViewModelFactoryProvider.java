package app.player;

import androidx.fragment.app.Fragment;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelFactoryProvider extends Lambda implements Function0 {
    public final Fragment fragment;

    public ActivityViewModelFactoryProvider(Fragment p_fragment) {
        super(0);
        this.fragment = p_fragment;
    }

    @Override
    public final Object invoke() {
        // The factory counterpart of ActivityViewModelStoreProvider, likewise evaluated on first
        // access.
        return this.fragment.requireActivity().getDefaultViewModelProviderFactory();
    }
}

package app.player;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityViewModelStoreProvider extends Lambda implements Function0 {
    public final Fragment fragment;
    public ActivityViewModelStoreProvider(Fragment p_fragment) {
        super(0);
        this.fragment = p_fragment;
    }

    @Override
    public final Object invoke() {
        // Called by the lazy only on first access to the view model, not while the fragment is
        // being constructed.
        ViewModelStore storeOut = this.fragment.requireActivity().getViewModelStore();
        return storeOut;
    }
}

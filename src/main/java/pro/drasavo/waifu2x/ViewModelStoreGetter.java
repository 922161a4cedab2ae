package pro.drasavo.waifu2x;

import androidx.fragment.app.m_2;
import androidx.lifecycle.d0_2;

import j6.a_2;

import k6.h_2;
import k6.i;

/**
 * Supplies the store ImageTaskViewModel is kept in. The label on the check names it
 * requireActivity().viewModelStore.
 */
public final class ViewModelStoreGetter extends i implements a_2 {
    public final m_2 $this_activityViewModels;

    public ViewModelStoreGetter(m_2 fragment) {
        super(0);
        this.$this_activityViewModels = fragment;
    }

    @Override
    public final Object b() {
        d0_2 viewModelStore = this.$this_activityViewModels.X().i();
        h_2.e(viewModelStore, "requireActivity().viewModelStore");
        return viewModelStore;
    }
}

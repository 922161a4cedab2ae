package pro.drasavo.waifu2x;

import androidx.fragment.app.m_2;

import j6.a_2;

import k6.i;

/**
 * Supplies the view model factory from the same host object the store getter uses.
 */
public final class ViewModelFactoryGetter extends i implements a_2 {
    public final m_2 $this_activityViewModels;

    public ViewModelFactoryGetter(m_2 fragment) {
        super(0);
        this.$this_activityViewModels = fragment;
    }

    @Override
    public final Object b() {
        return this.$this_activityViewModels.X().n();
    }
}

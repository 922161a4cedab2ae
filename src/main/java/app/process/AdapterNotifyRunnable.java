/*
 * Runnable that calls d with a fixed position on the adapter of the processing fragment's image
 * list. The binding is read when run executes, not at construction, so a queued runnable uses
 * whatever binding the fragment holds at that moment. Every action value, 0 to 3 or any other,
 * follows the same path, and when no adapter is attached the call is skipped without error.
 */
package app.process;

import androidx.recyclerview.widget.RecyclerView;

import e1.n0_2;

import layout.ProcessingBinding;

import v4.Check;

public final class AdapterNotifyRunnable implements Runnable {
    /**
     * Selects a switch branch; all branches do identical work, so any int is accepted.
     */
    public final int action;
    public final ProcessingFragment activity;
    public final int position;

    public AdapterNotifyRunnable(ProcessingFragment activity, int position, int action) {
        this.action = action;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                ProcessingBinding binding = this.activity.binding;
                // A null binding is reported through throwUninitialized; the throw null after it
                // still ends the branch, with a NullPointerException, should that call return
                // normally.
                if (binding == null) {
                    Check.throwUninitialized("binding");
                    throw null;
                }
                n0_2 adapter = ((RecyclerView) binding.imageList).getAdapter();
                if (adapter != null) {
                    adapter.d(position);
                }
                return;
            }
            case 1: {
                ProcessingBinding binding = this.activity.binding;
                if (binding == null) {
                    Check.throwUninitialized("binding");
                    throw null;
                }
                n0_2 adapter = ((RecyclerView) binding.imageList).getAdapter();
                if (adapter != null) {
                    adapter.d(position);
                }
                return;
            }
            case 2: {
                ProcessingBinding binding = this.activity.binding;
                if (binding == null) {
                    Check.throwUninitialized("binding");
                    throw null;
                }
                n0_2 adapter = ((RecyclerView) binding.imageList).getAdapter();
                if (adapter != null) {
                    adapter.d(position);
                }
                return;
            }
            default: {
                ProcessingBinding binding = this.activity.binding;
                if (binding == null) {
                    Check.throwUninitialized("binding");
                    throw null;
                }
                n0_2 adapter = ((RecyclerView) binding.imageList).getAdapter();
                if (adapter != null) {
                    adapter.d(position);
                }
            }
        }
    }
}

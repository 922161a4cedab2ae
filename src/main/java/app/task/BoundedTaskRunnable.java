/*
 * Copies one ImageTask's source into app storage. Kind 0 first waits for a slot of
 * ImageTask.loadSemaphore, and any other kind copies at once. a() is the entry point: it runs
 * runTask and hands back the unit value. runTask rethrows any exception unchecked through
 * sneakyThrow.
 */
package app.task;

import g5.h_2;

import v4.j_2;

public final class BoundedTaskRunnable extends h_2 implements f5.a_2 {

    // 0: copy while holding a slot of the load semaphore, otherwise copy directly
    public final int kind;
    public final ImageTask imageTask;

    public BoundedTaskRunnable(int kind, ImageTask imageTask) {
        super(0);
        this.kind = kind;
        this.imageTask = imageTask;
    }

    @Override
    public final Object a() {
        j_2 unit = j_2.a;
        switch (this.kind) {
            case 0:
                runTask();
                return unit;
            default:
                runTask();
                return unit;
        }
    }

    public final void runTask() {
        try {
            int n = this.kind;
            ImageTask imageTask = this.imageTask;
            switch (n) {
                case 0:
                    // Blocks while four copies hold slots; the release in finally frees the slot
                    // even when the copy throws.
                    ImageTask.loadSemaphore.acquire();
                    try {
                        ImageTask.copyToAppStorage(imageTask);
                    } finally {
                        ImageTask.loadSemaphore.release();
                    }
                    return;
                default:
                    ImageTask.copyToAppStorage(imageTask);
                    return;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

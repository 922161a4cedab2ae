/*
 * Keeps the list of image tasks across configuration changes, in the order they were added, and
 * exposes it by index, iterator and index range. When the ViewModel is cleared, each task is
 * reset, which deletes its saved file, before the list is emptied.
 */
package imagetask;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.ranges.IntRange;

public final class ImageTaskViewModel extends ViewModel {
    public final ArrayList<ImageTask> imageTasks = new ArrayList<>();

    @Override
    public final void onCleared() {
        // Reset runs before clear so every task's output file is removed while the tasks are still
        // reachable.
        for (ImageTask imageTask: imageTasks) {
            imageTask.reset();
        }
        imageTasks.clear();
    }

    public final ImageTask getTask(int i) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getTaskCount() - 1.
        return imageTasks.get(i);
    }


    public final void addTask(ImageTask imageTask) {
        imageTasks.add(imageTask);
    }

    /**
     * Resets tasks but keeps them listed, so they can be processed again.
     */
    public final void resetTasks() {
        for (ImageTask imageTask: imageTasks) {
            imageTask.reset();
        }
    }

    public final int getTaskCount() {
        return imageTasks.size();
    }

    /**
     * A live iterator over the list; adding tasks while iterating makes it throw
     * ConcurrentModificationException.
     */
    public final Iterator<ImageTask> taskIterator() {
        return imageTasks.iterator();
    }

    public final IntRange getIndices() {
        Collection<ImageTask> tasks = this.imageTasks;
        // With no tasks this is 0..-1, an empty range, so loops over it do nothing.
        return new IntRange(0, tasks.size() - 1);
    }
}

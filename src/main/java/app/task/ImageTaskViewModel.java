/*
 * Keeps the session's ImageTask list and wipes it in b(), resetting each task before the list is
 * cleared.
 */
package app.task;

import androidx.lifecycle.t0_2;

import java.util.ArrayList;

import v4.f_2;

public final class ImageTaskViewModel extends t0_2 {

    public final ArrayList<ImageTask> tasks = new ArrayList<>();

    @Override
    public final void b() {
        ArrayList<ImageTask> tasks = this.tasks;
        for (ImageTask imageTask : tasks) {
            imageTask.reset();
        }
        tasks.clear();
    }

    public final ImageTask getTask(int i) {
        Object obj = tasks.get(i);
        f_2.e(obj, "imageTasks[i]");
        return (ImageTask) obj;
    }

    public final l5.c_2 getTaskIndices() {
        // An empty list gives the range 0..-1.
        return new l5.c_2(0, tasks.size() - 1);
    }

    public final int getTaskCount() {
        return tasks.size();
    }

}

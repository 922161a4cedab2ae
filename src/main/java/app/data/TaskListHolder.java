/*
 * Wraps a caller-supplied list of task items in a final field, and stores the list without copying
 * it.
 */
package app.data;

import app.util.TaskItem;

import androidx.annotation.RecentlyNonNull;

import java.util.List;

public final class TaskListHolder {
    public final List<TaskItem> items;

    public TaskListHolder(@RecentlyNonNull List<TaskItem> items) {
        this.items = items;
    }
}

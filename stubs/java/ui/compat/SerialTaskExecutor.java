// Stands in for AndroidX's SerialExecutor: runs its tasks one after another on a backing executor.
package ui.compat;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.color.DispatchRunnable;

public final class SerialTaskExecutor implements Executor {
    private final Executor backing;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Runnable active;

    public SerialTaskExecutor(Executor backing) {
        this.backing = backing;
    }

    /** DispatchRunnable type 1 runs the task and then calls scheduleNext. */
    @Override
    public synchronized void execute(Runnable task) {
        tasks.add(new DispatchRunnable(this, 1, task));
        if (active == null) scheduleNext();
    }

    public synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) backing.execute(active);
    }
}

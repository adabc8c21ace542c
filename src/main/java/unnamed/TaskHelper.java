package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The shared executor for chained tasks (TaskRunner reads it). */
public final class TaskHelper {
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    private TaskHelper() {
    }
}

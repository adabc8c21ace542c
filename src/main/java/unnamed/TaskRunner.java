/*
 * Runnable that holds a kind and three untyped arguments whose meaning depends on the kind. Kinds
 * 0 to 7 return at once. Any other kind treats the arguments as a Callable that yields a Task, an
 * Executor and a TaskCompletionSource. It calls the callable on the running thread, then chains
 * the returned task on the executor through a ContinuationAdapter bound to the completion source.
 */
package unnamed;


import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public TaskRunner(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        // kind selects which target call receives the three stored arguments
        switch (kind) {
            // Kinds 0 to 7 called CameraX, Room and WorkManager internals that this build does not
            // have; they do nothing here.
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            case 4:
                return;
            case 5:
                return;
            case 6:
                return;
            case 7:
                return;
            default:
                // These casts sit outside the try, so arguments of the wrong type throw
                // ClassCastException to whoever runs this.
                Callable callable = (Callable) first;
                Executor executor = (Executor) second;
                TaskCompletionSource completionSource = (TaskCompletionSource) third;
                ExecutorService executorService = TaskHelper.executor;
                // An exception thrown by call, or by continueWith on the returned task, is routed
                // into the completion source so that its task fails.
                try {
                    ((Task) callable.call()).continueWith(executor, new ContinuationAdapter(1, completionSource));
                    return;
                } catch (Exception e) {
                    completionSource.setException(e);
                    return;
                }
        }
    }
}

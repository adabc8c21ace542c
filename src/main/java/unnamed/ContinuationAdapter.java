package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Continuation for TaskRunner's chained task: kind 1 hands the task's result, or its exception,
 * on to the completion source.
 */
public final class ContinuationAdapter implements Continuation<Object, Object> {
    public final int kind;
    public final TaskCompletionSource<Object> completionSource;

    public ContinuationAdapter(int kind, TaskCompletionSource<Object> completionSource) {
        this.kind = kind;
        this.completionSource = completionSource;
    }

    @Override
    public Object then(Task<Object> task) {
        if (task.isSuccessful()) {
            completionSource.setResult(task.getResult());
        } else {
            completionSource.setException(task.getException());
        }
        return null;
    }
}

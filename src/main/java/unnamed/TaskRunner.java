package unnamed;

import androidx.camera.core.ImageProcessor;
import androidx.camera.core.processing.DefaultSurfaceProcessor;
import androidx.camera.core.processing.InternalImageProcessor;
import androidx.camera.core.processing.SurfaceEdge;
import androidx.camera.core.processing.SurfaceProcessorNode;
import androidx.camera.video.internal.audio.AudioSource;
import androidx.camera.video.internal.audio.AudioStream;
import androidx.camera.video.internal.audio.BufferedAudioStream;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.room.QueryInterceptorDatabase;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerUpdater;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Runnable that stores three untyped arguments and, when run, passes them to one of nine target
 * calls chosen by kind. The arguments are cast only in run, so a wrong type fails there with
 * ClassCastException, not at construction.
 */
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
            case 0:
                DefaultSurfaceProcessor.j((DefaultSurfaceProcessor) first, (Runnable) second, (Runnable) third);
                return;
            case 1:
                InternalImageProcessor.a((InternalImageProcessor) first, (ImageProcessor.Request) second, (CallbackToFutureAdapter.Completer) third);
                return;
            case 2:
                SurfaceProcessorNode.b((SurfaceProcessorNode) first, (SurfaceEdge) second, (Map.Entry) third);
                return;
            case 3:
                AudioSource.j((AudioSource) first, (Executor) second, (AudioSource.AudioSourceCallback) third);
                return;
            case 4:
                BufferedAudioStream.c((BufferedAudioStream) first, (AudioStream.AudioStreamCallback) second, (Executor) third);
                return;
            case 5:
                QueryInterceptorDatabase.B((QueryInterceptorDatabase) first, (String) second, (Object[]) third);
                return;
            case 6:
                QueryInterceptorDatabase.C((QueryInterceptorDatabase) first, (String) second, (List) third);
                return;
            case 7:
                WorkerUpdater.c((SettableFuture) first, (WorkManagerImpl) second, (WorkRequest) third);
                return;
            // Any kind outside 0 to 7 lands here and expects a Callable, an Executor and a
            // TaskCompletionSource, in that order.
            default:
                Callable callable = (Callable) first;
                Executor executor = (Executor) second;
                TaskCompletionSource completionSource = (TaskCompletionSource) third;
                ExecutorService executorService = TaskHelper.executor;
                // The callable must return a Task, which is chained on the given executor. Any
                // exception from call(), including a ClassCastException when the result is not a
                // Task, fails completionSource instead of escaping run.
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

package unnamed

import android.net.Uri
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.view.View
import android.database.SQLException
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.graphics.Typeface
import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool
import androidx.camera.core.impl.utils.Threads
import androidx.camera.video.internal.BufferProvider
import androidx.camera.video.internal.audio.AudioSource
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.lifecycle.DispatchQueue
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.`MultiInstanceInvalidationClient$callback$1`
import androidx.room.TransactionExecutor
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.WorkForegroundRunnable
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import io.github.g00fy2.quickie.QRScannerActivity
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

/**
 * kind selects one action, and target and argument are cast to the types that action expects. A
 * mismatched pair throws ClassCastException. Kind 23 and any value above 27 fall into the final
 * branch.
 */
class DelegatingRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Runnable {

    /**
     * A provider can be completed once; a second call throws IllegalStateException. The pending
     * handler is taken and cleared, and the delegate installed, under the provider's lock. The
     * handler is then called outside that lock.
     */
    private fun completeProvider() {
        val provider = target as DeferredProvider
        val delegate = argument as ComponentProvider
        if (provider.delegate !== DeferredProvider.EMPTY_PROVIDER) {
            throw IllegalStateException("provide() can be called only once.")
        }
        val handler = synchronized(provider) {
            val pending = provider.handler
            provider.handler = null
            provider.delegate = delegate
            pending
        }
        handler.handle(delegate)
    }

    override fun run() {
        when (kind) {
            0 -> TrustedWebActivityServiceConnectionPool.a(
                target as TrustedWebActivityServiceConnectionPool,
                argument as Uri
            )
            1 -> Threads.a(target as Runnable, argument as CountDownLatch)
            2 -> AudioSource.h(target as AudioSource, argument as BufferProvider)
            3 -> AudioSource.d(target as AudioSource, argument as CallbackToFutureAdapter.Completer<*>)
            4 -> AudioSource.a(target as AudioSource, argument as AudioSource.AudioSourceCallback)
            5 -> AudioSource.l(target as AudioSource.AudioSourceCallback, argument as Throwable)
            6 -> ViewTransition.a(target as ViewTransition, argument as Array<View>)
            7 -> ResourcesCompat.FontCallback.b(target as ResourcesCompat.FontCallback, argument as Typeface)
            8 -> FragmentStrictMode.b(target as FragmentStrictMode.Policy, argument as Violation)
            9 -> FragmentStrictMode.a(target as String, argument as Violation)
            10 -> DispatchQueue.a(target as DispatchQueue, argument as Runnable)
            11 -> ProfileInstallerInitializer.a(target as ProfileInstallerInitializer, argument as Context)
            12 -> `MultiInstanceInvalidationClient$callback$1`.a(
                target as MultiInstanceInvalidationClient,
                argument as Array<String>
            )
            13 -> TransactionExecutor.a(target as Runnable, argument as TransactionExecutor)
            14 -> ExtensionEmbeddingBackend.SplitListenerWrapper.a(
                target as ExtensionEmbeddingBackend.SplitListenerWrapper,
                argument as List<*>
            )
            15 -> SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(
                target as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper,
                argument as WindowLayoutInfo
            )
            16 -> WorkerWrapper.a(target as WorkerWrapper, argument as PendingFuture)
            17 -> ConstraintTracker.a(target as List<*>, argument as ConstraintTracker<*>)
            18 -> WorkForegroundRunnable.a(target as WorkForegroundRunnable, argument as SettableFuture<*>)
            19 -> ConstraintTrackingWorker.a(target as ConstraintTrackingWorker, argument as PendingFuture)
            20 -> {
                val service: JobService = target as JobInfoSchedulerService
                val parameters = argument as JobParameters
                // false tells JobService not to reschedule this job.
                service.jobFinished(parameters, false)
            }
            21 -> completeProvider()
            22 -> {
                val set = target as LazyValueSet
                val provider = argument as ComponentProvider
                // The lock on set keeps queueing and direct adding from interleaving. Until values
                // exists, providers wait in pendingProviders; afterwards each provider is resolved
                // immediately.
                synchronized(set) {
                    if (set.values == null) {
                        set.pendingProviders.add(provider)
                    } else {
                        set.values.add(provider.get())
                    }
                }
            }
            24 -> {
                val factory = target as PriorityThreadFactory
                val runnable = argument as Runnable
                // Priority and StrictMode policy are applied to the current thread before runnable
                // runs, and stay in effect on that thread afterwards.
                Process.setThreadPriority(factory.priority)
                val threadPolicy = factory.threadPolicy
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy)
                }
                runnable.run()
            }
            25 -> {
                val callable = target as Callable<*>
                val holder = argument as FutureHolder
                // Any Exception from the callable completes the future exceptionally. An Error
                // propagates and leaves the future unset.
                try {
                    val value = callable.call()
                    (holder.future as SettableResult).set(value)
                } catch (e: Exception) {
                    (holder.future as SettableResult).setException(e)
                }
            }
            26 -> {
                val sender = target as ReportSender
                val latch = argument as CountDownLatch
                try {
                    val transport = sender.transport
                    val priority = Priority.HIGHEST
                    // Only a TransportImpl is re-targeted at HIGHEST priority and uploaded. Any
                    // other transport leads to no upload.
                    if (transport is TransportImpl) {
                        val context = transport.transportContext.withPriority(priority)
                        DeliveryRuntime.getInstance().uploader.upload(context, 1)
                    } else if (Log.isLoggable(CommonUtils.getLogTag("ForcedSender"), 5)) {
                        String.format("Expected instance of `TransportImpl`, got `%s`.", transport)
                    }
                } catch (e: SQLException) {
                    // storage failures are ignored; the latch is released regardless
                }
                // Reached after success or an SQLException. Any other exception propagates before
                // this runs.
                latch.countDown()
            }
            27 -> {
                val activity = target as HomeActivity
                val currentTimeText = argument as String
                // Shows argument as the current-time text on the home screen.
                activity.binding.tvCurrentTime.setText(currentTimeText)
            }
            else -> QRScannerActivity.l(target as PendingFuture, argument as QRScannerActivity)
        }
    }
}

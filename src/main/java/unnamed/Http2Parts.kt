package unnamed

import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.logging.Logger
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Http2Writer
import okhttp3.internal.http2.Settings

/*
 * The task queues and HTTP/2 connection state that the task copies in this package act on
 * (okhttp's TaskRunner, TaskQueue, Http2Connection and Http2Stream, whose members are private).
 */

/** Runs named tasks on [backend]'s executor, each when its time comes (okhttp's TaskRunner). */
class TaskScheduler(val backend: Backend) {
    class Backend(val executor: Executor)

    private val ready = ArrayList<NamedRunnable>()
    private var runnerActive = false

    /** Adds task (its timestamp already set) and starts a runner if none is running. */
    fun enqueue(task: NamedRunnable) {
        synchronized(this) {
            ready.add(task)
            (this as Object).notifyAll()
            if (runnerActive) return
            runnerActive = true
        }
        backend.executor.execute(TaskQueueRunner(this))
    }

    /**
     * Called under this scheduler's lock: waits until the earliest task is due and takes it, or
     * returns null when nothing is left, which ends the runner.
     */
    fun awaitNextTask(): NamedRunnable? {
        while (true) {
            val next = ready.minByOrNull { it.timestamp }
            if (next == null) {
                runnerActive = false
                return null
            }
            val waitNs = next.timestamp - System.nanoTime()
            if (waitNs <= 0L) {
                ready.remove(next)
                return next
            }
            (this as Object).wait(waitNs / 1_000_000L, (waitNs % 1_000_000L).toInt())
        }
    }

    companion object {
        val logger: Logger = Logger.getLogger(TaskScheduler::class.java.name)

        /** The shared scheduler, on daemon threads made as tasks need them. */
        @JvmField
        val INSTANCE = TaskScheduler(Backend(Executors.newCachedThreadPool { Thread(it, "OkHttp TaskRunner").apply { isDaemon = true } }))

        /** Runs task once; a non-negative result schedules it again after that many nanoseconds. */
        fun runTask(scheduler: TaskScheduler, task: NamedRunnable) {
            val delayNanos = task.computeLength()
            if (delayNanos != -1L) task.queue?.schedule(task, delayNanos)
        }
    }
}

/** A named line of tasks on a scheduler. */
class TaskQueue(val scheduler: TaskScheduler, val name: String) {
    fun schedule(task: NamedRunnable, delayNanos: Long) {
        task.queue = this
        task.timestamp = System.nanoTime() + delayNanos
        scheduler.enqueue(task)
    }

    override fun toString() = name
}

object TaskLogger {
    fun log(task: NamedRunnable, queue: TaskQueue, message: String) {
        TaskScheduler.logger.fine("$queue ${String.format("%-22s", message)}: ${task.name}")
    }

    /** A duration in ns, rounded to s, ms or µs, right-aligned in 6 columns. */
    fun formatDuration(ns: Long): String {
        val s = when {
            ns <= -999_500_000 -> "${(ns - 500_000_000) / 1_000_000_000} s "
            ns <= -999_500 -> "${(ns - 500_000) / 1_000_000} ms"
            ns <= 0 -> "${(ns - 500) / 1_000} µs"
            ns < 999_500 -> "${(ns + 500) / 1_000} µs"
            ns < 999_500_000 -> "${(ns + 500_000) / 1_000_000} ms"
            else -> "${(ns + 500_000_000) / 1_000_000_000} s "
        }
        return String.format("%6s", s)
    }
}

/** Receives the server's push requests and push resets. */
interface PushListener {
    fun onRequest(streamId: Int, requestHeaders: List<*>): Boolean
    fun onReset(streamId: Int, errorCode: ErrorCode)
}

/** Told of each new incoming stream and of new peer settings. */
abstract class StreamListener {
    abstract fun refuseStream(stream: ConnectionStream)

    open fun onSettings(connection: Http2Connection, settings: Settings) {
    }

    companion object {
        @JvmField
        val DEFAULT: StreamListener = RefusedStreamHandler()
    }
}

/** An HTTP/2 connection's shared state. */
class Http2Connection(
    val connectionName: String,
    val writer: Http2Writer,
    val writerQueue: TaskQueue,
    val listener: StreamListener,
    val pushObserver: PushListener,
) {
    val streams = LinkedHashMap<Int, ConnectionStream>()
    val pushRequests = LinkedHashSet<Int>()
    var peerSettings = Settings()
    var pingsSent = 0L
    var pingsReceived = 0L
    var degradedPongDeadlineNs = 0L

    /** Resets every open stream and closes the writer. */
    fun failConnection(e: IOException?) {
        val open = synchronized(this) { streams.values.toList() }
        for (stream in open) stream.close(ErrorCode.PROTOCOL_ERROR, e)
        try {
            writer.close()
        } catch (ignored: IOException) {
        }
    }

    /** False while a degraded ping is unanswered past its deadline. */
    @Synchronized
    fun isHealthy(nowNs: Long) = !(pingsReceived < pingsSent && nowNs >= degradedPongDeadlineNs)
}

/** One stream of an HTTP/2 connection; windowUpdate is how many bytes it may still write. */
class ConnectionStream(val id: Int, val connection: Http2Connection) {
    var windowUpdate = 0L
    var errorCode: ErrorCode? = null
    var errorException: IOException? = null

    /** Closes the stream once, sending RST_STREAM with rstStatusCode. */
    fun close(rstStatusCode: ErrorCode, errorException: IOException? = null) {
        synchronized(this) {
            if (errorCode != null) return
            errorCode = rstStatusCode
            this.errorException = errorException
            (this as Object).notifyAll()
        }
        synchronized(connection) { connection.streams.remove(id) }
        try {
            connection.writer.rstStream(id, rstStatusCode)
        } catch (e: IOException) {
            connection.failConnection(e)
        }
    }
}

/** The reader side of a connection, which applies the settings it receives. */
class ConnectionReader(val connection: Http2Connection)

/** Writes one ping: kind 1 the degraded ping (payload 2), any other kind the interval ping (payload 1). */
class PingRunnable(val connection: Http2Connection, name: String, val kind: Int) : NamedRunnable(name, true) {
    override fun computeLength(): Long {
        try {
            connection.writer.ping(false, if (kind == 1) 2 else 1, 0)
        } catch (e: IOException) {
            connection.failConnection(e)
        }
        return -1L
    }
}

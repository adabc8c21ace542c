/*
 * Applies a settings frame to an HTTP/2 connection. It merges the frame into the current peer
 * settings, stores the result, queues a listener callback and writes the acknowledgement, then
 * shifts stream flow-control windows. The writer lock is taken before the connection lock, so the
 * settings change and its acknowledgement stay together relative to other writes. Stream windows
 * are updated only after both locks are released.
 */
package unnamed

import okhttp3.internal.http2.Settings

import java.io.IOException

class SettingsAckTask(name: String, val connection: ConnectionReader, val settings: Settings) :
    NamedRunnable(name, true) {
    val replaceSettings = false

    override fun computeLength(): Long {
        val mergeSettings: Settings
        val settings: Settings
        val delta: Long
        val streamsToNotify: Array<ConnectionStream?>?

        synchronized(connection.connection.writer) {
            synchronized(connection.connection) {
                settings = connection.connection.peerSettings
                // Merging into a fresh Settings leaves the previously stored object untouched, and
                // values in the new frame override older ones.
                if (!this.replaceSettings) {
                    val merged = Settings()
                    merged.merge(settings)
                    merged.merge(this.settings)

                    mergeSettings = merged
                } else {
                    mergeSettings = this.settings
                }

                // For example, an old initial window of 65535 and a new one of 131070 give a delta
                // of 65535, which each open stream adds to its window below.
                delta = mergeSettings.initialWindowSize - settings.initialWindowSize.toLong()
                // Streams are snapshotted only when the window changed and streams exist, so the
                // loop below can run outside the connection lock.
                streamsToNotify =
                    if (delta == 0L || connection.connection.streams.isEmpty()) null else connection.connection.streams.values.toTypedArray<ConnectionStream?>()
                connection.connection.peerSettings = mergeSettings

                // The listener runs later on the writer queue with zero delay, not while these
                // locks are held.
                connection.connection.writerQueue.schedule(
                    object : NamedRunnable(
                        connection.connection.connectionName + " onSettings",
                        true,
                    ) {
                        override fun computeLength(): Long {
                            connection.connection.listener.onSettings(connection.connection, mergeSettings)
                            return -1
                        }
                    },
                    0L,
                )
            }

            // A failed acknowledgement write fails the whole connection instead of propagating the
            // IOException.
            try {
                connection.connection.writer.applyAndAckSettings(mergeSettings)
            } catch (e: IOException) {
                connection.connection.failConnection(e)
            }
        }

        if (streamsToNotify != null) {
            for (stream in streamsToNotify) {
                synchronized(stream!!) {
                    stream.windowUpdate += delta
                    // Only a grown window can unblock threads waiting on this stream, so waiters
                    // are woken only then.
                    if (delta > 0L) {
                        (stream as java.lang.Object).notifyAll()
                    }
                }
            }
        }
        return -1
    }
}

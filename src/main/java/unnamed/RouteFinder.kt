/*
 * Finds a usable RealConnection for one call to one Address. It tries, in order, the call's
 * current connection, a pooled connection, and then a new connection on the next route. Route
 * state lasts across findConnection calls: nextRoute holds a route to retry, routeSelection the
 * current batch, and routeSelector the source of further batches. Every candidate must pass j
 * before it is returned, and the loop repeats until one passes or the call is canceled.
 * trackFailure updates the failure counters between attempts.
 */
package unnamed

import okhttp3.Address
import okhttp3.HttpUrl

import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.StreamResetException
import java.io.IOException
import java.net.Socket
import java.util.NoSuchElementException

class RouteFinder(
    val connectionPool: ConnectionPool,
    val address: Address,
    val call: Cancellable,
    val eventListener: AppLogger
) {

    var routeSelection: RouteSelection? = null
    var routeSelector: RouteSelector? = null
    /**
     * These three counters are zeroed each time the search gets past the call's own connection,
     * and only trackFailure increments them.
     */
    var refusedStreamCount = 0
    var connectionShutdownCount = 0
    var otherFailureCount = 0
    /**
     * Holds a route whose fresh connection lost a race to a pooled one, so the next attempt uses
     * it before asking routeSelection.
     */
    var nextRoute: Route? = null

    @Throws(IOException::class)
    fun findConnection(
        connectTimeout: Int,
        readTimeout: Int,
        writeTimeout: Int,
        connectionRetryEnabled: Boolean,
        doExtensiveHealthChecks: Boolean
    ): RealConnection {

        // Retry until we find a connection.
        while (!call.canceled) {
            val candidate = run {
                val callConnection = call.connection
                if (callConnection != null) {
                    // Under the connection's lock, if j is set or the host or port differ, the
                    // call releases the connection and may return a socket to close.
                    val toClose: Socket? = synchronized(callConnection) {
                        if (!callConnection.j && matchesUrl(callConnection.b_2.address.url)) {
                            // The call's connection can still be used for this host.
                            null
                        } else {
                            call.releaseConnectionNoEvents()
                        }
                    }

                    // If the call's connection wasn't released, reuse it.
                    if (call.connection != null) {
                        check(toClose == null)
                        return@run callConnection
                    }
                    // The call's connection was released.
                    if (toClose != null) {
                        // The socket is closed outside the lock and quietly, so a failing close
                        // does not stop the search.
                        ByteUtils.closeQuietly(toClose)
                    }
                }

                refusedStreamCount = 0
                connectionShutdownCount = 0
                otherFailureCount = 0

                // Attempt to get a connection from the pool.
                if (connectionPool.acquirePooledConnection(address, call, null, false)) {
                    return@run call.connection!!
                }

                var routes: List<Route>? = null
                var route = nextRoute
                if (route != null) {
                    // Use the route kept from a previous attempt.
                    nextRoute = null
                } else if (routeSelection?.hasNext() == true) {
                    val selection = routeSelection!!
                    if (!selection.hasNext()) {
                        throw NoSuchElementException()
                    }
                    route = selection.routes[selection.nextRouteIndex++]
                } else {
                    // Compute a new route to try.
                    var selector = routeSelector
                    if (selector == null) {
                        // The selector is created once and kept in the field, so later attempts
                        // continue from it instead of starting over.
                        selector = RouteSelector(address, call.client.routeDatabase, call, eventListener)
                        routeSelector = selector
                    }
                    val selection = selector.next()
                    routeSelection = selection
                    routes = selection.routes
                    if (call.canceled) throw IOException("Canceled")
                    if (connectionPool.acquirePooledConnection(address, call, routes, false)) {
                        return@run call.connection!!
                    }
                    if (!selection.hasNext()) {
                        throw NoSuchElementException()
                    }
                    route = selection.routes[selection.nextRouteIndex++]
                }

                // Create a connection and assign it to this call in one step.
                val newConnection = RealConnection(connectionPool, route!!)
                // While c runs, the call exposes the new connection through connectionToCancel.
                // The finally block clears it even if c throws, so the field never points at a
                // finished attempt.
                call.connectionToCancel = newConnection

                try {
                    newConnection.c(
                        connectTimeout,
                        readTimeout,
                        writeTimeout,
                        connectionRetryEnabled,
                        call,
                        eventListener
                    )
                } finally {
                    call.connectionToCancel = null
                }
                // Reached only if c returned normally, and the route is then recorded as connected
                // in the client's route database.
                call.client.routeDatabase.connected(route)

                // If we raced another call connecting to this host, coalesce the connections. This makes for
                // 3 different lookups in the connection pool!
                if (connectionPool.acquirePooledConnection(address, call, routes, true)) {
                    val pooledConnection = call.connection!!
                    // The new connection is dropped, but its route is kept in nextRoute so a later
                    // retry tries it first.
                    nextRoute = route
                    ByteUtils.closeQuietly(newConnection.d!!)
                    return@run pooledConnection
                }
                // Adding to the pool, scheduling cleanup at zero delay and attaching the
                // connection to the call all happen under one lock on the new connection.
                synchronized(newConnection) {
                    connectionPool.connections.add(newConnection)
                    connectionPool.cleanupQueue.schedule(connectionPool.cleanupTask, 0L)
                    call.acquireConnectionNoEvents(newConnection)
                }
                newConnection
            }

            // Confirm that the connection is still good. If it isn't, stop new exchanges on it and
            // start again.
            if (candidate.j(doExtensiveHealthChecks)) {
                return candidate
            }
            // When j rejects the candidate, l() is called on it and the loop looks for another.
            candidate.l()

            // A kept route, no batch yet, or a batch with routes left means retry at once. The
            // search fails only when both the batch and the selector are exhausted. If only the
            // batch is empty, the loop continues and fetches the next batch.
            if (nextRoute != null) continue
            val selection = routeSelection
            if (selection == null || selection.hasNext()) continue
            // No routes are left to try.
            val selector = routeSelector
            if (selector != null && !selector.hasNext()) {
                throw IOException("exhausted all routes")
            }
        }
        // Reached only when the loop ends because call.canceled became true.
        throw IOException("Canceled")
    }


    /**
     * Compares only host and port: the same host on 443 and 8443 does not match, and scheme and
     * path are ignored.
     */
    fun matchesUrl(url: HttpUrl): Boolean {
        val routeUrl = address.url
        return url.port == routeUrl.port && url.host == routeUrl.host
    }


    fun trackFailure(e: IOException) {
        nextRoute = null
        // Each failure increments exactly one counter: refused stream resets, connection
        // shutdowns, or everything else. Clearing nextRoute stops a failed route from being tried
        // first.
        if (e is StreamResetException && e.errorCode == ErrorCode.REFUSED_STREAM) {
            refusedStreamCount++
        } else if (e is ConnectionShutdownException) {
            connectionShutdownCount++
        } else {
            otherFailureCount++
        }
    }
}

/*
 * Holds a task runner fixed at construction plus mutable slots for input and output channels,
 * socket, host, a listener defaulting to ConnectionListener.DEFAULT, and a success count.
 */
package unnamed

import unnamed.TaskScheduler as TaskRunner

import java.net.Socket

class Connection(taskRunner: TaskRunner) {
    val taskRunner: TaskRunner
    var handshake: InputChannel? = null
    var protocol: OutputChannel? = null

    var socket: Socket? = null

    @set:JvmName("setListener\$okhttp")
    internal var listener: ConnectionListener = ConnectionListener.DEFAULT

    var successCount: Int = 0

    var host: String? = null

    init {
        this.taskRunner = taskRunner
    }
}
